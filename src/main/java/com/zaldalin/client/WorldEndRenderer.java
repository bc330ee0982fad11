package com.zaldalin.client;

import com.zaldalin.WorldEndConfig;
import com.zaldalin.WorldEndEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Draws the World's End as its reap field: a ring on the ground at the reap
 * radius, faint while the dread builds, dark through the crash and the void,
 * flaring at the snap and fading out as it heals.
 */
public class WorldEndRenderer extends EntityRenderer<WorldEndEntity> {

    // The Radiant Scythe's palette: radiant green and the dark base.
    private static final int[] RADIANT = {0x64, 0xF0, 0xB4};
    private static final int[] DARK = {0x1B, 0x2A, 0x24};
    /**
     * 96 segments give 3.75° each.
     */
    private static final int SEGMENTS = 96;

    public WorldEndRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(WorldEndEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        // Adding partialTick makes the phases and alphas change smoothly between ticks.
        float age = entity.getAge() + partialTick;
        float r = WorldEndConfig.REAP_RADIUS;
        Matrix4f m = poseStack.last().pose();
        // The branches assume DREAD_END < VOID_END < HEAL_END; nothing is drawn once HEAL_END is
        // reached.
        if (age < WorldEndConfig.DREAD_END) {
            // A narrow 1.5-block band at the edge, with alpha rising 0 to 120 over the dread.
            ring(buffers.getBuffer(BlackHoleRenderTypes.GLOW), m, r - 1.5f, r, RADIANT, 120f * age / WorldEndConfig.DREAD_END);
        } else if (age < WorldEndConfig.VOID_END) {
            // A full disc from the centre: alpha 140 through the crash, 220 after it until the
            // void ends.
            ring(buffers.getBuffer(BlackHoleRenderTypes.DARKEN), m, 0f, r, DARK, age < WorldEndConfig.CRASH_END ? 140f : 220f);
        } else if (age < WorldEndConfig.HEAL_END) {
            // The fade counts from SNAP_TICK, not VOID_END: 1 at the snap, 0 at HEAL_END; ring
            // clamps anything outside that range.
            float fade = 1f - (age - WorldEndConfig.SNAP_TICK) / (WorldEndConfig.HEAL_END - WorldEndConfig.SNAP_TICK);
            ring(buffers.getBuffer(BlackHoleRenderTypes.GLOW), m, 0f, r, RADIANT, 255f * fade);
        }
    }

    /** A flat band on the ground from {@code rIn} to {@code rOut}, fading outward. */
    private static void ring(VertexConsumer vc, Matrix4f m, float rIn, float rOut, int[] col, float alpha) {
        int a = Mth.clamp((int) alpha, 0, 255);
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = Mth.TWO_PI * i / SEGMENTS;
            float a1 = Mth.TWO_PI * (i + 1) / SEGMENTS;
            // Inner vertices take the full alpha and outer ones zero, so each quad fades outward;
            // y=0.1 lifts the ring just off the ground.
            vc.addVertex(m, Mth.cos(a0) * rIn, 0.1f, Mth.sin(a0) * rIn).setColor(col[0], col[1], col[2], a);
            vc.addVertex(m, Mth.cos(a1) * rIn, 0.1f, Mth.sin(a1) * rIn).setColor(col[0], col[1], col[2], a);
            vc.addVertex(m, Mth.cos(a1) * rOut, 0.1f, Mth.sin(a1) * rOut).setColor(col[0], col[1], col[2], 0);
            vc.addVertex(m, Mth.cos(a0) * rOut, 0.1f, Mth.sin(a0) * rOut).setColor(col[0], col[1], col[2], 0);
        }
    }

    @Override
    public ResourceLocation getTextureLocation(WorldEndEntity entity) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
