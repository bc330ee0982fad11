package com.zaldalin.client;

import com.zaldalin.BanishmentEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders the Banishment ritual: a stack of spinning infernal seals above the
 * victim, chains lashing out from the ground to bind them, lightning arcing
 * from the seals, and a rift opening underneath with demon hands rising out
 * of it, before the whole effect collapses and leaves a fading ground ward.
 */
public class BanishmentRenderer extends EntityRenderer<BanishmentEntity> {
    private static final int[] CRIMSON = {240, 24, 24};
    private static final int[] BLOOD = {190, 16, 22};
    private static final int[] MAROON = {150, 14, 20};
    private static final int[] EMBER = {255, 110, 30};
    private static final int[] RED = {255, 30, 30};
    private static final int[] HOT_RED = {255, 90, 70};
    private static final int[] WHITE = {255, 240, 230};
    private static final ResourceLocation[] CRACK_FRAMES = new ResourceLocation[8];
    static {
        for (int i = 0; i < 8; i++)
            CRACK_FRAMES[i] = ResourceLocation.fromNamespaceAndPath(
                    "zaldalin", "textures/entity/crack_web_" + i + ".png");
    }
    private static final int[] FLESH = {205, 26, 28};
    private static final int[] FLESH_DARK = {130, 12, 16};
    private static final int[] TALON = {16, 6, 9};

    private static final int CHAINS = 6;
    // Grab heights as fractions of the victim's height (0 = feet, 1 = top of head).
    private static final float[] GRABS = {0.18F, 0.24F, 0.55F, 0.8F, 0.98F, 1.02F};

