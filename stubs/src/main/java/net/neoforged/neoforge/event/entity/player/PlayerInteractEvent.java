// Stand-in for NeoForge's PlayerInteractEvent: a player using a hand on something. Not NeoForge's code.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

/** An interaction of a player with one hand; posted on both sides. */
public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    /** The stack in the hand used. */
    public ItemStack getItemStack() {
        return getEntity().getItemInHand(hand);
    }

    /** The player's level; tells the client side from the server side. */
    public Level getLevel() {
        return getEntity().level();
    }

    /**
     * Fired when a player right-clicks an entity. Cancelled, the interaction stops there
     * and the cancellation result is what the click answers.
     */
    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;
        private InteractionResult cancellationResult = InteractionResult.PASS;

        /** The event for {@code player} using {@code hand} on {@code target}. */
        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        /** The entity clicked. */
        public Entity getTarget() {
            return target;
        }

        /** What the click answers when the event is cancelled. */
        public InteractionResult getCancellationResult() {
            return cancellationResult;
        }

        /** Sets what the click answers when the event is cancelled. */
        public void setCancellationResult(InteractionResult result) {
            this.cancellationResult = result;
        }
    }
}
