/*
 * Draws a timed spell effect around a MoonfallEntity: a glowing rune circle and crack decal on the
 * ground, and twelve chains that shoot upward and then bend onto a moon. The moon fades in,
 * shudders, is wrapped in chains, falls and strikes, followed by a shockwave, debris, dust and a
 * flash. Every phase is driven by one float age (entity ticks plus partial tick) compared against
 * fixed tick thresholds, chiefly 16, 56, 76, 104, 150 and 204, the impact tick. render computes
 * shared values such as moon radius, height, shudder offsets and plasma once, then issues passes
 * in order into the DARKEN buffer, the textured chain and moon buffers, and the GLOW buffer. Small
 * static helpers turn lines, rings and quads into vertices in the entity's local frame, while the
 * moon is drawn inside its own camera-facing pose.
 */
package com.zaldalin.client;

import com.zaldalin.MoonfallEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.Util;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Holds no per-instance state beyond what EntityRenderer provides; all animation values are
 * derived each frame from the entity's age and positions.
 */
public class MoonfallRenderer extends EntityRenderer<MoonfallEntity> {

    /**
     * RGB triples in 0 to 255, read by quad, segment and dustRing as indices 0, 1 and 2; alpha is
     * passed separately to those helpers.
     */
    private static final int[] EMBER = {255, 110, 30};
    private static final int[] HOT = {255, 190, 90};
    private static final int[] PLASMA = {255, 250, 240};
    private static final int[] WHITE = {255, 244, 232};
    private static final int[] DUST = {120, 100, 92};
    private static final int[] MOONROCK = {168, 164, 156};
    private static final int[] RUNE = {255, 130, 26};

    private static final ResourceLocation MOON_TEX =
            ResourceLocation.fromNamespaceAndPath("zaldalin", "textures/entity/moon.png");
    private static final ResourceLocation CHAIN_TEX =
            ResourceLocation.withDefaultNamespace("textures/block/chain.png");
    /**
     * Eight animation frames crack_web_0 to crack_web_7, filled by the static block below;
     * drawCrackTexture picks one by wall-clock time, so the array length sets the loop length.
     */
    private static final ResourceLocation[] CRACK_FRAMES = new ResourceLocation[8];

    static {
        for (int i = 0; i < CRACK_FRAMES.length; i++) {
            CRACK_FRAMES[i] = ResourceLocation.fromNamespaceAndPath("zaldalin",
                    "textures/entity/crack_web_" + i + ".png");
        }
    }

    // height the chain tops rise to before they bend toward the moon
    private static final float SKY_TOP = 340f;