    public BanishmentRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(BanishmentEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float t = entity.getAge() + partialTick;
        poseStack.pushPose();
        Matrix4f m = poseStack.last().pose();

        // --- Victim offset relative to this entity ---
        LivingEntity victim = entity.getVictim();
        // Everything is drawn relative to this entity's interpolated position, so the victim is
        // turned into an offset from it.
        Vec3 base = entity.getPosition(partialTick);
        // With no victim, the chains and bolts aim at the entity itself and assume a 1.8-tall
        // target.
        float vx = 0, vy = 0, vz = 0, vh = 1.8F;
        if (victim != null) {
            Vec3 vp = victim.getPosition(partialTick);
            vx = (float) (vp.x - base.x);
            vy = (float) (vp.y - base.y);
            vz = (float) (vp.z - base.z);
            vh = victim.getBbHeight();
        }

        // Fade is 1 until t = 70, then falls linearly to 0 over 6 ticks, so t = 73 gives 0.5 and t
        // ≥ 76 gives 0. This is why the gate stops drawing at 76.
        float fade = t < 70.0F ? 1.0F : Mth.clamp(1.0F - (t - 70.0F) / 6.0F, 0.0F, 1.0F);

        // ======== THE GATE: stacked seals, spinning, counter-rotating ========
        final int PLANES = 10;
        // {cx, cy, cz, radius, yaw, pitch, riseDelay, spinOuter, spinInner}
        float[][] gate = new float[PLANES][];
        for (int k = 0; k < PLANES; k++) {
            float f = k / (float) (PLANES - 1);
            // The radius grows slightly faster than linearly up the stack: k = 0 gives 2, k = 9
            // gives 16, and the middle (f = 0.5) gives about 8.3.
            float r = Mth.lerp((float) Math.pow(f, 1.15), 2.0F, 16.0F);
            // The lowest seal sits 3 blocks above the victim's head, with 2.3 blocks between
            // seals, so the top one is 23.7 above it.
            float cy = vh + 3.0F + k * 2.3F;
            // Small low seals spin fastest (0.12 rad/tick) and the top one slowest (0.045). The
            // inner rings turn the other way at 60% of that speed.
            float spinO = 0.045F + 0.075F * (1.0F - f);
            // Each seal appears 3 ticks after the one below it, so the top seal starts at t = 27.
            gate[k] = new float[]{0.0F, cy, 0.0F, r, 0.0F, 0.0F,
                    k * 3.0F, spinO, -spinO * 0.6F};
        }

        // ======== Darkness ========
        VertexConsumer darken = buffers.getBuffer(BlackHoleRenderTypes.DARKEN);
        // A pool of darkness at the base once the rift opens.
        if (t >= 50.0F && fade > 0.02F) {
            float poolP = Mth.clamp((t - 50.0F) / 6.0F, 0.0F, 1.0F);
            float rad = 4.0F * poolP * fade;
            darkDisc(darken, m, 0.0F, 0.06F, 0.0F, rad, (int) (238.0F * poolP * fade));
        }
        // Dark backing for the chains.
        if (t >= 10.0F) drawChains(darken, m, t, vx, vy, vz, vh, true, fade);
        // Animated crack web spreading over the ground.
        if (t >= 10.0F && fade > 0.02F) drawCrackTexture(buffers, poseStack.last(), t, fade);

        VertexConsumer rune = buffers.getBuffer(BlackHoleRenderTypes.GLOW);

        // ======== The gate itself ========
        if (t < 76.0F) {
            // Brightness builds from 0.85 to 1.3, reached at t = 45.
            float bright = 0.85F + Mth.clamp(t / 100.0F, 0.0F, 0.45F);
            for (float[] p : gate)
                drawInfernalSeal(rune, m, p, t, bright * fade, fade);
            // Ground ward that grows in and spins faster as the ritual builds.
            float wardG = Mth.clamp(t / 10.0F, 0.0F, 1.0F);
            // Spin is 0.06 rad/tick until t = 30, then climbs to 0.28 by t = 70.
            float wardSpin = 0.06F + Mth.clamp((t - 30.0F) / 40.0F, 0.0F, 1.0F) * 0.22F;
            runeCircle(rune, m, 0.0F, 0.1F, 0.0F, 3.4F * wardG * fade, t * wardSpin,
                    (int) ((120.0F + 60.0F * wardG) * Mth.clamp(t / 4.0F, 0.0F, 1.0F) * fade), BLOOD);
        }

        // Glowing chain links over the dark pass.
        if (t >= 10.0F) drawChains(rune, m, t, vx, vy, vz, vh, false, fade);

        // Lightning arcs from a random seal down to the victim.
        if (t >= 30.0F && t < 70.0F) {
            long arcCycle = (long) (t / 9.0F);
            // The seed stays fixed for a whole 9-tick cycle, so every frame in that cycle redraws
            // the same bolt instead of a new random one each frame.
            Random r = new Random(entity.getId() * 6089L + arcCycle * 7919L);
            // About 65% of cycles fire a bolt. Each one shows only for the first 3 ticks of its
            // cycle, fading from full to zero.
            if (r.nextFloat() < 0.65F) {
                float arcL = (t % 9.0F);
                if (arcL < 3.0F) {
                    float al = 1.0F - arcL / 3.0F;
                    float[] from = gate[r.nextInt(gate.length)];
                    float px = from[0], py = from[1], pz = from[2];
                    int segs = 6;
                    for (int s = 0; s < segs; s++) {
                        float f = (s + 1) / (float) segs;
                        // The jitter follows sin(f·π), which is zero at f = 1, so the last joint
                        // lands on the victim instead of beside it.
                        float jx = (r.nextFloat() - 0.5F) * 2.6F * Mth.sin(f * (float) Math.PI);
                        float jz = (r.nextFloat() - 0.5F) * 2.6F * Mth.sin(f * (float) Math.PI);
                        float nx = Mth.lerp(f, from[0], vx) + jx;
                        // Bolts aim at 60% of the victim's height instead of its feet.
                        float ny = Mth.lerp(f, from[1], vy + vh * 0.6F);
                        float nz = Mth.lerp(f, from[2], vz) + jz;
                        segment(rune, m, px, py, pz, nx, ny, nz, 0.09F, WHITE, (int) (230.0F * al));
                        segment(rune, m, px, py, pz, nx, ny, nz, 0.26F, CRIMSON, (int) (120.0F * al));
                        px = nx; py = ny; pz = nz;
                    }
                }
            }
        }

        // ======== The rift opens (t=50) ========
        if (t >= 50.0F && fade > 0.02F) {
            // The rift reaches full size 6 ticks after opening, at t = 56.
            float openP = Mth.clamp((t - 50.0F) / 6.0F, 0.0F, 1.0F);
            float rad = 4.0F * openP * fade;
            // Pulsing rift rim with swaying wisps rising from it.
            float riftPulse = 0.7F + 0.3F * Mth.sin(t * 0.55F);
            flatRing(rune, m, 0.0F, 0.1F, 0.0F, rad, 0.35F, CRIMSON, (int) (200.0F * riftPulse * openP), 0, (float) (2 * Math.PI));
            flatRing(rune, m, 0.0F, 0.12F, 0.0F, rad * 0.6F, 0.5F, EMBER, (int) (70.0F * riftPulse * openP), 0, (float) (2 * Math.PI));
            for (int k = 0; k < 6; k++) {
                float a = k / 6.0F * (float) Math.PI * 2.0F + t * 0.02F;
                float rr = rad * 0.75F;
                // The wisps sway between 1.6 and 3.6 blocks tall.
                float len = 2.6F + Mth.sin(t * 0.11F + k * 2.2F);
                float bend = Mth.sin(t * 0.11F + k * 2.2F) * 0.5F;
                segment(rune, m, Mth.cos(a) * rr, 0.1F, Mth.sin(a) * rr,
                        Mth.cos(a) * rr + bend, len, Mth.sin(a) * rr, 0.9F, BLOOD,
                        (int) (26.0F * openP * fade));
            }
            // Demon hands rising out of the rift, each on its own looping cycle.
            Random sp = new Random(entity.getId() * 733L);
            for (int i = 0; i < 6; i++) {
                float sa = sp.nextFloat() * (float) Math.PI * 2.0F;
                // The max keeps hands spread at least 0.4 beyond the inner 0.7 while the rift is
                // still small.
                float sr = 0.7F + sp.nextFloat() * Math.max(0.4F, rad - 1.2F);
                float speed = 0.45F + sp.nextFloat() * 0.7F;
                float off = sp.nextFloat() * 34.0F;
                // Lift runs from 0 to 1 and wraps, so each hand repeats every 34/speed ticks; at
                // speed 0.5 that is every 68 ticks.
                float lift = (((t - 50.0F) * speed + off) % 34.0F) / 34.0F;
                float scale = 0.8F + sp.nextFloat() * 0.5F;
                // Opacity drops with the square of lift: half risen gives 0.75 × 235 ≈ 176, and a
                // hand vanishes as it reaches the top.
                int a = (int) ((1.0F - lift * lift) * 235.0F * fade * openP);
                demonHand(rune, m, Mth.cos(sa) * sr, Mth.sin(sa) * sr, lift, scale, t, i, a);
            }
            // A brief flash ring as the ritual collapses.
            if (t >= 70.0F && t < 74.0F) {
                // This flash stays inside the fade check, and fade is still 1/3 at t = 74, so the
                // ring is never skipped.
                float closeP = 1.0F - (t - 70.0F) / 4.0F;
                flatRing(rune, m, 0.0F, 0.14F, 0.0F, 2.2F, 2.0F, RED, (int) (200.0F * closeP), 0, (float) (2 * Math.PI));
            }
        }

        // Afterglow ring on the ground for a beat after the gate rests.
        if (t >= 80.0F) {
            // Unlike the rest, the afterglow ignores fade. It fades on its own over 90 ticks and
            // is gone by t = 170.
            float pa = Mth.clamp(1.0F - (t - 80.0F) / 90.0F, 0.0F, 1.0F);
            float pp = 0.6F + 0.4F * Mth.sin(t * 0.12F);
            runeCircle(rune, m, 0.0F, 0.12F, 0.0F, 1.3F, t * 0.01F, (int) (95.0F * pa * pp), CRIMSON);
        }

        poseStack.popPose();
    }

