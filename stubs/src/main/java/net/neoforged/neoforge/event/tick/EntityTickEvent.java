// Stand-in for NeoForge's EntityTickEvent: posted before and after an entity ticks. Not NeoForge's code.
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

/** Posted on the game bus around each entity's tick, on both sides. */
public abstract class EntityTickEvent extends EntityEvent {
    protected EntityTickEvent(Entity entity) {
        super(entity);
    }

    /** Before the entity ticks; cancelled, the entity skips this tick. */
    public static class Pre extends EntityTickEvent implements ICancellableEvent {
        /** The event before {@code entity} ticks. */
        public Pre(Entity entity) {
            super(entity);
        }
    }

    /** After the entity has ticked. */
    public static class Post extends EntityTickEvent {
        /** The event after {@code entity} ticked. */
        public Post(Entity entity) {
            super(entity);
        }
    }
}
