// Stand-in for Minecraft's ClientLevel: the client's level (isClientSide), holding the client copies of entities. Not the game's code.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's level: the same flat world, with the entities the client has been told about. */
public class ClientLevel extends Level {

    /** A client level reading registries from {@code registryAccess}. */
    public ClientLevel(RegistryAccess registryAccess) {
        super(true, registryAccess);
    }

    /** Adds an entity (a client copy) under its id. */
    public void addEntity(Entity entity) {
        addFreshEntity(entity);
    }

    /** Removes the entity with this id, if there is one; it leaves the level's map on the next tick. */
    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity != null) {
            entity.remove(reason);
        }
    }

    /** Removes the entity with this id as discarded. */
    public void removeEntity(int id) {
        removeEntity(id, Entity.RemovalReason.DISCARDED);
    }

    /** The entities to draw: all still in the level, in the order they were added. */
    public List<Entity> entitiesForRendering() {
        return getAllEntities();
    }
}
