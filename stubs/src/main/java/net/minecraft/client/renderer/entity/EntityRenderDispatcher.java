// Stand-in for Minecraft's EntityRenderDispatcher: finds each entity's renderer and draws it. Not the game's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

/**
 * Keeps one renderer per entity type: made from the provider registered in {@link EntityRenderers},
 * else a stand-in (players: {@link PlayerRenderer}, item frames: {@link ItemFrameRenderer},
 * anything else: {@link BoxEntityRenderer}).
 */
public class EntityRenderDispatcher {
    private static final ResourceLocation SHADOW_TEXTURE = ResourceLocation.withDefaultNamespace("textures/misc/shadow.png");

    /** The camera entities are drawn for. */
    public Camera camera;
    private final ItemRenderer itemRenderer;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private boolean shouldRenderShadow = true;

    /** A dispatcher drawing for the given camera, with the given item renderer. */
    public EntityRenderDispatcher(ItemRenderer itemRenderer, Camera camera) {
        this.itemRenderer = itemRenderer;
        this.camera = camera;
    }

    /** The renderer for the entity's type, made on first use. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        EntityRenderer<?> renderer = renderers.get(type);
        if (renderer == null) {
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, itemRenderer);
            EntityRendererProvider<?> provider = EntityRenderers.providers().get(type);
            if (provider != null) {
                renderer = provider.create(context);
            } else if (entity instanceof Player) {
                renderer = new PlayerRenderer(context);
            } else if (entity instanceof ItemFrame) {
                renderer = new ItemFrameRenderer<>(context);
            } else {
                renderer = new BoxEntityRenderer<>(context);
            }
            renderers.put(type, renderer);
        }
        return (EntityRenderer<? super T>) renderer;
    }

    /** Whether the entity's renderer wants it drawn from this camera position. */
    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        return getRenderer(entity).shouldRender(entity, frustum, camX, camY, camZ);
    }

    /** Draws the entity offset by (x, y, z) from the current pose, then its shadow if shadows are on. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float entityYaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
        if (shouldRenderShadow && renderer.shadowRadius > 0f) {
            renderShadow(poseStack, buffers, renderer.shadowRadius, packedLight);
        }
        poseStack.popPose();
    }

    private static void renderShadow(PoseStack poseStack, MultiBufferSource buffers, float radius, int light) {
        PoseStack.Pose pose = poseStack.last();
        VertexConsumer vc = buffers.getBuffer(RenderType.entityShadow(SHADOW_TEXTURE));
        float y = 0.015625f;
        float[][] corners = {{-radius, -radius, 0f, 0f}, {-radius, radius, 0f, 1f}, {radius, radius, 1f, 1f}, {radius, -radius, 1f, 0f}};
        for (float[] c : corners) {
            vc.addVertex(pose, c[0], y, c[1]).setColor(255, 255, 255, 128).setUv(c[2], c[3])
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0f, 1f, 0f);
        }
    }

    /** The camera's rotation, for drawing things that face the camera. */
    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }

    /** Turns the shadows drawn under entities on or off. */
    public void setRenderShadow(boolean renderShadow) {
        this.shouldRenderShadow = renderShadow;
    }
}
