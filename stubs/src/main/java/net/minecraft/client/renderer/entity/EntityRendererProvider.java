// Stand-in for Minecraft's EntityRendererProvider: makes an entity renderer from a context. Not the game's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** Makes the renderer for one entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** Makes the renderer. */
    EntityRenderer<T> create(Context context);

    /** What a renderer may use: the dispatcher, the item renderer and the baked model layers. */
    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final ItemRenderer itemRenderer;

        /** A context over the game's dispatcher and item renderer. */
        public Context(EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.itemRenderer = itemRenderer;
        }

        /** The entity render dispatcher. */
        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return entityRenderDispatcher;
        }

        /** The item renderer. */
        public ItemRenderer getItemRenderer() {
            return itemRenderer;
        }

        /** Fresh parts of a model layer (a root whose children are the named parts); only the player's layer exists here. */
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            if (!layer.equals(ModelLayers.PLAYER)) {
                throw new IllegalArgumentException("No model layer " + layer);
            }
            return PlayerModel.createRoot();
        }
    }
}