    /**
     * The animated crack web drawn as a flat textured square on the ground.
     * It grows in size and opacity over time; the vertex color tints the
     * texture, so white keeps its own colors.
     */
    private static void drawCrackTexture(MultiBufferSource buffers, PoseStack.Pose pose, float t, float fade) {
        float ramp = Mth.clamp((t - 10.0F) / 40.0F, 0.0F, 1.0F);
        if (ramp <= 0.0F) return;
        // Dimmer until the rift opens, full brightness afterwards.
        float brightness = t >= 50.0F ? 1.0F : 0.72F;
        int a = (int) (255.0F * ramp * fade);
        // The tint is 183 of 255 before the rift opens, and full white afterwards.
        int c = (int) (255 * brightness);
        // The square grows from 3.85 to 11 blocks half-width as ramp goes from 0 to 1.
        float rad = 11.0F * (0.35F + 0.65F * ramp);
        // The frame comes from the wall clock rather than t, so the web animates at a fixed 90 ms
        // per frame and loops through all eight frames every 720 ms, whatever the tick rate.
        int frame = (int) (Util.getMillis() / 90L) % CRACK_FRAMES.length;
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucentEmissive(CRACK_FRAMES[frame]));
        float y = 0.05F;
        crackVertex(vc, pose, -rad, y, -rad, 0.0F, 0.0F, c, a);
        crackVertex(vc, pose, -rad, y, rad, 0.0F, 1.0F, c, a);
        crackVertex(vc, pose, rad, y, rad, 1.0F, 1.0F, c, a);
        crackVertex(vc, pose, rad, y, -rad, 1.0F, 0.0F, c, a);
        // Reverse winding so the square shows from both sides.
        crackVertex(vc, pose, rad, y, -rad, 1.0F, 0.0F, c, a);
        crackVertex(vc, pose, rad, y, rad, 1.0F, 1.0F, c, a);
        crackVertex(vc, pose, -rad, y, rad, 0.0F, 1.0F, c, a);
        crackVertex(vc, pose, -rad, y, -rad, 0.0F, 0.0F, c, a);
    }

    private static void crackVertex(VertexConsumer vc, PoseStack.Pose pose,
                                    float x, float y, float z, float u, float v, int white, int a) {
        vc.addVertex(pose.pose(), x, y, z)
                .setColor(white, white, white, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }

    /** A clawed demon hand rising out of the rift. */
    private static void demonHand(VertexConsumer rune, Matrix4f m, float rx, float rz,
                                  float lift, float scale, float t, int seed, int alpha) {
        if (alpha < 5) return;
        // Over one cycle the hand goes from 0.9 below the ground to 1.2 above it.
        float y = -0.9F + lift * 2.1F; // rises from below the ground over its cycle
        // Arm below the hand, then the palm.
        segment(rune, m, rx, y - 1.1F * scale, rz, rx, y, rz, 0.17F * scale, FLESH_DARK, alpha);
        segment(rune, m, rx, y, rz, rx, y + 0.42F * scale, rz, 0.24F * scale, FLESH, alpha);
        // Five clawed fingers curling out of phase.
        for (int f = 0; f < 5; f++) {
            float spread = (f - 2) * 0.3F;
            float curl = 0.25F + 0.2F * Mth.sin(t * 0.35F + seed * 1.7F + f);
            float baseY = y + 0.42F * scale;
            float bx = rx + Mth.sin(spread) * 0.2F * scale;
            float bz = rz + Mth.cos(spread + seed) * 0.05F * scale;
            float len = (f == 0 || f == 4 ? 0.3F : 0.42F) * scale;
            float tipY = baseY + len * (1.0F - curl * 0.4F);
            float tipX = rx + Mth.sin(spread) * (0.2F * scale + len * 0.55F);
            float tipZ = bz + Mth.cos(spread * 0.5F + seed) * 0.04F;
            segment(rune, m, bx, baseY, bz, tipX, tipY, tipZ, 0.055F * scale, FLESH, alpha);
            segment(rune, m, tipX, tipY, tipZ,
                    tipX - Mth.sin(spread) * 0.05F, tipY + 0.16F * scale * (1.0F - curl), tipZ,
                    0.045F * scale, TALON, Math.min(255, alpha + 30));
        }
    }

    /** Chains lash out in staggered order from a ring around the base to grab points on the victim. */
    private static void drawChains(VertexConsumer vc, Matrix4f m, float t, float vx, float vy,
                                   float vz, float vh, boolean dark, float fade) {
        for (int i = 0; i < CHAINS; i++) {
            // Chain i starts 1.5 ticks after the one before it and takes 7 ticks to reach out, so
            // the last chain (i = 5) lands at t = 24.5.
            float burstT = t - 10.0F - i * 1.5F;
            float burst = Mth.clamp(burstT / 7.0F, 0.0F, 1.0F);
            if (burst <= 0.0F) continue;
            // Anchor around the base ring.
            float ang = i * (float) Math.PI * 2.0F / CHAINS + 0.4F;
            float rr = 2.4F;
            float ax = Mth.cos(ang) * rr, az = Mth.sin(ang) * rr;
            // Each chain grabs a different height on the victim.
            float grabY = vy + vh * GRABS[i];
            // Spiral writhe that settles over time and stops entirely at 70.
            float writhe = t >= 70.0F ? 0.0F : 0.85F * (1.0F - Mth.clamp((t - 30.0F) / 20.0F, 0.0F, 0.6F));
            int segs = 10;
            // The floor means a half-extended chain (burst 0.5) shows 5 of its 10 segments.
            int tipSeg = (int) (segs * burst);
            float px = ax, py = 0.0F, pz = az;
            for (int s = 1; s <= tipSeg; s++) {
                float f = s / (float) segs;
                // The wobble is scaled by (1 - f), so it vanishes at the tip and each chain ends
                // exactly on the victim.
                float wobX = Mth.cos(ang + f * 7.0F) * (writhe * (1.0F - f));
                float wobZ = Mth.sin(ang + f * 7.0F) * (writhe * (1.0F - f));
                float nx = Mth.lerp(f, ax, vx) + wobX;
                float ny = Mth.lerp(f * f, 0.0F, grabY); // quadratic rise toward the grab point
                float nz = Mth.lerp(f, az, vz) + wobZ;
                if (dark) {
                    darkSegment(vc, m, px, py, pz, nx, ny, nz, 0.17F, (int) (235.0F * fade));
                } else if (s % 2 == 0) {
                    segment(vc, m, px, py, pz, nx, ny, nz, 0.07F, EMBER, (int) (170.0F * fade));
                }
                px = nx; py = ny; pz = nz;
            }
            // Cuff ring at the grab point once the chain has landed.
            if (burst >= 1.0F && t < 74.0F) {
                // The dark path never reads a colour, so null is accepted there.
                if (dark) ringSegments(vc, m, vx, grabY, vz, 0.5F, 0.12F, null, (int) (235.0F * fade), true);
                else ringSegments(vc, m, vx, grabY, vz, 0.5F, 0.05F, EMBER, (int) (150.0F * fade), false);
            }
        }
    }

    /** One infernal seal: binding rings, a ring of runes, a counter-rotating
     * inner ring, a pentagram and hexagram, a central sigil, and three small
     * orbiting rings. */
    private static void drawInfernalSeal(VertexConsumer vc, Matrix4f m, float[] p, float t,
                                         float bright, float fade) {
        float lt = t - p[6];
        if (lt <= 0.0F) return; // this seal has not appeared yet
        float cx = p[0], cy = p[1], cz = p[2];
        // The radius shrinks with fade, so every part of the seal collapses toward its centre
        // together.
        float rr = p[3] * fade; // shrinks as the ritual collapses
        float yaw = p[4], pitch = p[5];
        float spinO = t * p[7], spinI = t * p[8];

        // Build the seal's basis: u/w span the plane.
        float cyaw = Mth.cos(yaw), syaw = Mth.sin(yaw);
        float cp = Mth.cos(pitch), sp = Mth.sin(pitch);
        // With yaw and pitch both 0, as every gate entry sets them, u = (1,0,0) and w = (0,0,1),
        // so the seals lie flat.
        float ux = cyaw, uy = 0, uz = syaw;
        float wx = -syaw * cp, wy = sp, wz = cyaw * cp;
        // The parts appear in stages; the ring draws itself around over 12 ticks.
        float pRing = Mth.clamp(lt / 12.0F, 0.0F, 1.0F);
        float pRune = Mth.clamp((lt - 4.0F) / 14.0F, 0.0F, 1.0F);
        float pInner = Mth.clamp((lt - 8.0F) / 10.0F, 0.0F, 1.0F);
        float pGeom = Mth.clamp((lt - 12.0F) / 10.0F, 0.0F, 1.0F);

        // The line width grows with radius: 0.074 on the smallest seal and 0.242 on the largest.
        float lw = 0.05F + rr * 0.012F;
        int ringA = (int) (150.0F * bright);
        int runeA = (int) (170.0F * bright);

        // Outer binding -- two concentric rings.
        int segs = 44;
        // Until pRing reaches 1, only this fraction of the circle is drawn, so the ring sweeps
        // round from the spin angle.
        float fullArc = 2.0F * (float) Math.PI * pRing;
        for (int i = 0; i < segs; i++) {
            float a0 = spinO + fullArc * i / segs;
            float a1 = spinO + fullArc * (i + 1) / segs;
            sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, a0, rr, a1, rr, lw, CRIMSON, ringA);
            sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, a0, rr * 0.955F, a1, rr * 0.955F, lw * 0.7F, BLOOD, (int) (120.0F * bright));
        }
        // Once the ring is closed, a hot streak with a fading tail circles it.
        if (pRing >= 1.0F) {
            float hot = t * 0.22F;
            for (int k = 0; k < 5; k++) {
                float a0 = hot - 0.07F * k;
                float a1 = hot - 0.07F * (k + 1);
                sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, a0, rr, a1, rr, lw * 1.6F, HOT_RED, (int) ((220 - k * 40) * bright));
            }
        }
        // Rune rim: ticks appear one by one; every sixth is a longer red one.
        int runes = Math.max(18, (int) (rr * 4.5F));
        int litRunes = (int) (pRune * runes);
        for (int i = 0; i < litRunes; i++) {
            float a = spinO + i * 2.0F * (float) Math.PI / runes;
            float ria = rr * 0.87F, rio = rr * (i % 6 == 0 ? 0.985F : 0.94F);
            int[] col = (i % 6 == 0) ? RED : CRIMSON;
            sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, a, ria, a, rio, lw * 0.7F, col, runeA);
        }
        if (pInner > 0.0F) {
            // Inner ring -- blood red, counter-rotating, with alternating rune teeth.
            int inSegs = 26;
            float inFull = 2.0F * (float) Math.PI * pInner;
            for (int i = 0; i < inSegs; i++) {
                float a0 = spinI + inFull * i / inSegs;
                float a1 = spinI + inFull * (i + 1) / inSegs;
                sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, a0, rr * 0.62F, a1, rr * 0.62F, lw * 0.8F, BLOOD, (int) (130.0F * bright));
            }
            int inRunes = (int) (inSegs * pInner);
            for (int i = 0; i < inRunes; i++) {
                float a = spinI + i * 2.0F * (float) Math.PI / inSegs + 0.12F;
                sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, a, rr * 0.55F, a, rr * 0.6F, lw * 0.55F, (i % 2 == 0 ? CRIMSON : MAROON), (int) (140.0F * bright));
            }
        }
        if (pGeom > 0.0F) {
            int gA = (int) (120.0F * bright * pGeom);
            // Pentagram: each point connects to the one two steps ahead.
            for (int i = 0; i < 5; i++) {
                float a0 = spinO + i * 2.0F * (float) Math.PI / 5.0F;
                // Joining each point to the one two ahead traces the star in five strokes without
                // lifting.
                float a1 = spinO + (i + 2) % 5 * 2.0F * (float) Math.PI / 5.0F;
                sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, a0, rr * 0.85F, a1, rr * 0.85F, lw * 0.75F, CRIMSON, gA);
            }
            // Hexagram: two interleaved triangles on the inner ring.
            for (int tri = 0; tri < 2; tri++) {
                for (int i = 0; i < 3; i++) {
                    float a0 = spinI + (i * 2 + tri) * (float) Math.PI / 3.0F;
                    // The second triangle is shifted by π/3, which fills the three points the
                    // first one skips.
                    float a1 = spinI + ((i + 1) % 3 * 2 + tri) * (float) Math.PI / 3.0F;
                    sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, a0, rr * 0.62F, a1, rr * 0.62F, lw * 0.6F, MAROON, gA);
                }
            }
        }

        // Central sigil: a pulsing ring with six curved spokes, counter-spinning.
        if (pGeom > 0.0F) {
            float pulse = 0.72F + 0.28F * Mth.sin(t * 0.35F);
            int sigSegs = 14;
            for (int i = 0; i < sigSegs; i++) {
                float a0 = -spinO * 1.5F + i * 2.0F * (float) Math.PI / sigSegs;
                float a1 = -spinO * 1.5F + (i + 1) * 2.0F * (float) Math.PI / sigSegs;
                sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, a0, rr * 0.18F, a1, rr * 0.18F, lw, RED,
                        (int) (200.0F * bright * pulse * pGeom));
            }
            for (int i = 0; i < 6; i++) {
                float a = -spinO * 1.5F + i * (float) Math.PI / 3.0F;
                sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, a, rr * 0.045F, a + 0.5F, rr * 0.16F, lw * 0.8F,
                        CRIMSON, (int) (170.0F * bright * pulse * pGeom));
            }
        }

        // Three small spinning rings orbiting the seal, each tied to the center by a spoke.
        if (pGeom > 0.0F) {
            for (int sat = 0; sat < 3; sat++) {
                // The satellites orbit against the outer spin while each ring turns the other way
                // at 0.2 rad/tick.
                float oa = -t * 0.055F + sat * 2.0F * (float) Math.PI / 3.0F;
                float sr = rr * 0.11F;
                int mAlpha = (int) (150.0F * bright * pGeom);
                for (int i = 0; i < 10; i++) {
                    float a0 = t * 0.2F + i * 2.0F * (float) Math.PI / 10.0F;
                    float a1 = t * 0.2F + (i + 1) * 2.0F * (float) Math.PI / 10.0F;
                    sealLineOffset(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, oa, rr * 0.85F, a0, sr, a1, sr,
                            lw * 0.6F, RED, mAlpha);
                }
                // The spoke stops at 0.74 × rr, which is the satellite's inner edge (0.85 orbit
                // minus 0.11 radius).
                sealLine(vc, m, cx, cy, cz, ux, uy, uz, wx, wy, wz, oa, rr * 0.74F, oa, rr * 0.24F, lw * 0.4F,
                        MAROON, (int) (60.0F * bright * pGeom));
            }
        }
    }

    /** A translucent quad-strip segment along one seal's basis plane:
     * from (a0, r0) to (a1, r1) in polar coords around the seal's center. */
    private static void sealLine(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                                 float ux, float uy, float uz, float wx, float wy, float wz,
                                 float a0, float r0, float a1, float r1, float width,
                                 int[] c, int alpha) {
        // Lines fainter than 3 are skipped, so they add no vertices.
        if (alpha < 3) return;
        float x0 = Mth.cos(a0) * r0, z0 = Mth.sin(a0) * r0;
        float x1 = Mth.cos(a1) * r1, z1 = Mth.sin(a1) * r1;
        float ax = cx + ux * x0 + wx * z0, ay = cy + uy * x0 + wy * z0, az = cz + uz * x0 + wz * z0;
        float bx = cx + ux * x1 + wx * z1, by = cy + uy * x1 + wy * z1, bz = cz + uz * x1 + wz * z1;
        // Alpha is capped here because bright reaches 1.3, and the hot streak's 220 × 1.3 would be
        // 286.
        segment(vc, m, ax, ay, az, bx, by, bz, width, c, Math.min(255, alpha)); // brightness can push alpha past a byte
    }

    /** Like sealLine, but centered on a point {@code orbitR} from the seal's
     * center at {@code orbitAngle}. */
    private static void sealLineOffset(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                                       float ux, float uy, float uz, float wx, float wy, float wz,
                                       float orbitAngle, float orbitR, float a0, float r0,
                                       float a1, float r1, float width, int[] c, int alpha) {
        float ox = Mth.cos(orbitAngle) * orbitR, oz = Mth.sin(orbitAngle) * orbitR;
        sealLine(vc, m, cx + ux * ox + wx * oz, cy + uy * ox + wy * oz, cz + uz * ox + wz * oz,
                ux, uy, uz, wx, wy, wz, a0, r0, a1, r1, width, c, alpha);
    }

    /** A horizontal runed circle: two rings and twelve radial ticks. */
    private static void runeCircle(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                                   float rr, float spin, int alpha, int[] c) {
        if (alpha < 3 || rr < 0.05F) return;
        flatRing(vc, m, cx, cy, cz, rr, 0.1F, c, alpha, 0, (float) (2 * Math.PI));
        flatRing(vc, m, cx, cy, cz, rr * 0.62F, 0.07F, c, (int) (alpha * 0.7F), 0, (float) (2 * Math.PI));
        for (int i = 0; i < 12; i++) {
            float a = spin + i * (float) Math.PI / 6.0F;
            float ri = rr * 0.68F, ro = rr * (i % 3 == 0 ? 0.97F : 0.86F);
            segment(vc, m, cx + Mth.cos(a) * ri, cy, cz + Mth.sin(a) * ri,
                    cx + Mth.cos(a) * ro, cy, cz + Mth.sin(a) * ro, 0.06F, c, (int) (alpha * 0.9F));
        }
    }

    // ============ Primitives ============

    private static void ringSegments(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                                     float rr, float width, int[] c, int alpha, boolean dark) {
        int seg = 8;
        for (int i = 0; i < seg; i++) {
            float a0 = i * (float) (Math.PI * 2) / seg;
            float a1 = (i + 1) * (float) (Math.PI * 2) / seg;
            float x0 = cx + Mth.cos(a0) * rr, z0 = cz + Mth.sin(a0) * rr;
            float x1 = cx + Mth.cos(a1) * rr, z1 = cz + Mth.sin(a1) * rr;
            if (dark) darkSegment(vc, m, x0, cy, z0, x1, cy, z1, width, alpha);
            else if (i % 2 == 0) segment(vc, m, x0, cy, z0, x1, cy, z1, width, c, alpha);
        }
    }

    private static void darkDisc(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                                 float rr, int alpha) {
        if (alpha < 3) return;
        int seg = 24;
        for (int i = 0; i < seg; i++) {
            float a0 = i * (float) (Math.PI * 2) / seg;
            float a1 = (i + 1) * (float) (Math.PI * 2) / seg;
            // The fourth corner repeats the centre, so each quad draws as a pie-slice triangle.
            darkQuad(vc, m, cx, cy, cz, alpha,
                    cx + Mth.cos(a0) * rr, cy, cz + Mth.sin(a0) * rr, alpha,
                    cx + Mth.cos(a1) * rr, cy, cz + Mth.sin(a1) * rr, alpha,
                    cx, cy, cz, alpha);
        }
    }

    private static void darkSegment(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0,
                                    float x1, float y1, float z1, float w, int alpha) {
        if (alpha < 3) return;
        // Two crossed quads, one widened along x and one along z, so the strip has area from
        // either side even when one quad is edge-on or flat.
        darkQuad(vc, m, x0 - w, y0, z0, alpha, x0 + w, y0, z0, alpha, x1 + w, y1, z1, alpha, x1 - w, y1, z1, alpha);
        darkQuad(vc, m, x0, y0, z0 - w, alpha, x0, y0, z0 + w, alpha, x1, y1, z1 + w, alpha, x1, y1, z1 - w, alpha);
    }

    /** A flat ring of radial quads in the horizontal plane (a gradient band:
     * outer edge full alpha, inner edge a third). */
    private static void flatRing(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                                 float rr, float ww, int[] c, int alpha, float a0, float a1) {
        if (alpha < 3 || rr < 0.05F) return;
        int seg = 20;
        for (int i = 0; i < seg; i++) {
            float aa = a0 + (a1 - a0) * i / seg;
            float bb = a0 + (a1 - a0) * (i + 1) / seg;
            float ri = rr - ww, ro = rr + ww;
            quad(vc, m,
                    cx + Mth.cos(aa) * ri, cy, cz + Mth.sin(aa) * ri, c, alpha / 3,
                    cx + Mth.cos(aa) * ro, cy, cz + Mth.sin(aa) * ro, c, alpha,
                    cx + Mth.cos(bb) * ro, cy, cz + Mth.sin(bb) * ro, c, alpha,
                    cx + Mth.cos(bb) * ri, cy, cz + Mth.sin(bb) * ri, c, alpha / 3);
        }
    }

    private static void segment(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0,
                                float x1, float y1, float z1, float w, int[] c, int alpha) {
        if (alpha < 3) return;
        // As with darkSegment, the crossed pair means a segment along x or z still shows through
        // the other quad.
        quad(vc, m, x0 - w, y0, z0, c, alpha, x0 + w, y0, z0, c, alpha,
                x1 + w, y1, z1, c, alpha, x1 - w, y1, z1, c, alpha);
        quad(vc, m, x0, y0, z0 - w, c, alpha, x0, y0, z0 + w, c, alpha,
                x1, y1, z1 + w, c, alpha, x1, y1, z1 - w, c, alpha);
    }

    private static void quad(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0, int[] c0, int a0,
                             float x1, float y1, float z1, int[] c1, int a1,
                             float x2, float y2, float z2, int[] c2, int a2,
                             float x3, float y3, float z3, int[] c3, int a3) {
        vc.addVertex(m, x0, y0, z0).setColor(c0[0], c0[1], c0[2], a0);
        vc.addVertex(m, x1, y1, z1).setColor(c1[0], c1[1], c1[2], a1);
        vc.addVertex(m, x2, y2, z2).setColor(c2[0], c2[1], c2[2], a2);
        vc.addVertex(m, x3, y3, z3).setColor(c3[0], c3[1], c3[2], a3);
    }

    private static void darkQuad(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0, int a0,
                                 float x1, float y1, float z1, int a1,
                                 float x2, float y2, float z2, int a2,
                                 float x3, float y3, float z3, int a3) {
        vc.addVertex(m, x0, y0, z0).setColor(10, 3, 5, a0);
        vc.addVertex(m, x1, y1, z1).setColor(10, 3, 5, a1);
        vc.addVertex(m, x2, y2, z2).setColor(10, 3, 5, a2);
        vc.addVertex(m, x3, y3, z3).setColor(10, 3, 5, a3);
    }

    @Override
    public ResourceLocation getTextureLocation(BanishmentEntity entity) {
        // A plain white texture; the vertex colours supply all the tint.
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
