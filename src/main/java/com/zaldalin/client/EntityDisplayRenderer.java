package com.zaldalin.client;

import com.zaldalin.ZaldaLinMod;
import com.zaldalin.EntityDisplayEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * Renders an {@link EntityDisplayEntity} as a client-side dummy of the
 * entity type it stores, frozen at the display's yaw and scale.
 *
 * <p>The dummy is drawn via {@link EntityRenderDispatcher} so model,
 * animation and texture lookup stay with the vanilla renderers. If no
 * type id is stored on the display, a yellow wireframe of its bounding
 * box is drawn instead.</p>
 */
public class EntityDisplayRenderer extends EntityRenderer<EntityDisplayEntity> {

    /**
     * One dummy per type id, shared by every display of that type; its position and rotation are
     * overwritten before each draw.
     */
    private final Map<String, Entity> dummies = new HashMap<>();

    public EntityDisplayRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(EntityDisplayEntity e) {
        // Required by EntityRenderer; render never uses it.
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }

    @Override
    public void render(EntityDisplayEntity display, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int light) {
        String id = display.getDisplayedTypeId();
        if (id == null || id.isEmpty()) {
            // No type id — fall back to a simple wireframe.
            AABB box = display.getBoundingBox().move(-display.getX(), -display.getY(), -display.getZ());
            VertexConsumer lines = buffers.getBuffer(RenderType.lines());
            LevelRenderer.renderLineBox(poseStack, lines, box, 1f, 0.95f, 0.2f, 1f);
            return;
        }

        ResourceLocation rl = ResourceLocation.tryParse(id);
        EntityType<?> type = rl == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(rl).orElse(null);
        // Unknown ids draw nothing, and a display never renders another display as its dummy.
        if (type == null || type == ZaldaLinMod.ENTITY_DISPLAY.get()) return;

        Minecraft mc = Minecraft.getInstance();
        dummies.values().removeIf(d -> d.level() != mc.level); // stand-ins of a world left behind
        Entity dummy = dummies.get(id);
        // create can return null; nothing is cached then, and creation is tried again next frame.
        if (dummy == null || dummy.level() != mc.level) {
            dummy = type.create(mc.level);
            if (dummy != null) dummies.put(id, dummy);
        }
        if (dummy == null) return;

        float scale = display.getDisplayScale();
        float yaw = display.getDisplayYaw();
        dummy.setPos(display.getX(), display.getY(), display.getZ());
        dummy.setYRot(yaw);
        // Reset partial-tick interpolators so the model stands still
        // and doesn't lerp to the dummy's "new" position every frame.
        dummy.yRotO = yaw;
        dummy.setXRot(0f);
        if (dummy instanceof LivingEntity living) {
            living.yBodyRot = yaw;
            living.yBodyRotO = yaw;
            living.yHeadRot = yaw;
            living.yHeadRotO = yaw;
        }

        poseStack.pushPose();
        // Scaling happens around the display's origin, so the dummy grows from its feet.
        poseStack.scale(scale, scale, scale);
        EntityRenderDispatcher dispatch = mc.getEntityRenderDispatcher();
        // The dispatcher is shared with every other entity, so shadows are switched off only for
        // this dummy and turned back on right after.
        dispatch.setRenderShadow(false);
        // Offset 0 because the pose stack is already at the display's position.
        dispatch.render(dummy, 0.0, 0.0, 0.0, yaw, partialTick, poseStack, buffers, light);
        dispatch.setRenderShadow(true);
        poseStack.popPose();
    }
}
