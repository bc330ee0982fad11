// Stand-in for Minecraft's BlockState: a block as placed in the world. Not the game's code.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A placed block; every block here has a single state, and every non-air block is a full cube. */
public final class BlockState {
    private final Block block;

    /** The state of {@code block}; made once per block by the Block itself. */
    public BlockState(Block block) {
        this.block = block;
    }

    /** The block. */
    public Block getBlock() {
        return block;
    }

    /** True if this is a state of {@code other}. */
    public boolean is(Block other) {
        return block == other;
    }

    /** True for air. */
    public boolean isAir() {
        return block.isAir();
    }

    /** How long the block takes to break; below 0 if it cannot be broken. */
    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.getDestroySpeed();
    }

    /** No block here has a block entity. */
    public boolean hasBlockEntity() {
        // Always false in this stub; in Minecraft, true for blocks with block entities, like
        // chests.
        return false;
    }

    /** A full cube for solid blocks, empty for air. */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return isAir() ? Shapes.empty() : Shapes.block();
    }

    /** True if the collision shape is a full cube (every solid block here). */
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return !isAir();
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
