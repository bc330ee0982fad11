package com.zaldalin.client;

import com.zaldalin.BlackHoleEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Procedural black-hole visual:
 *  - a solid black event-horizon sphere,
 *  - a flat two-sided accretion disc, tilted and spinning,
 *  - a camera-facing photon halo with lensed arcs above and below the hole.
 */
public class BlackHoleRenderer extends EntityRenderer<BlackHoleEntity> {
    /**
     * Sphere: 16 latitude bands by 24 longitude slices gives 384 quads.
     */
    private static final int SPHERE_LAT = 16;
    private static final int SPHERE_LON = 24;
    /**
     * Disc: 96 segments by 14 bands by 2 faces gives 2688 quads. The halo ring reuses the 96
     * segments.
     */
    private static final int DISC_SEGMENTS = 96;
    private static final int DISC_BANDS = 14;

    // Accretion color ramp; each stop is {normalized distance n, r, g, b, a},
    // n=0 at the inner edge -> 1 at the outer edge.
    private static final float[][] RAMP = {
            {0.00f, 255, 250, 240, 255},
            {0.08f, 255, 195, 120, 235},
            {0.25f, 255, 120,  35, 205},
            {0.45f, 235,  60,  40, 150},
            {0.62f, 220,  70, 140, 100},
            {0.80f, 130,  80, 200,  55},
            {1.00f,  60,  80, 180,   0}
    };

