// Stand-in for NeoForge's EntityRenderersEvent: where mods register their entity renderers (mod bus). Not NeoForge's code.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Entity renderer events on the mod bus. */
public abstract class EntityRenderersEvent extends Event implements IModBusEvent {

    /** Posted once; each registration goes to {@link EntityRenderers}, which the render dispatcher reads. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        /** The registration event. */
        public RegisterRenderers() {}

        /** Registers the renderer provider for an entity type. */
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                                                              EntityRendererProvider<T> provider) {
            EntityRenderers.register(entityType, provider);
        }
    }
}
