// Stand-in for NeoForge's EntityJoinLevelEvent: posted on the game bus when an entity is added to a level. Not NeoForge's code.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

/** An entity joins a level (the server's or the client's); cancelling it keeps the entity out. */
public class EntityJoinLevelEvent extends EntityEvent implements ICancellableEvent {
    private final Level level;

    /** The event for {@code entity} joining {@code level}. */
    public EntityJoinLevelEvent(Entity entity, Level level) {
        super(entity);
        this.level = level;
    }

    /** The level the entity joins. */
    public Level getLevel() {
        return level;
    }
}