    public BlackHoleRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(BlackHoleEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Age in ticks plus partialTick keeps the animation smooth between ticks.
        float t = entity.getAge() + partialTick;
        // gentle size pulse
        float radius = entity.getRadius(partialTick) * (1f + 0.05f * Mth.sin(t * 0.18f));
        // Skip tiny radii rather than emit degenerate geometry.
        if (radius <= 0.01f) return;

        poseStack.pushPose();
        // All three parts are centred at half the bounding-box height.
        poseStack.translate(0, entity.getBbHeight() * 0.5f, 0);

        // 1) solid black event-horizon sphere
        poseStack.pushPose();
        // The sphere is built at unit radius, so it is scaled here. The disc and halo take radius
        // directly and must stay outside this push/pop.
        poseStack.scale(radius, radius, radius);
        // debugQuads takes position+color vertices, matching sphereVertex.
        var debugBuf = buffers.getBuffer(RenderType.debugQuads());
        drawBlackSphere(poseStack.last().pose(), debugBuf);
        poseStack.popPose();

        // 2) accretion disc, tilted so it reads as a plane (two-sided, see backface dup)
        poseStack.pushPose();
        // Applied outer to inner: the spin about Y happens in the disc's own plane, then wobble,
        // then the 18° tilt, so spinning never changes the tilt. Wobble is ±8° with a period of
        // about 105 ticks. Spin is 0.45 rad/tick, about one turn per 14 ticks.
        poseStack.mulPose(Axis.XP.rotationDegrees(18f));
        // gentle wobble so the disc isn't a perfectly rigid plane
        poseStack.mulPose(Axis.ZP.rotationDegrees(8f * Mth.sin(t * 0.06f)));
        poseStack.mulPose(Axis.YP.rotation(t * 0.45f));
        VertexConsumer discBuf = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
        drawDisc(poseStack.last().pose(), discBuf, radius);
        poseStack.popPose();

        // 3) photon halo: a crisp bright photon ring hugging the shadow edge plus a
        //    soft bloom ring, both facing the camera.
        poseStack.pushPose();
        // Rotating by the camera orientation makes the halo's local XY plane face the viewer.
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        drawHalo(poseStack.last().pose(), buffers.getBuffer(BlackHoleRenderTypes.GLOW), radius);
        poseStack.popPose();

        poseStack.popPose();
        // Called after the outer pop so the parent sees the unmodified pose.
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    /** Flat disc in XZ plane, two-sided, with radial color banding. */
    private static void drawDisc(Matrix4f pose, VertexConsumer vc, float radius) {
        // Inner edge at 1.02R keeps the disc just clear of the horizon sphere. The outer edge is
        // at 3.4R.
        float inner = radius * 1.02f;
        float outer = radius * 3.4f;
        for (int band = 0; band < DISC_BANDS; band++) {
            float n0 = band / (float) DISC_BANDS;
            float n1 = (band + 1) / (float) DISC_BANDS;
            // The endpoints 0 and 1 stay fixed while inner bands shrink. Band 1 ends at n =
            // (1/14)^1.35 ≈ 0.028 instead of 0.071. The color ramp is sampled at the warped n too.
            n0 = (float) Math.pow(n0, 1.35); // narrower bands near the horizon, long falloff outward
            n1 = (float) Math.pow(n1, 1.35);
            float r0 = Mth.lerp(n0, inner, outer);
            float r1 = Mth.lerp(n1, inner, outer);
            int[] cIn = ramp(n0);
            int[] cOut = ramp(n1);
            for (int i = 0; i < DISC_SEGMENTS; i++) {
                // For the last segment a1 = 2π, which meets a0 of the first, so the ring closes.
                float a0 = (float) Math.PI * 2 * i / DISC_SEGMENTS;
                float a1 = (float) Math.PI * 2 * (i + 1) / DISC_SEGMENTS;
                float c0 = Mth.cos(a0), s0 = Mth.sin(a0);
                float c1 = Mth.cos(a1), s1 = Mth.sin(a1);
                // front face (+Y)
                discVertex(vc, pose, c0 * r0, s0 * r0, cIn);
                discVertex(vc, pose, c1 * r0, s1 * r0, cIn);
                discVertex(vc, pose, c1 * r1, s1 * r1, cOut);
                discVertex(vc, pose, c0 * r1, s0 * r1, cOut);
                // back face (-Y) reversed winding
                discVertex(vc, pose, c0 * r1, s0 * r1, cOut);
                // These are the same four vertices in reverse order. Under additive GLOW both
                // copies add, so removing either halves the disc's brightness.
                discVertex(vc, pose, c1 * r1, s1 * r1, cOut);
                discVertex(vc, pose, c1 * r0, s1 * r0, cIn);
                discVertex(vc, pose, c0 * r0, s0 * r0, cIn);
            }
        }
    }

    private static void discVertex(VertexConsumer vc, Matrix4f pose, float x, float z, int[] c) {
        // y is fixed at 0, so the disc lies in the local XZ plane.
        vc.addVertex(pose, x, 0f, z).setColor(c[0], c[1], c[2], c[3]);
    }

    /** Looks up the accretion ramp at normalized distance n∈[0,1]. */
    private static int[] ramp(float n) {
        // Stops must be sorted ascending by n. The first stop whose n is at least the input closes
        // the segment.
        for (int i = 0; i < RAMP.length - 1; i++) {
            if (n <= RAMP[i + 1][0]) {
                float span = RAMP[i + 1][0] - RAMP[i][0];
                // A zero-width span, from duplicate stops, yields f=0 instead of dividing by zero.
                // Example: n=0.35 lies between 0.25 and 0.45, so f=0.5 and the result is {245, 90,
                // 37, 177}.
                float f = span <= 0f ? 0f : (n - RAMP[i][0]) / span;
                return new int[]{(int) Mth.lerp(f, RAMP[i][1], RAMP[i + 1][1]),
                                 (int) Mth.lerp(f, RAMP[i][2], RAMP[i + 1][2]),
                                 (int) Mth.lerp(f, RAMP[i][3], RAMP[i + 1][3]),
                                 (int) Mth.lerp(f, RAMP[i][4], RAMP[i + 1][4])};
            }
        }
        // Reached only for n above 1 or NaN. Alpha 0 makes it invisible.
        return new int[]{40, 10, 25, 0};
    }

    /** Camera-facing photon halo: a bright photon ring hugging the shadow edge, a
     *  softer bloom outside it, and lensed arcs above and below the hole. */
    private static void drawHalo(Matrix4f pose, VertexConsumer vc, float radius) {
        // The ring starts exactly at the sphere silhouette.
        float shadow = radius * 1.00f;
        float ringIn = radius * 1.035f;   // crisp photon ring just outside the shadow
        float bloomOut = radius * 1.18f;  // soft bloom falloff

        for (int i = 0; i < DISC_SEGMENTS; i++) {
            float a0 = (float) Math.PI * 2 * i / DISC_SEGMENTS;
            float a1 = (float) Math.PI * 2 * (i + 1) / DISC_SEGMENTS;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1), s1 = Mth.sin(a1);

            // photon ring annulus, near-opaque bright white
            haloVertex(vc, pose, c0 * shadow,  s0 * shadow,  255, 253, 250, 250);
            haloVertex(vc, pose, c1 * shadow,  s1 * shadow,  255, 253, 250, 250);
            // This outer color must equal the bloom's inner-edge color below, or a seam shows at
            // ringIn.
            haloVertex(vc, pose, c1 * ringIn,  s1 * ringIn,  240, 235, 255, 225);
            haloVertex(vc, pose, c0 * ringIn,  s0 * ringIn,  240, 235, 255, 225);

            // soft bloom from the ring's outer edge, fading to 0 alpha
            haloVertex(vc, pose, c0 * ringIn,  s0 * ringIn,  240, 235, 255, 225);
            haloVertex(vc, pose, c1 * ringIn,  s1 * ringIn,  240, 235, 255, 225);
            haloVertex(vc, pose, c1 * bloomOut, s1 * bloomOut, 140, 170, 255, 0);
            haloVertex(vc, pose, c0 * bloomOut, s0 * bloomOut, 140, 170, 255, 0);
        }

        // lensed arcs above and below the hole: hot-white core fading to
        // amber/red and 0 alpha at the outer edge
        drawLensedArc(pose, vc, radius, true,  1.04f, 0.75f, 0.95f);
        // The arcs run from 1.04R out to at most 1.04R + 0.75R = 1.79R at their middle.
        drawLensedArc(pose, vc, radius, false, 1.04f, 0.75f, 0.95f);
    }

