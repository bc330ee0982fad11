// Stand-in for Minecraft's EntityRenderer: the base of every entity renderer. Not the game's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws entities of one kind; subclasses draw in {@link #render}. */
public abstract class EntityRenderer<T extends Entity> {
    /** The dispatcher that owns this renderer (gives the camera). */
    protected final EntityRenderDispatcher entityRenderDispatcher;
    /** Radius of the shadow drawn under the entity; 0 for none. */
    protected float shadowRadius;

    /** A renderer made from the provider context. */
    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    /** Whether the entity's culling box is inside the camera's view. */
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        return frustum.isVisible(entity.getBoundingBoxForCulling());
    }

    /** Draws the entity with the pose stack at its position; the base draws nothing itself. */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
    }

    /** The texture the entity is drawn with. */
    public abstract ResourceLocation getTextureLocation(T entity);
}