    public MoonfallRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(MoonfallEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Fractional age lets every threshold below animate smoothly between ticks; tick 150 at
        // partialTick 0.5 gives 150.5.
        float age = entity.getAge() + partialTick;
        // Paired with popPose at the end; pose is captured once here for the untextured helpers,
        // while textured helpers read poseStack.last() after drawMoon has popped its own entry.
        poseStack.pushPose();
        Matrix4f pose = poseStack.last().pose();
        var base = entity.getPosition(partialTick);

        // victim position relative to this entity
        var victim = entity.getVictim();
        // Victim offsets stay zero and height defaults to 1.8 when there is no victim; both victim
        // passes below are also guarded by victim != null.
        float vx = 0f, vy = 0f, vz = 0f, vh = 1.8f;
        if (victim != null) {
            var vp = victim.getPosition(partialTick);
            vx = (float) (vp.x - base.x);
            vy = (float) (vp.y - base.y);
            vz = (float) (vp.z - base.z);
            vh = victim.getBbHeight();
        }

        // Fall progress runs 0 to 1 over ticks 104 to 204, and the 2.2 and 2.1 powers make the
        // moon descend slowly at first, then accelerate as it grows. At age 154: fallP is 0.5,
        // fallen is about 0.218, moonR is about 6 + 54 * 0.233 = 18.6, and moonY is about 260 *
        // 0.782 + 10.2 = 213.6.
        float fallP = Mth.clamp((age - 104f) / 100f, 0f, 1f);
        float fallen = (float) Math.pow(fallP, 2.2f);
        float moonR = Mth.lerp((float) Math.pow(fallP, 2.1f), 6f, 60f);
        float moonY = 260f * (1f - fallen) + moonR * 0.55f;
        // The moon fades in over ticks 56 to 76; at tick 204 fallP is 1, so moonY reaches 60 *
        // 0.55 = 33.
        float moonAlpha = Mth.clamp((age - 56f) / 20f, 0f, 1f);
        // After impact the moon fades out within 3 ticks and is held low at 0.4 of its radius (24
        // blocks at full size) instead of following the fall curve.
        if (age > 204f) {
            moonAlpha *= Mth.clamp(1f - (age - 204f) / 3f, 0f, 1f);
            moonY = moonR * 0.4f;
        }
        // Resistance ramps 0 to 1 over ticks 76 to 86 and drops to 0 at 104 when the fall begins.
        // It scales the sine shudder (up to 0.9 on X and 0.7 on Z) and gates the fragment and
        // spark passes.
        float resist = (age >= 76f && age < 104f) ? Mth.clamp((age - 76f) / 10f, 0f, 1f) : 0f;
        float shudderX = resist * Mth.sin(age * 2.7f) * 0.9f;
        float shudderZ = resist * Mth.cos(age * 3.1f) * 0.7f;
        // Plasma heat ramps over ticks 150 to 162 and is forced to full after impact.
        float plasma = Mth.clamp((age - 150f) / 12f, 0f, 1f);
        if (age > 204f) plasma = 1f;

        // Obtained once and shared by the darkness discs and the dust wall.
        VertexConsumer dark = buffers.getBuffer(BlackHoleRenderTypes.DARKEN);

        // ---- darkness discs (under everything) ----
        if (victim != null && age >= 76f && age < 204f) {
            // Three dark discs fade in over ticks 76 to 84 at 0.25, 0.55 and 0.85 of the victim's
            // height, which is 0.45, 0.99 and 1.53 for a 1.8-tall victim; the glowing binding
            // rings later reuse these heights.
            float bind = Mth.clamp((age - 76f) / 8f, 0f, 1f);
            for (int ring = 0; ring < 3; ring++) {
                float ry = vy + vh * (0.25f + 0.3f * ring);
                flatRing(dark, pose, vx, ry, vz, 0.55f, 0.1f, null, (int) (225 * bind), true);
            }
        }
        // The dust wall follows the shockwave over ticks 204 to 240: radius goes from 4 to 144,
        // height from 4 to 10, and alpha from 170 down to 0.
        if (age > 204f && age < 240f) {
            float p = (age - 204f) / 36f;
            float rr = 4f + p * 140f;
            int a = (int) (170 * (1f - p));
            dustRing(dark, pose, rr, 4f + p * 6f, a);
        }
        // crack mark on the ground before impact
        if (age < 204f) {
            // The decal grows to radius 9.5 and alpha 150 over the first 16 ticks, then stops
            // being drawn at impact.
            float markIn = Mth.clamp(age / 16f, 0f, 1f);
            drawCrackTexture(buffers, poseStack.last(), 9.5f * markIn, (int) (150 * markIn));
        }

        // ---- the moon body ----
        if (moonAlpha > 0.02f) {
            // drawMoon pushes and pops its own pose, so the stack is back at the entity frame for
            // the chain pass that follows.
            drawMoon(poseStack, buffers, shudderX, moonY, shudderZ, moonR, moonAlpha,
                    plasma, resist, age);
        }

        // ---- textured chains launched from a ring around the center into the sky ----
        float chainFade = age > 204f ? Mth.clamp(1f - (age - 204f) / 14f, 0f, 1f) : 1f;
        // Chains appear from tick 16; chainFade counts down over the 14 ticks after impact.
        if (age >= 16f && chainFade > 0.02f) {
            VertexConsumer chain = buffers.getBuffer(
                    RenderType.entityTranslucentEmissive(CHAIN_TEX));
            // Twelve chain bases sit every 30 degrees on a radius-8 circle. After impact their
            // bottoms rise as lift squared, reaching 0.7 * 340 = 238 blocks at lift 1.
            int n = 12;
            // after impact the chain bases lift into the sky
            float lift = age > 204f ? Mth.clamp((age - 204f) / 14f, 0f, 1f) : 0f;
            float bottomY = lift * lift * SKY_TOP * 0.7f;
            for (int i = 0; i < n; i++) {
                float ba = i * (float) Math.PI * 2f / n;
                float bx = Mth.cos(ba) * 8f;
                float bz = Mth.sin(ba) * 8f;
                // Chains launch staggered by half a tick and each takes 7 ticks, so chain 0 spans
                // ticks 16 to 23 and chain 11 spans 21.5 to 28.5; chains that have not launched
                // yet are skipped.
                float launch = Mth.clamp((age - 16f - i * 0.5f) / 7f, 0f, 1f);
                if (launch <= 0f) continue;
                float topY = SKY_TOP * launch;
                // While a chain rises, its top moves from the base toward 0.12 of it, so fully
                // launched tops converge to radius 0.96 above the rune center.
                float topX = Mth.lerp(launch, bx, bx * 0.12f);
                float topZ = Mth.lerp(launch, bz, bz * 0.12f);
                // once the moon is visible, chain tops bend toward it
                if (age >= 76f && moonAlpha > 0.05f) {
                    // Each top eases onto its own anchor on the moon over 10 ticks, staggered by
                    // 0.4 ticks per chain. Anchors use radius factors 0.2, 0.275 or 0.35 by i % 3
                    // and follow the shudder offsets.
                    float blend = Mth.clamp((age - 76f - i * 0.4f) / 10f, 0f, 1f);
                    float ca = i * (float) Math.PI * 2f / n + 0.5f;
                    float axp = shudderX + Mth.cos(ca) * moonR * (0.2f + 0.15f * (i % 3) / 2f);
                    float ayp = moonY + Mth.sin(ca * 1.3f) * moonR * 0.3f;
                    float azp = shudderZ + Mth.sin(ca) * moonR * 0.2f;
                    topX = Mth.lerp(blend, topX, axp);
                    topY = Mth.lerp(blend, topY, ayp);
                    topZ = Mth.lerp(blend, topZ, azp);
                }
                // Chain tint is 74, 66, 80, with alpha following chainFade; the 0.32 half-width
                // gives ribbons 0.64 wide.
                int cc = (int) (255 * chainFade);
                chainRun(chain, poseStack.last(), bx, bottomY, bz, topX, topY, topZ,
                        0.32f, 74, 66, 80, cc);
            }
        }

        // ---- the rune circle ----
        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
        // The rune circle lasts until tick 208: it grows over 16 ticks, breathes between 0.5 and 1
        // of its alpha, and fades over the 4 ticks after impact.
        if (age < 208f) {
            float grow = Mth.clamp(age / 16f, 0f, 1f);
            float breathe = 0.75f + 0.25f * Mth.sin(age * 0.35f);
            float fadeOut = age > 204f ? 1f - (age - 204f) / 4f : 1f;
            int ra = (int) (200 * grow * breathe * fadeOut);
            float ring = 8f;
            // The outer ring of radius 8 turns at 0.05 rad per tick; the inner ring at 0.66 of
            // that radius (5.28) turns the other way at 0.075.
            runeCircle(glow, pose, ring * grow, age * 0.05f, ra);
            runeCircle(glow, pose, ring * 0.66f * grow, -age * 0.075f, (int) (ra * 0.8f));
            // Twelve spokes run from 0.28 to 0.95 of the ring radius, rotate at 0.02 rad per tick,
            // and use 55 percent of the ring alpha.
            for (int s = 0; s < 12; s++) {
                float sa = s * (float) Math.PI / 6f + age * 0.02f;
                segment(glow, pose, Mth.cos(sa) * ring * 0.28f * grow, 0.1f,
                        Mth.sin(sa) * ring * 0.28f * grow,
                        Mth.cos(sa) * ring * 0.95f * grow, 0.1f,
                        Mth.sin(sa) * ring * 0.95f * grow, 0.06f, RUNE, (int) (ra * 0.55f));
            }
        }

        // ---- ember glow along each chain ----
        if (age >= 16f && chainFade > 0.02f) {
            // Repeats the chain path math from the textured pass exactly, so each ember line lies
            // along its chain; a change to either loop must be made in both.
            int n = 12;
            float lift = age > 204f ? Mth.clamp((age - 204f) / 14f, 0f, 1f) : 0f;
            float bottomY = lift * lift * SKY_TOP * 0.7f;
            for (int i = 0; i < n; i++) {
                float ba = i * (float) Math.PI * 2f / n;
                float bx = Mth.cos(ba) * 8f;
                float bz = Mth.sin(ba) * 8f;
                float launch = Mth.clamp((age - 16f - i * 0.5f) / 7f, 0f, 1f);
                if (launch <= 0f) continue;
                float topY = SKY_TOP * launch;
                float topX = Mth.lerp(launch, bx, bx * 0.12f);
                float topZ = Mth.lerp(launch, bz, bz * 0.12f);
                if (age >= 76f && moonAlpha > 0.05f) {
                    float blend = Mth.clamp((age - 76f - i * 0.4f) / 10f, 0f, 1f);
                    float ca = i * (float) Math.PI * 2f / n + 0.5f;
                    float axp = shudderX + Mth.cos(ca) * moonR * (0.2f + 0.15f * (i % 3) / 2f);
                    float ayp = moonY + Mth.sin(ca * 1.3f) * moonR * 0.3f;
                    float azp = shudderZ + Mth.sin(ca) * moonR * 0.2f;
                    topX = Mth.lerp(blend, topX, axp);
                    topY = Mth.lerp(blend, topY, ayp);
                    topZ = Mth.lerp(blend, topZ, azp);
                }
                segment(glow, pose, bx, bottomY, bz, topX, topY, topZ, 0.09f, EMBER,
                        (int) (150 * chainFade));
            }
        }

        // ---- binding rings around the victim ----
        if (victim != null && age >= 76f && age < 204f) {
            // Glow rings sit 0.02 above the dark discs at the same heights. They are narrower
            // (half-width 0.045 against 0.1) and fade in over the same 8 ticks.
            float bind = Mth.clamp((age - 76f) / 8f, 0f, 1f);
            for (int ring = 0; ring < 3; ring++) {
                float ry = vy + vh * (0.25f + 0.3f * ring) + 0.02f;
                flatRing(glow, pose, vx, ry, vz, 0.55f, 0.045f, EMBER, (int) (165 * bind),
                        false);
            }
        }

        // ---- resistance: moonrock fragments drifting off the moon ----
        if (resist > 0.3f && age < 104f) {
            // Six fragments each cycle f from 0 to 1 every 20 ticks, phase-shifted by 0.31 per
            // fragment, drifting outward and up to 9 blocks upward while fading as f nears 1. The
            // resist > 0.3 guard means age is past 79, so the modulo operand is never negative.
            for (int i = 0; i < 6; i++) {
                float f = ((age - 76f) * 0.05f + i * 0.31f) % 1f;
                float dxx = Mth.cos(i * 2.4f) * (moonR + 2 + f * 16);
                float dzz = Mth.sin(i * 1.7f) * (moonR + 1 + f * 12);
                segment(glow, pose, dxx, moonY + f * 9f, dzz, dxx * 1.03f,
                        moonY + f * 9f + 1.4f, dzz * 1.03f, 0.45f, MOONROCK, (int) (150 * (1f - f)));
            }
        }

        // ---- approach plasma rays ----
        if (plasma > 0.1f && age < 204f) {
            // Eight short streaks are stacked above the moon's top, each higher and longer than
            // the last (i * 3.5 up, 4.5 + i long). They alternate ember and moonrock and wobble in
            // X with a sine.
            for (int i = 0; i < 8; i++) {
                float wob = Mth.sin(age * 0.13f + i * 2.3f);
                float dxx = Mth.cos(i * 1.9f) * moonR * (0.35f + 0.1f * wob);
                float dzz = Mth.sin(i * 2.6f) * moonR * 0.3f;
                float dyy = moonY + moonR * (0.75f + 0.12f * i) + i * 3.5f;
                segment(glow, pose, dxx, dyy, dzz, dxx * 1.05f, dyy + 4.5f + i, dzz * 1.05f,
                        0.4f, (i % 2 == 0) ? EMBER : MOONROCK,
                        (int) (140 * plasma));
            }
        }

        // ---- impact debris arcs ----
        if (age > 204f && age < 238f) {
            // Debris progress tp runs 0 to 1 over ticks 204 to 238. Reach cycles through 25, 37,
            // 49 and 61, and height follows a parabola peaking at tp 0.5 at 0.55 of 22, 28 or 34,
            // such as 12.1 for i = 0.
            float tp = (age - 204f) / 34f;
            for (int i = 0; i < 9; i++) {
                float aa = i * 0.7f + 0.3f;
                float reach = 25f + (i % 4) * 12f;
                float px = Mth.cos(aa) * reach * tp;
                float pz = Mth.sin(aa) * reach * tp;
                float py = (22f + (i % 3) * 6f) * tp * (1f - tp) * 4f * 0.55f;
                // Pieces that have come back down to the ground in the second half are dropped
                // rather than dragged along the floor.
                if (py < 0.2f && tp > 0.5f) continue;
                segment(glow, pose, px, py, pz, px * 1.02f, py + 1.6f, pz * 1.02f, 0.5f,
                        (i % 3 == 0) ? EMBER : MOONROCK, (int) (200 * (1 - tp)));
            }
        }

        // ---- expanding shockwave rings + flash ----
        if (age > 204f && age < 240f) {
            // Shockwave radius grows from 3 to 143 over 36 ticks (73 at tick 222) while its
            // half-width shrinks from 2.6 to 1.3; an ember ring trails at 0.85 of the radius.
            float p = (age - 204f) / 36f;
            float rr = 3f + p * 140f;
            int a = (int) (235 * (1f - p));
            flatRing(glow, pose, 0f, 0.4f, 0f, rr, 2.6f * (1f - p * 0.5f), WHITE, a, false);
            flatRing(glow, pose, 0f, 0.35f, 0f, rr * 0.85f, 1.8f, EMBER, (int) (a * 0.8f),
                    false);
        }
        if (age >= 204f && age < 214f) {
            // The flash lasts 10 ticks: its radius grows from 10 to 50 while alpha drops with the
            // square of f, so f 0.5 gives 61.
            float f = 1f - (age - 204f) / 10f;
            sphereFlash(glow, pose, 0f, 3f, 0f, 10f + (1f - f) * 40f, (int) (245 * f * f));
        }

        poseStack.popPose();
    }

