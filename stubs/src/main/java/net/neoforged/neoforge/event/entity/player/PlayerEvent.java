// Stand-in for NeoForge's PlayerEvent: events about a player (logging in, starting to track an entity). Not NeoForge's code.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/** An event about a player. */
public abstract class PlayerEvent extends LivingEvent {
    private final Player player;

    protected PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    /** The player the event is about. */
    @Override
    public Player getEntity() {
        return player;
    }

    /** Fired on the game bus when a player has joined the server. */
    public static class PlayerLoggedInEvent extends PlayerEvent {
        /** The event for {@code player} logging in. */
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    /** Fired on the game bus when a player starts receiving updates about an entity. */
    public static class StartTracking extends PlayerEvent {
        private final Entity target;

        /** The event for {@code player} starting to track {@code target}. */
        public StartTracking(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        /** The entity now tracked. */
        public Entity getTarget() {
            return target;
        }
    }
}