    /** A half-ring strip hugging the hole, widest and brightest at its middle. */
    private static void drawLensedArc(Matrix4f pose, VertexConsumer vc, float radius, boolean top,
                                      float innerR, float thickness, float brightness) {
        int n = 48;
        // a only covers 0..π, so sin is never negative. sign mirrors the lower arc below the hole.
        float sign = top ? 1f : -1f;
        for (int i = 0; i < n; i++) {
            float a0 = (float) Math.PI * i / n;
            float a1 = (float) Math.PI * (i + 1) / n;
            // width and brightness peak at the middle of the arc, tapering to the ends
            float b0 = (float) Math.pow(Mth.sin(a0), 0.5), b1 = (float) Math.pow(Mth.sin(a1), 0.5);
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0) * sign;
            float c1 = Mth.cos(a1), s1 = Mth.sin(a1) * sign;

            // Inner radii r0 and r2 are constant, the middle strand sits at 45% of the local
            // width, and the outer strand at the full width. With R=1 at the middle: 1.04, 1.3775
            // and 1.79.
            float r0 = radius * innerR, r1 = radius * (innerR + thickness * 0.45f * b0);
            float r2 = radius * innerR, r3 = radius * (innerR + thickness * 0.45f * b1);
            float r4 = radius * (innerR + thickness * b0);
            float r5 = radius * (innerR + thickness * b1);

            // Fade is 0 at the arc ends, so the strip tapers to nothing there.
            float fade0 = brightness * b0, fade1 = brightness * b1;

            // inner core, nearly white
            arcVertex(vc, pose, c0 * r0, s0 * r0, 255, 250, 242, 230, fade0);
            arcVertex(vc, pose, c1 * r2, s1 * r2, 255, 250, 242, 230, fade1);
            // mid strand, amber
            arcVertex(vc, pose, c1 * r3, s1 * r3, 255, 170, 110, 160, fade1);
            arcVertex(vc, pose, c0 * r1, s0 * r1, 255, 170, 110, 160, fade0);
            // outer strand, red, fading to nothing
            arcVertex(vc, pose, c0 * r1, s0 * r1, 255, 170, 110, 160, fade0);
            arcVertex(vc, pose, c1 * r3, s1 * r3, 255, 170, 110, 160, fade1);
            arcVertex(vc, pose, c1 * r5, s1 * r5, 235, 85, 150, 0, fade1);
            arcVertex(vc, pose, c0 * r4, s0 * r4, 235, 85, 150, 0, fade0);
        }
    }

    private static void arcVertex(VertexConsumer vc, Matrix4f pose, float x, float y,
                                  int r, int g, int b, int a, float alphaScale) {
        // RGB is scaled by min(1, fade+0.25), so it never drops below 25%, while alpha follows
        // fade alone. At fade 0.5 the core gives 191 for red and 115 for alpha. min(255) clamps
        // the result.
        vc.addVertex(pose, x, y, 0f).setColor(Math.min(255, (int) (r * Math.min(1f, alphaScale + 0.25f))),
                Math.min(255, (int) (g * Math.min(1f, alphaScale + 0.25f))),
                Math.min(255, (int) (b * Math.min(1f, alphaScale + 0.25f))),
                Math.min(255, (int) (a * alphaScale)));
    }

    private static void haloVertex(VertexConsumer vc, Matrix4f pose, float x, float y,
                                   int r, int g, int b, int a) {
        vc.addVertex(pose, x, y, 0f).setColor(r, g, b, a);
    }

    /** Solid black UV sphere at unit radius (scaled by caller). */
    private static void drawBlackSphere(Matrix4f pose, VertexConsumer vc) {
        // theta runs pole to pole from 0 to π, and phi runs a full turn from 0 to 2π.
        for (int lat = 0; lat < SPHERE_LAT; lat++) {
            float theta0 = (float) Math.PI * lat / SPHERE_LAT;
            float theta1 = (float) Math.PI * (lat + 1) / SPHERE_LAT;
            for (int lon = 0; lon < SPHERE_LON; lon++) {
                float phi0 = (float) Math.PI * 2 * lon / SPHERE_LON;
                float phi1 = (float) Math.PI * 2 * (lon + 1) / SPHERE_LON;
                sphereVertex(pose, vc, theta0, phi0);
                sphereVertex(pose, vc, theta1, phi0);
                sphereVertex(pose, vc, theta1, phi1);
                sphereVertex(pose, vc, theta0, phi1);
            }
        }
    }

    private static void sphereVertex(Matrix4f pose, VertexConsumer vc, float theta, float phi) {
        float x = Mth.sin(theta) * Mth.cos(phi);
        // theta=0 is the top pole, at y=1.
        float y = Mth.cos(theta);
        float z = Mth.sin(theta) * Mth.sin(phi);
        // Near-black but opaque.
        vc.addVertex(pose, x, y, z).setColor(3, 2, 8, 255);
    }

    @Override
    public ResourceLocation getTextureLocation(BlackHoleEntity entity) {
        // None of the render types used here binds this texture. It only satisfies the abstract
        // method.
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
