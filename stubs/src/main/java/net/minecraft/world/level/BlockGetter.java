// Stand-in for Minecraft's BlockGetter: anything blocks can be read from. Not the game's code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Read access to the blocks of a world. */
public interface BlockGetter {
    /** The block at {@code pos}. */
    BlockState getBlockState(BlockPos pos);
}