    // ---- textured chain run: two crossed ribbons tiled along the line, tinted per-call ----
    private static void chainRun(VertexConsumer vc, PoseStack.Pose pose,
                                 float x0, float y0, float z0, float x1, float y1, float z1,
                                 float halfW, int r, int g, int b, int a) {
        float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        float len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
        // Skips runs shorter than 0.1 and nearly invisible alpha, which also keeps the division by
        // len away from zero.
        if (len < 0.1f || a < 4) return;
        float ux = dx / len, uy = dy / len, uz = dz / len;
        // The reference axis is world Y, or X when the run is within about 25 degrees of vertical,
        // so the cross product never collapses. p1 = u x ref is normalized, and p2 = u x p1 is
        // already unit length because u and p1 are perpendicular unit vectors.
        float rx = Math.abs(uy) > 0.9f ? 1f : 0f;
        float ry = Math.abs(uy) > 0.9f ? 0f : 1f;
        float p1x = uy * 0f - uz * ry, p1y = uz * rx - ux * 0f, p1z = ux * ry - uy * rx;
        float p1l = Mth.sqrt(p1x * p1x + p1y * p1y + p1z * p1z);
        p1x /= p1l; p1y /= p1l; p1z /= p1l;
        float p2x = uy * p1z - uz * p1y, p2y = uz * p1x - ux * p1z, p2z = ux * p1y - uy * p1x;

        // the texture repeats every 2.5 blocks along the run
        float seg = 2.5f;
        // A 9-block run gives 4 tiles; the last covers 7.5 to 9 and its V reaches only 0.6, so the
        // texture is clipped instead of stretched.
        int steps = (int) Math.ceil(len / seg);
        for (int s = 0; s < steps; s++) {
            float t0 = s * seg;
            float t1 = Math.min(len, t0 + seg);
            float vv = (t1 - t0) / seg;
            float ax = x0 + ux * t0, ay = y0 + uy * t0, az = z0 + uz * t0;
            float bxp = x0 + ux * t1, byp = y0 + uy * t1, bzp = z0 + uz * t1;

            // first ribbon
            texQuad(vc, pose,
                    ax - p1x * halfW, ay - p1y * halfW, az - p1z * halfW,
                    ax + p1x * halfW, ay + p1y * halfW, az + p1z * halfW,
                    bxp + p1x * halfW, byp + p1y * halfW, bzp + p1z * halfW,
                    bxp - p1x * halfW, byp - p1y * halfW, bzp - p1z * halfW,
                    0f, 0.1875f, vv, r, g, b, a);
            // second ribbon, perpendicular, using the next U strip and slightly darker
            texQuad(vc, pose,
                    ax - p2x * halfW, ay - p2y * halfW, az - p2z * halfW,
                    ax + p2x * halfW, ay + p2y * halfW, az + p2z * halfW,
                    bxp + p2x * halfW, byp + p2y * halfW, bzp + p2z * halfW,
                    bxp - p2x * halfW, byp - p2y * halfW, bzp - p2z * halfW,
                    0.1875f, 0.375f, vv, (int) (r * 0.85f), (int) (g * 0.85f),
                    (int) (b * 0.85f), a);
        }
    }

