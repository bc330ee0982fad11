// Stand-in for Minecraft's UseOnContext: who used which hand on which block face. Not the game's code.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** A right-click on a block: the player, the hand and where the click landed. */
public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;

    /** {@code player} used {@code hand} on the block face in {@code hitResult}. */
    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hitResult;
    }

    /** The level of the player. */
    public Level getLevel() {
        return player.level();
    }

    /** The player (null only for non-player users, which this stand-in has none of). */
    @Nullable
    public Player getPlayer() {
        return player;
    }

    /** The stack in the hand used. */
    public ItemStack getItemInHand() {
        return player.getItemInHand(hand);
    }

    /** The block clicked. */
    public BlockPos getClickedPos() {
        return hitResult.getBlockPos();
    }

    /** The face clicked. */
    public Direction getClickedFace() {
        return hitResult.getDirection();
    }
}
