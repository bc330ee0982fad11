/*
 * Draws a timed sky event for this entity: a fanged mouth placed 95 blocks along the sun direction
 * that fades in, gapes, bites shut and fades, then a spinning galaxy and expanding shockwave
 * rings, plus a flat ring sweeping outward from the entity once it reports a nonzero exec tick.
 * Every frame is derived from one clock, entity age plus partial tick, which static curve
 * functions map to 0..1 factors that the draw methods turn into radii and alphas. Sky geometry is
 * laid out in a 2D space whose axes are the camera's left and up vectors, so every shape faces the
 * viewer. The primitive helpers turn those (cx, cy) pairs into vertices, four per quad. Nothing is
 * stored between frames, and per-element variation comes from a deterministic hash of the loop
 * index, so the layout is identical every frame.
 */
package com.zaldalin.client;

import com.zaldalin.MawOfTheAbyssEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class MawRenderer extends EntityRenderer<MawOfTheAbyssEntity> {

    /**
     * Returned as the entity texture and drawn as the jaw frame quad; FANG_TEX is stretched over
     * each fang quad.
     */
    private static final ResourceLocation RING_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin", "textures/entity/maw_ring.png");
    private static final ResourceLocation FANG_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin", "textures/entity/maw_fang.png");

    // Palette
    private static final int[] GOLD    = {255, 204, 120};
    private static final int[] ORANGE  = {255, 150,  60};
    private static final int[] CRIMSON = {230,  70,  60};
    private static final int[] PURPLE  = {186, 120, 255};
    private static final int[] PINK    = {255, 150, 210};
    private static final int[] BLUE    = {120, 165, 255};
    private static final int[] WHITE   = {255, 255, 255};
    private static final int[] EMBER   = {255, 130,  45};

    /**
     * Loop bounds for the two fang rows, also used to space their angles evenly around the circle.
     */
    private static final int PRIMARY_FANGS = 13;
    private static final int SECONDARY_FANGS = 19;

    // =========================================================================
    //  MOUTH CLOCK (age -> 0..1)
    // =========================================================================

    private static float mouthAlpha(float age) {
        // Timeline: 0 before age 30, eases up to 1 by 56, holds until 152, eases back to 0 by 160.
        // Example: age 43 gives (43-30)/26 = 0.5, and smooth(0.5) = 0.5.
        if (age < 30f) return 0f;
        if (age < 56f) return smooth((age - 30f) / 26f);
        // held 56..152
        if (age < 152f) return 1f;
        // 152..160: fades out
        if (age < 160f) return 1f - smooth((age - 152f) / 8f);
        return 0f;
    }

    /** smoke swell: a sine bump while the mouth opens (30..56) and another
     *  while it closes (148..160). */
    private static float smokeBoost(float age) {
        // Each window runs sin over 0..π, so the swell is 0 at both ends and 1 at the midpoint,
        // e.g. age 43 gives sin(π/2) = 1.
        if (age >= 30f && age < 56f) return Mth.sin(((age - 30f) / 26f) * (float) Math.PI);
        if (age >= 148f && age < 160f) return Mth.sin(((age - 148f) / 12f) * (float) Math.PI);
        return 0f;
    }

    /** gape 0..1 over ages 56..100: opens to 0.55, holds, widens to 0.85, holds, then opens fully */
    private static float gape01(float age) {
        if (age < 56f) return 0f;
        if (age < 100f) {
            // p normalises 56..100 to 0..1. Each stage starts where the previous one ends because
            // smooth(0) = 0, so there are no jumps. Example: age 76.24 gives p = 0.46, exactly
            // 0.55, and age 100 falls through to 1.
            float p = (age - 56f) / 44f;
            if (p < 0.46f) return 0.55f * smooth(p / 0.46f);
            if (p < 0.58f) return 0.55f;                         // hold
            if (p < 0.84f) return 0.55f + 0.30f * smooth((p - 0.58f) / 0.26f);
            if (p < 0.90f) return 0.85f;                         // hold
            return 0.85f + 0.15f * smooth((p - 0.90f) / 0.10f);
        }
        return 1f;
    }

    /** closing 0..1 over ages 124..148 */
    private static float closing01(float age) {
        // 0 until age 124, eases to 1 at 148, then stays 1; it scales the bite window down to
        // zero.
        if (age < 124f) return 0f;
        if (age < 148f) return smooth((age - 124f) / 24f);
        return 1f;
    }

    private static float smooth(float t) {
        // The clamp lets callers pass ratios outside 0..1. Cubic smoothstep 3t² − 2t³ with zero
        // slope at both ends, e.g. t = 0.25 gives 0.0625 × 2.5 = 0.15625.
        t = Mth.clamp(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    // =========================================================================
    //  RENDER
    // =========================================================================

    public MawRenderer(EntityRendererProvider.Context context) { super(context); }

    /**
     * The draw code fetches its own buffers with explicit textures and render types, so this value
     * is not what positions or colours the effect.
     */
    @Override
    public ResourceLocation getTextureLocation(MawOfTheAbyssEntity entity) { return RING_TEX; }

    @Override
    public boolean shouldRender(MawOfTheAbyssEntity entity, Frustum frustum, double x, double y, double z) {
        // The sky part is drawn 95 blocks away from the entity, so a frustum test on the entity
        // itself could hide an effect that is actually on screen.
        return true; // never cull
    }

    @Override
    public void render(MawOfTheAbyssEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {

        // Adding partialTick makes every curve advance smoothly between game ticks instead of
        // stepping once per tick.
        float age = entity.getAge() + partialTick;
        Minecraft mc = Minecraft.getInstance();
        // Without a level there is no time of day to place the mouth, so nothing is drawn.
        if (mc.level == null) return;

        // These two camera vectors become the billboard basis passed to every sky primitive.
        Vector3f L = mc.gameRenderer.getMainCamera().getLeftVector();
        Vector3f U = mc.gameRenderer.getMainCamera().getUpVector();

        // ---- the Maw in the sky ----
        // Placed 95 blocks along the sun direction derived from the time of day.
        float theta = mc.level.getTimeOfDay(partialTick) * (float) (Math.PI * 2.0);
        // Time of day 0..1 becomes an angle on a circle in the XY plane. Example: 0 gives (0, 1,
        // 0), straight up, and 0.25 gives (-1, 0, 0).
        Vector3f sunDir = new Vector3f(-Mth.sin(theta), Mth.cos(theta), 0f);
        // Push/pop confine the 95-block offset to the sky drawing, so the ground wave below uses
        // the untranslated pose.
        poseStack.pushPose();
        poseStack.translate(sunDir.x * 95f, sunDir.y * 95f, sunDir.z * 95f);
        Matrix4f m = poseStack.last().pose();
        drawCelestial(entity, age, m, L, U, buffers);
        poseStack.popPose();

        // ---- execution wave (origin is the entity) ----
        drawGroundWave(entity, age, poseStack.last().pose(), buffers);
    }

    // =========================================================================
    //  CELESTIAL MAW  (origin = mouth center)
    // =========================================================================

    private void drawCelestial(MawOfTheAbyssEntity entity, float age, Matrix4f m, Vector3f L, Vector3f U,
                               MultiBufferSource buffers) {
        // All three curves are evaluated once here and shared by every layer below.
        float mouthA = mouthAlpha(age);
        float closing = closing01(age);
        float gape = gape01(age);

        // All mouth layers are skipped once it is nearly invisible. The galaxy and shockwave
        // further down still run.
        if (mouthA > 0.01f) {
            // ±2% size wobble, period about 2π/0.18 ≈ 35 ticks.
            float breathe = 1.0f + 0.02f * Mth.sin(age * 0.18f);
            float ex = 1.12f * breathe, ey = 0.92f * breathe;          // mouth ellipse
            // Radius of the open hole. It grows from 13.3 to 19 as gape goes 0→1 and is scaled to
            // 0 as closing reaches 1. Example: gape 0.55, closing 0 gives 13.3 + 3.135 = 16.435.
            float window = (13.3f + 5.7f * gape) * (1f - closing);     // bite window
            float gumR = 23f * breathe;    // gum ring radius
            // Fang tips shake only while the jaws are opening, and more as the gape grows.
            float tremor = (age >= 56f && age < 100f) ? 0.3f * Mth.sin(age * 1.9f) * gape : 0f;

            // 1) the void: a dark elliptical ring between the bite window and the gums
            VertexConsumer dark = buffers.getBuffer(BlackHoleRenderTypes.DARKEN);
            // The ring spans from the bite window out to just past the gums. Its opacity follows
            // mouthA, up to 245.
            solidRing(dark, m, L, U, window, gumR + 3f, ex, ey, 5, 2, 3, (int) (245f * mouthA));

            // 2) smoke billows drifting on both sides of the mouth
            float smoke = smokeBoost(age);
            // Even indices go to the right side, odd to the left, five billows each.
            for (int i = 0; i < 10; i++) {
                int side = (i % 2 == 0) ? 1 : -1;
                // drift loops through 0..8 at a per-billow speed, and the hashed offset keeps the
                // billows out of step.
                float drift = ((age * (0.03f + 0.02f * hash(i * 4.4f))) + hash(i * 7.7f) * 8f) % 8f;
                float sx = side * (40.48f + drift * 0.6f) * ex;
                float sy = ((hash(i * 3.1f) - 0.4f) * 14f + drift) * ey;
                float sr = (3.0f + 2.6f * hash(i * 5.9f)) * (1f + smoke);
                // Opacity drops as a billow drifts, to about 0.11 at drift 8, and also breathes
                // slowly with age.
                float sa = Math.max(mouthA, smoke) * (1f - drift / 9f) * (0.7f + 0.3f * Mth.sin(age * 0.1f + i));
                softDisc(dark, m, L, U, sx, sy, sr, 8, 3, 5, (int) (95f * sa));
            }

            // 3) jaw frame: textured ring quad, full-bright
            VertexConsumer ring = buffers.getBuffer(RenderType.entityTranslucentEmissive(RING_TEX));
            // Because of the 0.44 ratio, the gum ring lands on the texture's gum circle. With
            // breathe = 1 this is 23/0.44 ≈ 52.3 units.
            float halfQuad = gumR / 0.44f;    // gum ring fills the texture to r 0.44
            texRect(ring, m, L, U, 0, 0, halfQuad * ex, halfQuad * ey, 255, (int) (255f * mouthA));

            // 4) fangs
            VertexConsumer fang = buffers.getBuffer(RenderType.entityTranslucentEmissive(FANG_TEX));

            // 4a) 19 small, dimmer inner teeth
            for (int i = 0; i < SECONDARY_FANGS; i++) {
                // Evenly spaced angles, rotated 0.13 rad off the large fangs and jittered by up to
                // ±0.06 rad.
                float ang = (float) (Math.PI * 2.0 * i / SECONDARY_FANGS) + 0.13f
                        + (hash(i * 9.1f) - 0.5f) * 0.12f;
                float reach = 0.5f + 1.6f * hash(i * 3.7f);
                // The floor of 1.2 keeps inner teeth from reaching the centre even when the window
                // closes.
                float tipR = Math.max(window - reach + tremor, 1.2f);
                float wHalf = 1.1f + 0.7f * hash(i * 6.3f);
                // Teeth grow from just outside the gums. Their twist is ±1 and their tint is
                // dimmer than the large fangs.
                fangQuad(fang, m, L, U, ang, gumR + 1.0f, tipR, wHalf,
                        (hash(i * 2.9f) - 0.5f) * 2f, ex, ey, 135, (int) (205f * mouthA));
            }

            // 4b) 13 large fangs; broken ones stop short of the bite window
            for (int i = 0; i < PRIMARY_FANGS; i++) {
                float ang = (float) (Math.PI * 2.0 * i / PRIMARY_FANGS)
                        + (hash(i * 7.3f) - 0.5f) * 0.14f;
                // hash(0) is 0, so fang 0 is never broken.
                boolean broken = hash(i * 5.5f) > 0.76f;
                float reach = 1.5f + 3.0f * hash(i * 3.3f);
                // The floor of −1.5 lets tips pass slightly beyond the centre when the window
                // shuts, so the fangs appear to interlock.
                float tipR = Math.max(window - reach + tremor, -1.5f);
                // Broken tips stay well outside the window. Window 16 forces at least 11.8, and
                // window 0 forces at least 3.
                if (broken) tipR = Math.max(tipR, window * 0.55f + 3f);
                float wHalf = 2.1f + 1.1f * hash(i * 8.7f);
                fangQuad(fang, m, L, U, ang, gumR + 2.5f, tipR, wHalf,
                        (hash(i * 4.1f) - 0.5f) * 2.6f, ex, ey, 255, (int) (255f * mouthA));
            }

            // 5) dark seams along the bite edge, stronger as the window narrows
            if (window > 8f && closing < 0.4f) {
                VertexConsumer dark2 = buffers.getBuffer(BlackHoleRenderTypes.DARKEN);
                for (int i = 0; i < 4; i++) {
                    // k = 1, 4, 7, 10, so each seam covers one of thirteen arcs, with gaps between
                    // them.
                    int k = i * 3 + 1;
                    float a0 = (float) (Math.PI * 2.0 * k / 13.0);
                    float a1 = (float) (Math.PI * 2.0 * (k + 1) / 13.0);
                    float rr = window + 1.5f;
                    // 0 at window 19 and 1 at window 13 or less. Window 16 gives 0.5, so seams are
                    // invisible at full gape.
                    float snap = Mth.clamp((19f - window) / 6f, 0f, 1f);
                    int sa = (int) (150f * mouthA * snap);
                    lineGlowRaw(dark2, m, L, U, Mth.cos(a0) * rr * ex, Mth.sin(a0) * rr * ey,
                            Mth.cos(a1) * rr * ex, Mth.sin(a1) * rr * ey, 0.16f, 12, 6, 8, sa);
                }
            }

            // 6) pulsing ember streaks radiating out from the gums
            VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
            for (int i = 0; i < 5; i++) {
                // Each streak has a fixed random direction. The pulse rises and falls between 0
                // and 1 with a per-streak phase.
                float ang = hash(i * 8.3f) * 6.283f;
                float pulse = 0.5f + 0.5f * Mth.sin(age * 0.21f + i * 2.3f);
                float r0 = gumR + 2f, r1 = gumR + 8f + 5f * hash(i * 2.7f);
                // lineGlowRaw fades to zero at the outer end, so streaks taper away from the gums.
                lineGlowRaw(glow, m, L, U, Mth.cos(ang) * r0 * ex, Mth.sin(ang) * r0 * ey,
                        Mth.cos(ang) * r1 * ex, Mth.sin(ang) * r1 * ey, 0.5f,
                        EMBER[0], EMBER[1], EMBER[2], (int) (60f * mouthA * pulse));
            }

            // 7) the eye above the mouth: ember halo with a dark pupil, opening as the mouth fades in
            float eyeOpen = Mth.clamp((age - 30f) / 24f, 0f, 1f);
            // Puts the eye above the mouth centre, about 0.7 × 52.3 × 0.92 ≈ 33.7 units up when
            // breathe is 1.
            float eyeY = 0.7f * halfQuad * ey;
            float pulse = 0.85f + 0.15f * Mth.sin(age * 0.27f);
            // Pulsing ember halo; the second, smaller disc draws a near-black pupil on top of it.
            discFan(glow, m, L, U, 0f, eyeY, 4.2f * eyeOpen * pulse, EMBER, (int) (160f * mouthA * eyeOpen));
            discFan(glow, m, L, U, 0f, eyeY, 1.5f * eyeOpen, new int[]{45, 8, 6}, (int) (230f * mouthA * eyeOpen));

            // 8) embers drifting outward from the bite window, fading in then out
            for (int i = 0; i < 12; i++) {
                float ang = hash(i * 6.6f) * 6.283f;
                // Each ember loops its drift through 0..10 at its own speed, starting 1 unit
                // outside the window and moving 1.4 units out per drift unit.
                float drift = ((age * (0.05f + 0.04f * hash(i * 4.2f))) + hash(i * 9.4f) * 10f) % 10f;
                float rr = window + 1f + drift * 1.4f;
                // Fades in over drift 0..1.5, then fades linearly to 0 at drift 10. Example: drift
                // 6 gives 1 − 4.5/8.5 ≈ 0.47.
                float ea = drift < 1.5f ? drift / 1.5f : Math.max(0f, 1f - (drift - 1.5f) / 8.5f);
                discFan(glow, m, L, U, Mth.cos(ang) * rr * ex, Mth.sin(ang) * rr * ey,
                        0.25f + 0.3f * hash(i * 1.8f), EMBER, (int) (130f * ea * mouthA));
            }

            // 9) heartbeat - a faint orange pulse through the void every 70 ticks
            float rp = (age % 70f) / 70f;
            // Skipped near the end of the bite, when the void between window and gums has nearly
            // vanished.
            if (rp < 0.12f && closing < 0.9f) {
                solidRing(glow, m, L, U, window, gumR, ex, ey, ORANGE[0], ORANGE[1], ORANGE[2],
                        (int) (40f * Mth.sin((rp / 0.12f) * (float) Math.PI) * mouthA));
            }
        }

        // 10) the galaxy, from age 160
        drawGalaxy(age, m, L, U, buffers);

        // 11) expanding shockwave rings in the sky, ages 210..236
        if (age >= 210f && age < 236f) {
            // The front moves 6 units per tick, reaching 156 at age 236, while its opacity falls
            // linearly from 1 to 0.
            VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
            float wr = (age - 210f) * 6.0f;
            float wa = 1f - (age - 210f) / 26f;
            // Four touching bands (white, gold, purple, blue), each fading toward its outer edge.
            annulus(glow, m, L, U, wr, wr + 2.0f, WHITE, (int) (140f * wa));
            annulus(glow, m, L, U, wr + 2.0f, wr + 4.4f, GOLD, (int) (95f * wa));
            annulus(glow, m, L, U, wr + 4.4f, wr + 7.0f, PURPLE, (int) (60f * wa));
            annulus(glow, m, L, U, wr + 7.0f, wr + 9.0f, BLUE, (int) (40f * wa));
        }
    }

    // =========================================================================
    //  GALAXY: a bright point at the mouth that bursts and forms rotating
    //  spiral arms, then fades and shrinks from age 216.
    // =========================================================================

    private void drawGalaxy(float age, Matrix4f m, Vector3f L, Vector3f U, MultiBufferSource buffers) {
        // The galaxy follows the mouth's fade-out at 160.
        if (age < 160f) return;
        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);

        float R = 40f;
        // Rotation freezes between ages 204 and 210, then resumes from 204 without a jump.
        // Example: age 215 gives rotAge 209.
        float rotAge = (age < 204f) ? age : (age < 210f ? 204f : 204f + (age - 210f));
        // 0.01 rad per tick of rotAge.
        float rot = rotAge * 0.010f;          // rotation pauses between ages 204 and 210
        float life = 1f;

        // from age 216: fade out over 28 ticks while shrinking to 0.55x
        if (age >= 216f) {
            // life falls from 1 at age 216 to 0 at 244, and R shrinks from 40 toward 22. Example:
            // age 230 gives life 0.5 and R = 40 × 0.775 = 31.
            life = Mth.clamp(1f - (age - 216f) / 28f, 0f, 1f);
            R *= 0.55f + 0.45f * life;
        }

        // The early return means no arms, stars or dust are drawn before age 176.
        if (age < 176f) {
            // 160..176: a growing bright point
            float p = (age - 160f) / 16f;
            // Radius grows quadratically from 0.2 to 2.8, while opacity rises from 140 to 250.
            float r = 0.2f + 2.6f * p * p;
            discFan(glow, m, L, U, 0, 0, r, WHITE, (int) (140f + 110f * p));
            discFan(glow, m, L, U, 0, 0, r * 2.6f, GOLD, (int) (45f * p));
            return;
        }
        float since = age - 176f;

        // burst flash over the first 8 ticks
        if (since < 8f) {
            // With R = 40 the flash swells from 4 to 42, and its opacity drops from 170 to 68.
            float bp = since / 8f;
            discFan(glow, m, L, U, 0, 0, 4f + bp * R * 0.95f, GOLD, (int) (170f * (1f - bp * 0.6f)));
        }

        // form drives layout (rim size, arm length) and is not scaled by life. Stars start 8 ticks
        // after the burst and dust 12 ticks after it; both fade with life.
        float form = Mth.clamp(since / 28f, 0f, 1f);          // 28 ticks to full
        float starsA = Mth.clamp((since - 8f) / 14f, 0f, 1f) * life;
        float dustA = Mth.clamp((since - 12f) / 14f, 0f, 1f) * life;
        float corePulse = 1f + 0.07f * Mth.sin(age * 0.31f);

        // 1) the core: white on gold
        discFan(glow, m, L, U, 0, 0, R * 0.11f * corePulse, WHITE, (int) (235f * life));
        // The gold halo starts at 40% of its size and reaches full size with form; corePulse adds
        // ±7%.
        discFan(glow, m, L, U, 0, 0, R * 0.24f * (0.4f + 0.6f * form) * corePulse, GOLD, (int) (120f * life));
        // 2) inner accretion rims (rotate with the galaxy)
        annulusRot(glow, m, L, U, R * 0.24f * form, R * 0.36f * form, ORANGE, (int) (68f * life), rot);
        annulusRot(glow, m, L, U, R * 0.34f * form, R * 0.44f * form, CRIMSON, (int) (38f * life), -rot * 0.6f);
        // 3) eight radial spokes
        for (int i = 0; i < 8; i++) {
            // 0.7854 ≈ π/4 spaces the eight spokes. The 1.06/1.25 ratio gives roughly the same
            // 0.85 vertical squash as the rest of the galaxy.
            float ang = i * 0.7854f + rot * 0.5f;
            lineGlowRaw(glow, m, L, U, Mth.cos(ang) * R * 0.2f, Mth.sin(ang) * R * 0.17f,
                    Mth.cos(ang) * R * 1.25f, Mth.sin(ang) * R * 1.06f, 0.8f, GOLD[0], GOLD[1], GOLD[2], (int)(26f * form * life));
        }
        // 4) three spiral arms
        for (int arm = 0; arm < 3; arm++) {
            // 2.0944 ≈ 2π/3 spaces the three arms evenly.
            float armPhase = arm * 2.0944f;
            for (int i = 0; i < 26; i++) {
                float t = i / 26f;
                // All 26 beads show once form exceeds about 0.8. Example: form 0.5 allows t ≤ 0.6,
                // which is beads 0..15.
                if (t > form * 1.2f) break;                 // arms extend as it forms
                float r = R * (0.15f + 0.85f * t);
                // Each arm winds 2.8 rad from inside to outside. The rotation factor drops from
                // 1.3 at the core to 0.8 at the tip, which is what bends the arms over time.
                float ang = armPhase + t * 2.8f + rot * (1.3f - 0.5f * t);  // inner rotates faster
                float px = Mth.cos(ang) * r, py = Mth.sin(ang) * r * 0.85f;
                float size = R * (0.026f + 0.06f * t) * (0.8f + 0.4f * hash(arm * 31f + i));
                // Colour bands by distance: gold, then purple with every fourth bead pink, then
                // purple, then blue.
                int[] col = t < 0.32f ? GOLD : (t < 0.5f ? (i % 4 == 0 ? PINK : PURPLE) : (t < 0.72f ? PURPLE : BLUE));
                // Opacity drops toward the arm tips, down to 55% at the outer end.
                discFan(glow, m, L, U, px, py, size, col, (int)(118f * (1f - t * 0.45f) * life));
            }
        }
        // 5) twinkling stars, all orbiting
        if (starsA > 0.01f) {
            for (int i = 0; i < 120; i++) {
                // Uniform random radii would crowd stars near the centre, because area grows with
                // r; the square root evens this out.
                float rr = R * (0.16f + 0.84f * (float) Math.sqrt(hash(i * 7.7f)));  // even area
                float ang = hash(i * 3.1f) * 6.283f + rot * (0.4f + 0.3f * hash(i * 1.3f));
                float tw = 0.5f + 0.5f * Mth.sin(age * 0.25f + i * 2.3f);
                // Multiples of 6 are blue first, so 24 is blue, not pink. Pink is 8, 16, 32 and so
                // on.
                int[] col = (i % 6 == 0) ? BLUE : (i % 8 == 0 ? PINK : WHITE);
                discFan(glow, m, L, U, Mth.cos(ang) * rr, Mth.sin(ang) * rr * 0.85f,
                        0.15f + 0.32f * hash(i * 5.9f), col, (int) (150f * tw * starsA));
            }
        }
        // 5b) sparks moving outward and fading
        if (form > 0.4f && life > 0.3f) {
            for (int i = 0; i < 6; i++) {
                // p cycles 0..1, carrying each spark from 0.2R to 1.2R while it fades.
                float p = ((age * (0.03f + 0.02f * hash(i * 6.1f))) + hash(i * 2.7f)) % 1f;
                float ang = hash(i * 9.9f) * 6.283f + rot;
                float rr = R * (0.2f + p);
                discFan(glow, m, L, U, Mth.cos(ang) * rr, Mth.sin(ang) * rr * 0.85f,
                        0.4f, WHITE, (int) (140f * (1f - p) * life));
            }
        }
        // 6) outskirt dust
        if (dustA > 0.01f) {
            for (int i = 0; i < 10; i++) {
                // Large, faint puffs between 0.3R and 0.95R, turning at 0.7× the galaxy rate.
                float rr = R * (0.30f + 0.65f * hash(i * 9.7f));
                float ang = hash(i * 4.3f) * 6.283f + rot * 0.7f;
                discFan(glow, m, L, U, Mth.cos(ang) * rr, Mth.sin(ang) * rr * 0.85f,
                        R * (0.12f + 0.12f * hash(i * 2.1f)), i % 2 == 0 ? PURPLE : BLUE, (int) (26f * dustA));
            }
        }
    }

    // =========================================================================
    //  EXECUTION WAVE  (origin = entity position, y-up, sweeps 2.5 b/t)
    // =========================================================================

    private void drawGroundWave(MawOfTheAbyssEntity entity, float age, Matrix4f m, MultiBufferSource buffers) {
        // Zero means no exec tick has been recorded yet, so no wave is drawn.
        int exec = entity.getExecTick();
        if (exec == 0) return;
        float since = age - exec;
        // The wave expands 2.5 blocks per tick. rr ≤ 0 covers frames at or before the exec tick,
        // and 102 is reached after 40.8 ticks.
        float rr = since * 2.5f;
        if (rr <= 0f || rr > 102f) return;
        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);

        // Fades linearly with distance but never below 0.2. Example: rr 51 gives 0.5, and from rr
        // 81.6 onward it stays at 0.2.
        float wa = Mth.clamp(1f - rr / 102f, 0.2f, 1f);
        flatRing(glow, m, rr, rr + 2.2f, WHITE, (int) (150f * wa));
        // The clamp stops the gold inner band from getting a negative inner radius during the
        // first tick, e.g. rr 1 gives 0..1.
        flatRing(glow, m, Math.max(0f, rr - 2.2f), rr, GOLD, (int) (95f * wa));
        flatRing(glow, m, rr + 2.2f, rr + 4.8f, PURPLE, (int) (55f * wa));
        flatRing(glow, m, rr + 4.8f, rr + 6.6f, BLUE, (int) (35f * wa));
    }

    // =========================================================================
    //  PRIMITIVES  - coords in mouth space: cx along L, cy along U
    // =========================================================================

    /** One fang: a tapered quad, wide at baseR and narrow at tipR, with the tip
     *  shifted sideways by twist. */
    private static void fangQuad(VertexConsumer vc, Matrix4f m, Vector3f L, Vector3f U,
                                 float ang, float baseR, float tipR, float halfW, float twist,
                                 float ellipseX, float ellipseY, int tint, int alpha) {
        // The quad is skipped when nearly transparent or when the tip is not at least 1 unit
        // inward of the base, which would flip it.
        if (alpha <= 2 || tipR >= baseR - 1f) return;
        float cA = Mth.cos(ang), sA = Mth.sin(ang);
        // The tangent is perpendicular to the radial direction and is used both for width and for
        // twist.
        float tx = -sA, ty = cA;                       // tangent direction
        float bx = cA * baseR * ellipseX, by = sA * baseR * ellipseY;
        // Twist shifts the tip along the tangent without ellipse scaling.
        float px = cA * tipR * ellipseX + tx * twist, py = sA * tipR * ellipseY + ty * twist;
        // The tip is 22% as wide as the base, giving the taper.
        float bw = halfW, tw = halfW * 0.22f;
        // v = 1 at the base and v = 0 at the tip, so the texture's top row lands at the fang tip.
        emitUV(vc, m, L, U, bx + tx * bw, by + ty * bw, 0, 1, tint, alpha);
        emitUV(vc, m, L, U, bx - tx * bw, by - ty * bw, 1, 1, tint, alpha);
        emitUV(vc, m, L, U, px - tx * tw, py - ty * tw, 1, 0, tint, alpha);
        emitUV(vc, m, L, U, px + tx * tw, py + ty * tw, 0, 0, tint, alpha);
    }

    private static void emitUV(VertexConsumer vc, Matrix4f m, Vector3f L, Vector3f U,
                               float cx, float cy, float u, float v, int tint, int a) {
        // The mouth-space point becomes cx·L + cy·U. The light value 0xF000F0 is full block and
        // sky light, so the fangs look equally bright in any lighting.
        vc.addVertex(m, L.x() * cx + U.x() * cy, L.y() * cx + U.y() * cy, L.z() * cx + U.z() * cy)
                .setColor(tint, tint, tint, a).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0).setNormal(0f, 1f, 0f);
    }

    private static void solidRing(VertexConsumer vc, Matrix4f m, Vector3f L, Vector3f U,
                                  float rIn, float rOut, float ellipseX, float ellipseY,
                                  int r, int g, int b, int a) {
        // Skipped when too faint or when the ring has no width. A negative inner radius is treated
        // as 0.
        if (a <= 1 || rOut <= Math.max(rIn, 0f)) return;
        rIn = Math.max(rIn, 0f);
        // Each segment is a quad from the inner arc to the outer arc with one uniform alpha,
        // unlike annulusRot, whose outer edge fades to zero.
        final int segs = 28;
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2.0 * i / segs);
            float a1 = (float) (Math.PI * 2.0 * (i + 1) / segs);
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0), c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            emitColor(vc, m, L, U, c0 * rIn * ellipseX, s0 * rIn * ellipseY, r, g, b, a);
            emitColor(vc, m, L, U, c1 * rIn * ellipseX, s1 * rIn * ellipseY, r, g, b, a);
            emitColor(vc, m, L, U, c1 * rOut * ellipseX, s1 * rOut * ellipseY, r, g, b, a);
            emitColor(vc, m, L, U, c0 * rOut * ellipseX, s0 * rOut * ellipseY, r, g, b, a);
        }
    }

    private static void emitColor(VertexConsumer vc, Matrix4f m, Vector3f L, Vector3f U,
                                  float cx, float cy, int r, int g, int b, int a) {
        // Writes only position and colour, unlike emitUV, which also writes UV, overlay, light and
        // normal.
        vc.addVertex(m, L.x() * cx + U.x() * cy, L.y() * cx + U.y() * cy, L.z() * cx + U.z() * cy)
                .setColor(r, g, b, a);
    }

    private static void discFan(VertexConsumer vc, Matrix4f m, Vector3f L, Vector3f U,
                                float cx, float cy, float radius, int[] col, int centerA) {
        // Skipped when nearly invisible or vanishingly small.
        if (centerA <= 1 || radius <= 0.01f) return;
        final int segs = 16;
        float ox = L.x() * cx + U.x() * cy, oy = L.y() * cx + U.y() * cy, oz = L.z() * cx + U.z() * cy;
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2.0 * i / segs), a1 = (float) (Math.PI * 2.0 * (i + 1) / segs);
            float c0 = Mth.cos(a0) * radius, s0 = Mth.sin(a0) * radius, c1 = Mth.cos(a1) * radius, s1 = Mth.sin(a1) * radius;
            vc.addVertex(m, ox, oy, oz).setColor(col[0], col[1], col[2], centerA);
            // Repeating the centre vertex makes each wedge a quad with two coincident corners, so
            // it draws as a triangle. The rim alpha of 0 gives a radial falloff.
            vc.addVertex(m, ox, oy, oz).setColor(col[0], col[1], col[2], centerA);
            vc.addVertex(m, ox + L.x() * c0 + U.x() * s0, oy + L.y() * c0 + U.y() * s0, oz + L.z() * c0 + U.z() * s0).setColor(col[0], col[1], col[2], 0);
            vc.addVertex(m, ox + L.x() * c1 + U.x() * s1, oy + L.y() * c1 + U.y() * s1, oz + L.z() * c1 + U.z() * s1).setColor(col[0], col[1], col[2], 0);
        }
    }

    private static void softDisc(VertexConsumer vc, Matrix4f m, Vector3f L, Vector3f U,
                                 float cx, float cy, float radius, int r, int g, int b, int a) {
        // Same wedge construction as discFan, with 12 segments and separate colour ints.
        if (a <= 1) return;
        final int segs = 12;
        float ox = L.x() * cx + U.x() * cy, oy = L.y() * cx + U.y() * cy, oz = L.z() * cx + U.z() * cy;
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2.0 * i / segs), a1 = (float) (Math.PI * 2.0 * (i + 1) / segs);
            float c0 = Mth.cos(a0) * radius, s0 = Mth.sin(a0) * radius, c1 = Mth.cos(a1) * radius, s1 = Mth.sin(a1) * radius;
            vc.addVertex(m, ox, oy, oz).setColor(r, g, b, a);
            vc.addVertex(m, ox, oy, oz).setColor(r, g, b, a);
            vc.addVertex(m, ox + L.x() * c0 + U.x() * s0, oy + L.y() * c0 + U.y() * s0, oz + L.z() * c0 + U.z() * s0).setColor(r, g, b, 0);
            vc.addVertex(m, ox + L.x() * c1 + U.x() * s1, oy + L.y() * c1 + U.y() * s1, oz + L.z() * c1 + U.z() * s1).setColor(r, g, b, 0);
        }
    }

    private static void lineGlowRaw(VertexConsumer vc, Matrix4f m, Vector3f L, Vector3f U,
                                    float x0, float y0, float x1, float y1, float halfW, int r, int g, int b, int a) {
        if (a <= 1) return;
        float dx = x1 - x0, dy = y1 - y0;
        // The minimum length avoids division by zero when both endpoints coincide.
        float len = Math.max(0.001f, (float) Math.sqrt(dx * dx + dy * dy));
        // Unit perpendicular scaled to halfW, so the strip is 2·halfW wide. Alpha is a at the
        // start and 0 at the end.
        float px = -dy / len * halfW, py = dx / len * halfW;
        emitColor(vc, m, L, U, x0 - px, y0 - py, r, g, b, a);
        emitColor(vc, m, L, U, x0 + px, y0 + py, r, g, b, a);
        emitColor(vc, m, L, U, x1 + px, y1 + py, r, g, b, 0);
        emitColor(vc, m, L, U, x1 - px, y1 - py, r, g, b, 0);
    }

    private static void annulus(VertexConsumer vc, Matrix4f m, Vector3f L, Vector3f U,
                                float rIn, float rOut, int[] col, int a) {
        annulusRot(vc, m, L, U, rIn, rOut, col, a, 0f);
    }

    private static void annulusRot(VertexConsumer vc, Matrix4f m, Vector3f L, Vector3f U,
                                   float rIn, float rOut, int[] col, int a, float rot) {
        // Skipped when faint or when rOut ≤ rIn. Alpha goes from a at the inner edge to 0 at the
        // outer edge.
        if (a <= 1 || rOut <= rIn) return;
        final int segs = 24;
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2.0 * i / segs) + rot, a1 = (float) (Math.PI * 2.0 * (i + 1) / segs) + rot;
            // Squashes only the vertical axis, matching the galaxy's 0.85 tilt, and ignores any
            // mouth ellipse.
            float e = 0.85f;
            emitColor(vc, m, L, U, Mth.cos(a0) * rIn, Mth.sin(a0) * rIn * e, col[0], col[1], col[2], a);
            emitColor(vc, m, L, U, Mth.cos(a1) * rIn, Mth.sin(a1) * rIn * e, col[0], col[1], col[2], a);
            emitColor(vc, m, L, U, Mth.cos(a1) * rOut, Mth.sin(a1) * rOut * e, col[0], col[1], col[2], 0);
            emitColor(vc, m, L, U, Mth.cos(a0) * rOut, Mth.sin(a0) * rOut * e, col[0], col[1], col[2], 0);
        }
    }

    private static void texRect(VertexConsumer vc, Matrix4f m, Vector3f L, Vector3f U,
                                float cx, float cy, float halfW, float halfH, int tint, int a) {
        // A single camera-facing quad centred on (cx, cy). The corner offset −L, −U gets UV (0,
        // 1), and the +U edge gets v = 0.
        if (a <= 1) return;
        float ox = L.x() * cx + U.x() * cy, oy = L.y() * cx + U.y() * cy, oz = L.z() * cx + U.z() * cy;
        vc.addVertex(m, ox - L.x() * halfW - U.x() * halfH, oy - L.y() * halfW - U.y() * halfH, oz - L.z() * halfW - U.z() * halfH)
                .setColor(tint, tint, tint, a).setUv(0, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0f, 1f, 0f);
        vc.addVertex(m, ox + L.x() * halfW - U.x() * halfH, oy + L.y() * halfW - U.y() * halfH, oz + L.z() * halfW - U.z() * halfH)
                .setColor(tint, tint, tint, a).setUv(1, 1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0f, 1f, 0f);
        vc.addVertex(m, ox + L.x() * halfW + U.x() * halfH, oy + L.y() * halfW + U.y() * halfH, oz + L.z() * halfW + U.z() * halfH)
                .setColor(tint, tint, tint, a).setUv(1, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0f, 1f, 0f);
        vc.addVertex(m, ox - L.x() * halfW + U.x() * halfH, oy - L.y() * halfW + U.y() * halfH, oz - L.z() * halfW + U.z() * halfH)
                .setColor(tint, tint, tint, a).setUv(0, 0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0f, 1f, 0f);
    }

    /** horizontal flat ring on the ground - XZ space: origin is entity, y up */
    private static void flatRing(VertexConsumer vc, Matrix4f m, float rIn, float rOut, int[] col, int aIn) {
        // Unlike the sky primitives, this ignores L and U and lies in the pose's XZ plane at
        // height 0.15, so it stays flat on the ground. It has 36 segments.
        if (aIn <= 1 || rOut <= rIn) return;
        final int segs = 36;
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2.0 * i / segs), a1 = (float) (Math.PI * 2.0 * (i + 1) / segs);
            vc.addVertex(m, Mth.cos(a0) * rIn, 0.15f, Mth.sin(a0) * rIn).setColor(col[0], col[1], col[2], aIn);
            vc.addVertex(m, Mth.cos(a1) * rIn, 0.15f, Mth.sin(a1) * rIn).setColor(col[0], col[1], col[2], aIn);
            vc.addVertex(m, Mth.cos(a1) * rOut, 0.15f, Mth.sin(a1) * rOut).setColor(col[0], col[1], col[2], 0);
            vc.addVertex(m, Mth.cos(a0) * rOut, 0.15f, Mth.sin(a0) * rOut).setColor(col[0], col[1], col[2], 0);
        }
    }

    private static float hash(float n) {
        // Returns the fractional part, in [0, 1). It is deterministic, and hash(0) = 0, so index 0
        // in every loop gets the same fixed value.
        double s = Math.sin(n * 12.9898) * 43758.5453;
        return (float) (s - Math.floor(s));
    }
}