    /**
     * Emits one textured quad with U running from u0 to u1 across the width and V from 0 at the
     * first edge to vv at the second.
     */
    private static void texQuad(VertexConsumer vc, PoseStack.Pose pose,
                                float x0, float y0, float z0, float x1, float y1, float z1,
                                float x2, float y2, float z2, float x3, float y3, float z3,
                                float u0, float u1, float vv, int r, int g, int b, int a) {
        texVertex(vc, pose, x0, y0, z0, u0, 0f, r, g, b, a);
        texVertex(vc, pose, x1, y1, z1, u1, 0f, r, g, b, a);
        texVertex(vc, pose, x2, y2, z2, u1, vv, r, g, b, a);
        texVertex(vc, pose, x3, y3, z3, u0, vv, r, g, b, a);
    }

    /**
     * Full-bright light and no overlay make the chains ignore world lighting; the normal is fixed
     * upward for every vertex.
     */
    private static void texVertex(VertexConsumer vc, PoseStack.Pose pose,
                                  float x, float y, float z, float u, float v,
                                  int r, int g, int b, int a) {
        vc.addVertex(pose.pose(), x, y, z).setColor(r, g, b, a).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0)
                .setNormal(pose, 0f, 1f, 0f);
    }

    // ---- dashed rune ring ----
    private static void runeCircle(VertexConsumer glow, Matrix4f pose, float radius, float spin,
                                   int alpha) {
        // Each of the 26 dashes spans 0.16 rad of a 0.242 rad slot, leaving gaps of about 0.08
        // rad; faint or near-zero-radius calls emit nothing.
        if (alpha < 4 || radius < 0.1f) return;
        int dashes = 26;
        for (int i = 0; i < dashes; i++) {
            float a0 = i * (float) Math.PI * 2f / dashes + spin;
            float a1 = a0 + 0.16f;
            segment(glow, pose, Mth.cos(a0) * radius, 0.1f, Mth.sin(a0) * radius,
                    Mth.cos(a1) * radius, 0.1f, Mth.sin(a1) * radius, 0.07f, RUNE, alpha);
        }
    }

    // ---- the moon body: a camera-facing textured billboard with chain wraps and a
    //      plasma glow shell ----
    private void drawMoon(PoseStack poseStack, MultiBufferSource buffers,
                          float mx, float moonY, float mz, float radius, float alpha,
                          float plasma, float resist, float age) {
        // Translates to the moon center, then rotates by the camera orientation so the local XY
        // plane faces the viewer. Later vertices in this method lie in that plane, with small Z
        // values layering chains and sparks in front.
        poseStack.pushPose();
        poseStack.translate(mx, moonY, mz);
        poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());
        Matrix4f m = poseStack.last().pose();

        VertexConsumer moon = buffers.getBuffer(
                RenderType.entityTranslucentEmissive(MOON_TEX));
        // At full plasma the tint becomes 255, 209, 163.
        int a = (int) (255 * alpha);
        int rr = 255;
        int gg = (int) (255 - 46 * plasma);
        int bb = (int) (255 - 92 * plasma);
        // full-bright, tinted warmer as the plasma grows
        moonVertex(moon, poseStack.last(), -radius, -radius, 0f, 0f, 1f, rr, gg, bb, a);
        moonVertex(moon, poseStack.last(), radius, -radius, 0f, 1f, 1f, rr, gg, bb, a);
        moonVertex(moon, poseStack.last(), radius, radius, 0f, 1f, 0f, rr, gg, bb, a);
        moonVertex(moon, poseStack.last(), -radius, radius, 0f, 0f, 0f, rr, gg, bb, a);

        // chains winding around the moon: three tilted rings laid in one after another
        if (age >= 76f && age < 204f) {
            VertexConsumer chain = buffers.getBuffer(
                    RenderType.entityTranslucentEmissive(CHAIN_TEX));
            // Wraps lay in over ticks 76 to 104, a third each. At age 90 wrapP is 0.5, so wrap 0
            // is complete, wrap 1 is half drawn (15 of 30 links), and wrap 2 has not started.
            float wrapP = Mth.clamp((age - 76f) / 28f, 0f, 1f);
            int wraps = 3;
            for (int wI = 0; wI < wraps; wI++) {
                float thisWrap = Mth.clamp(wrapP * wraps - wI, 0f, 1f); // each coil lays in
                if (thisWrap <= 0f) continue;
                float tilt = -0.55f + wI * 0.55f;          // each ring tilts differently
                // Each ellipse is 1.02 of the radius wide and 0.24, 0.29 or 0.34 of it tall. It is
                // shifted vertically by tilt * 0.3 of the radius, then rotated in-plane by tilt *
                // 0.8 rad.
                float squash = 0.24f + wI * 0.05f;
                float c = Mth.cos(tilt * 0.8f), sn = Mth.sin(tilt * 0.8f);
                int links = (int) (30 * thisWrap);
                // Link half-width scales with the moon but never drops below 0.3: it is 0.3 at
                // radius 6 and 2.1 at radius 60.
                float w = Math.max(radius * 0.035f, 0.3f);
                for (int s = 0; s < links; s++) {
                    float a0 = s * (float) Math.PI * 2f / 30f;
                    float a1 = (s + 1) * (float) Math.PI * 2f / 30f;
                    float x0 = Mth.cos(a0) * radius * 1.02f;
                    float y0 = Mth.sin(a0) * radius * squash + tilt * radius * 0.3f;
                    float x1 = Mth.cos(a1) * radius * 1.02f;
                    float y1 = Mth.sin(a1) * radius * squash + tilt * radius * 0.3f;
                    float rx0 = x0 * c - y0 * sn, ry0 = x0 * sn + y0 * c;
                    float rx1 = x1 * c - y1 * sn, ry1 = x1 * sn + y1 * c;
                    // Pieces sit at z 0.5, in front of the moon quad, with alpha following the
                    // moon's fade.
                    chainRingPiece(chain, poseStack.last(), rx0, ry0, rx1, ry1, 0.5f, w,
                            74, 66, 80, (int) (240 * alpha));
                }
            }
        }

        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
        // resistance: glowing sparks circling over the moon's face
        if (resist > 0.2f && age < 104f) {
            // Six small squares circle the face at 0.15 rad per tick on an ellipse 0.9 by 0.35 of
            // the radius, at z 0.6 above the chain wraps.
            for (int i = 0; i < 6; i++) {
                float ga = i * 1.05f + age * 0.15f;
                float gx = Mth.cos(ga) * radius * 0.9f;
                float gy = Mth.sin(ga) * radius * 0.35f;
                float gr = radius * 0.03f;
                quad(glow, m, gx - gr, gy - gr, 0.6f, EMBER, (int) (200 * resist * alpha),
                        gx + gr, gy - gr, 0.6f, EMBER, (int) (200 * resist * alpha),
                        gx + gr, gy + gr, 0.6f, HOT, (int) (140 * resist * alpha),
                        gx - gr, gy + gr, 0.6f, HOT, (int) (140 * resist * alpha));
            }
        }

        // the plasma glow shell — bright at the body edge, fading outward
        if (plasma > 0.02f) {
            // The inner edge starts at 0.965 of the radius so the band overlaps the billboard rim;
            // the mid and outer edges pulse by 2 percent.
            int segs = 48;
            float inner = radius * 0.965f;
            float breathe = 1f + 0.02f * Mth.sin(age * 0.7f);
            float mid = radius * 1.06f * breathe;
            float outer = radius * 1.16f * breathe;
            int pa = (int) (165 * plasma * alpha);
            int fa = (int) (95 * plasma * alpha);
            for (int i = 0; i < segs; i++) {
                float a0 = i * (float) Math.PI * 2f / segs;
                float a1 = (i + 1) * (float) Math.PI * 2f / segs;
                // inner band, then the outer fade
                quad(glow, m, Mth.cos(a0) * inner, Mth.sin(a0) * inner, 0f, PLASMA, pa,
                        Mth.cos(a0) * mid, Mth.sin(a0) * mid, 0f, PLASMA, fa,
                        Mth.cos(a1) * mid, Mth.sin(a1) * mid, 0f, PLASMA, fa,
                        Mth.cos(a1) * inner, Mth.sin(a1) * inner, 0f, PLASMA, pa);
                // The outer band fades to alpha 0 at its outer edge, giving the soft falloff.
                quad(glow, m, Mth.cos(a0) * mid, Mth.sin(a0) * mid, 0f, HOT, fa,
                        Mth.cos(a0) * outer, Mth.sin(a0) * outer, 0f, EMBER, 0,
                        Mth.cos(a1) * outer, Mth.sin(a1) * outer, 0f, EMBER, 0,
                        Mth.cos(a1) * mid, Mth.sin(a1) * mid, 0f, HOT, fa);
            }
        }
        poseStack.popPose();
    }

    // one flat chain ring-strip run, camera-facing; tints ride the vertex color
    private static void chainRingPiece(VertexConsumer vc, PoseStack.Pose pose,
                                       float x0, float y0, float x1, float y1, float z,
                                       float halfW, int r, int g, int b, int a) {
        float dx = x1 - x0, dy = y1 - y0;
        float dl = Mth.sqrt(dx * dx + dy * dy);
        if (dl < 0.01f) return;
        // (-dy, dx) is the in-plane perpendicular; scaling it by halfW / dl gives a strip 2 *
        // halfW wide, and each link uses a full V tile.
        float px = -dy / dl * halfW;
        float py = dx / dl * halfW;
        texQuad(vc, pose, x0 - px, y0 - py, z, x0 + px, y0 + py, z,
                x1 + px, y1 + py, z, x1 - px, y1 - py, z,
                0f, 0.1875f, 1f, r, g, b, a);
    }

    private static void moonVertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y,
                                   float z, float u, float v, int r, int g, int b, int a) {
        vc.addVertex(pose.pose(), x, y, z).setColor(r, g, b, a).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0)
                .setNormal(pose, 0f, 1f, 0f);
    }

    // animated crack-web decal on the ground; two slightly offset quads, one facing up
    // and one facing down
    private static void drawCrackTexture(MultiBufferSource buffers, PoseStack.Pose pose,
                                         float r, int a) {
        if (a < 4 || r < 0.2f) return;
        // The frame advances every 90 ms of wall-clock time, cycling through all 8 frames about
        // every 0.72 s regardless of the entity's age.
        int frame = (int) (Util.getMillis() / 90L) % CRACK_FRAMES.length;
        VertexConsumer vc = buffers.getBuffer(
                RenderType.entityTranslucentEmissive(CRACK_FRAMES[frame]));
        // The top quad sits at y 0.06 and a second at 0.045 with its vertices in reverse order,
        // giving the second quad the opposite facing.
        crackVertex(vc, pose, -r, 0.06f, -r, 0f, 0f, a);
        crackVertex(vc, pose, -r, 0.06f, r, 0f, 1f, a);
        crackVertex(vc, pose, r, 0.06f, r, 1f, 1f, a);
        crackVertex(vc, pose, r, 0.06f, -r, 1f, 0f, a);
        crackVertex(vc, pose, r, 0.045f, -r, 1f, 0f, a);
        crackVertex(vc, pose, r, 0.045f, r, 1f, 1f, a);
        crackVertex(vc, pose, -r, 0.045f, r, 0f, 1f, a);
        crackVertex(vc, pose, -r, 0.045f, -r, 0f, 0f, a);
    }

    private static void crackVertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y,
                                    float z, float u, float v, int a) {
        vc.addVertex(pose.pose(), x, y, z).setColor(255, 255, 255, a).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0)
                .setNormal(pose, 0f, 1f, 0f);
    }

    // cross-billboard burst at the impact point
    private static void sphereFlash(VertexConsumer vc, Matrix4f pose, float cx, float cy,
                                    float cz, float r, int a) {
        if (a < 4) return;
        // Draws three diamonds in the XY, ZY and XZ planes through the center. In each, the
        // vertices on the first axis are transparent and the others carry full alpha, so the
        // vertical planes brighten toward their top and bottom tips.
        quad(vc, pose, cx - r, cy, cz, WHITE, 0, cx, cy + r, cz, WHITE, a, cx + r, cy, cz,
                WHITE, 0, cx, cy - r, cz, WHITE, a);
        quad(vc, pose, cx, cy, cz - r, WHITE, 0, cx, cy + r, cz, WHITE, a, cx, cy, cz + r,
                WHITE, 0, cx, cy - r, cz, WHITE, a);
        quad(vc, pose, cx - r, cy, cz, WHITE, 0, cx, cy, cz + r, WHITE, a, cx + r, cy, cz,
                WHITE, 0, cx, cy, cz - r, WHITE, a);
    }

    // the rising dust wall around the crater
    private static void dustRing(VertexConsumer vc, Matrix4f pose, float radius,
                                 float height, int a) {
        if (a < 4) return;
        int segs = 32;
        for (int i = 0; i < segs; i++) {
            float a0 = i * (float) Math.PI * 2f / segs;
            float a1 = (i + 1) * (float) Math.PI * 2f / segs;
            float x0 = Mth.cos(a0) * radius, z0 = Mth.sin(a0) * radius;
            float x1 = Mth.cos(a1) * radius, z1 = Mth.sin(a1) * radius;
            // Base vertices carry the alpha and top vertices zero, so the wall fades out upward;
            // only position and color are set per vertex.
            vc.addVertex(pose, x0, 0.1f, z0).setColor(DUST[0], DUST[1], DUST[2], a);
            vc.addVertex(pose, x1, 0.1f, z1).setColor(DUST[0], DUST[1], DUST[2], a);
            vc.addVertex(pose, x1, height, z1).setColor(DUST[0], DUST[1], DUST[2], 0);
            vc.addVertex(pose, x0, height, z0).setColor(DUST[0], DUST[1], DUST[2], 0);
        }
    }

    // flat horizontal ring strip; the dark pass ignores color and uses a near-black tone
    private static void flatRing(VertexConsumer vc, Matrix4f pose, float cx, float cy,
                                 float cz, float radius, float halfWidth, int[] color, int alpha,
                                 boolean darkPass) {
        // The inner edge gets a third of the alpha and the outer edge full alpha, so each band
        // softens inward. color may be null only when darkPass is set, since the dark branch never
        // reads it.
        if (alpha < 3 || radius < 0.05f) return;
        int segs = 28;
        for (int i = 0; i < segs; i++) {
            float a0 = i * (float) Math.PI * 2f / segs;
            float a1 = (i + 1) * (float) Math.PI * 2f / segs;
            float in = radius - halfWidth, outR = radius + halfWidth;
            if (darkPass) {
                darkQuad(vc, pose,
                        cx + Mth.cos(a0) * in, cy, cz + Mth.sin(a0) * in, alpha / 3,
                        cx + Mth.cos(a0) * outR, cy, cz + Mth.sin(a0) * outR, alpha,
                        cx + Mth.cos(a1) * outR, cy, cz + Mth.sin(a1) * outR, alpha,
                        cx + Mth.cos(a1) * in, cy, cz + Mth.sin(a1) * in, alpha / 3);
            } else {
                quad(vc, pose,
                        cx + Mth.cos(a0) * in, cy, cz + Mth.sin(a0) * in, color, alpha / 3,
                        cx + Mth.cos(a0) * outR, cy, cz + Mth.sin(a0) * outR, color, alpha,
                        cx + Mth.cos(a1) * outR, cy, cz + Mth.sin(a1) * outR, color, alpha,
                        cx + Mth.cos(a1) * in, cy, cz + Mth.sin(a1) * in, color, alpha / 3);
            }
        }
    }

    // line segment drawn as two crossed quads
    private static void segment(VertexConsumer vc, Matrix4f pose, float x0, float y0, float z0,
                                float x1, float y1, float z1, float w, int[] color, int alpha) {
        // Widths are offset along world X in the first quad and world Z in the second, not
        // perpendicular to the segment, so the visible width depends on the segment's direction.
        if (alpha < 3) return;
        quad(vc, pose, x0 - w, y0, z0, color, alpha, x0 + w, y0, z0, color, alpha,
                x1 + w, y1, z1, color, alpha, x1 - w, y1, z1, color, alpha);
        quad(vc, pose, x0, y0, z0 - w, color, alpha, x0, y0, z0 + w, color, alpha,
                x1, y1, z1 + w, color, alpha, x1, y1, z1 - w, color, alpha);
    }

    private static void quad(VertexConsumer vc, Matrix4f pose,
                             float x0, float y0, float z0, int[] c0, int a0,
                             float x1, float y1, float z1, int[] c1, int a1,
                             float x2, float y2, float z2, int[] c2, int a2,
                             float x3, float y3, float z3, int[] c3, int a3) {
        // Each vertex takes its own color and alpha, which is how the ring, shell, flash and spark
        // helpers build gradients.
        vc.addVertex(pose, x0, y0, z0).setColor(c0[0], c0[1], c0[2], a0);
        vc.addVertex(pose, x1, y1, z1).setColor(c1[0], c1[1], c1[2], a1);
        vc.addVertex(pose, x2, y2, z2).setColor(c2[0], c2[1], c2[2], a2);
        vc.addVertex(pose, x3, y3, z3).setColor(c3[0], c3[1], c3[2], a3);
    }

    private static void darkQuad(VertexConsumer vc, Matrix4f pose,
                                 float x0, float y0, float z0, int a0,
                                 float x1, float y1, float z1, int a1,
                                 float x2, float y2, float z2, int a2,
                                 float x3, float y3, float z3, int a3) {
        // Fixed near-black tone; only the per-vertex alpha varies.
        vc.addVertex(pose, x0, y0, z0).setColor(12, 8, 10, a0);
        vc.addVertex(pose, x1, y1, z1).setColor(12, 8, 10, a1);
        vc.addVertex(pose, x2, y2, z2).setColor(12, 8, 10, a2);
        vc.addVertex(pose, x3, y3, z3).setColor(12, 8, 10, a3);
    }

    @Override
    public ResourceLocation getTextureLocation(MoonfallEntity entity) {
        // Returns the vanilla plain white texture; the passes in render request their own buffers
        // and textures directly.
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
