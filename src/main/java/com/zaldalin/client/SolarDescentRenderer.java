/*
 * Renders a timed solar spectacle for one entity, with the entity's interpolated age choosing
 * every phase. render builds a screen-aligned basis from the main camera and derives the sun's
 * radius and brightness for the current phase. It then draws, in order, the textured corona and
 * surface cards, glowing limb filaments and prominences, inward rays, shockwave rings, the aimed
 * beam, ground scars, strike pillars and a closing ring. Randomness comes from java.util.Random
 * seeded by entity id plus a time bucket or cycle count, so repeated frames within a bucket give
 * identical shapes. All geometry is built in the entity's pose space, and sun-centred parts are
 * raised by SUNH.
 */
package com.zaldalin.client;

import com.zaldalin.SolarDescentEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The descent — a camera-facing star with corona, limb filaments and prominences,
 * a breath beam, ground scars and shockwave rings, driven entirely by the entity's age.
 *
 * The camera basis is built off an up-axis chosen away from the view direction,
 * so it never degenerates when the camera pitches near ±90°.
 */
public class SolarDescentRenderer extends EntityRenderer<SolarDescentEntity> {

    // Photosphere colors.
    private static final int[] WHITEHOT = {255, 248, 220};
    /**
     * Each colour is an RGB triple in 0–255, read by quad as indices 0, 1 and 2.
     */
    private static final int[] YELLOW   = {255, 214, 64};
    private static final int[] GOLD     = {255, 200, 80};
    private static final int[] SUNFIRE  = {255, 130, 15};
    private static final int[] CRIMSON  = {225, 62, 16};

    // Height of the sun's center above the entity.
    private static final float SUNH = 26f;

    /**
     * The atlas is sampled as equal vertical strips, so this count must match the texture's frame
     * count or frames will be cut mid-image.
     */
    private static final int SUN_FRAMES = 36;      // frames in the sun surface atlas
    private static final int CORONA_FRAMES = 30;   // frames in the corona atlas

    public SolarDescentRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(SolarDescentEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Adding partialTick gives a fractional age, so every phase below moves smoothly between
        // ticks rather than stepping once per tick.
        float age = entity.getAge() + partialTick;
        // Fade everything out over the 20 ticks before age 290.
        float out = Mth.clamp((290f - age) / 20f, 0f, 1f);
        // Returning before pushPose keeps the pose stack balanced; after the push there is no
        // early exit before popPose.
        if (out <= 0.01f) return;

        poseStack.pushPose();
        // Every vertex below goes through this matrix, so all coordinates are relative to the
        // entity's origin.
        Matrix4f pose = poseStack.last().pose();

        Camera cam = Minecraft.getInstance().gameRenderer.getMainCamera();
        Vector3f fwd = cam.getLookVector();
        Vec3 viewDir = new Vec3(fwd.x(), fwd.y(), fwd.z());
        // Pick an anchor axis away from the view direction so the camera basis
        // never degenerates.
        Vec3 anchor = Math.abs(viewDir.y) > 0.95 ? new Vec3(0, 0, 1) : new Vec3(0, 1, 0);
        // Gram–Schmidt step: removes the part of the anchor along the view. Looking along +X gives
        // view (1,0,0), anchor (0,1,0), dot 0, so up stays (0,1,0).
        Vec3 uVec = anchor.subtract(viewDir.scale(anchor.dot(viewDir))).normalize(); // world "up" on screen
        // Continuing that example, (1,0,0) × (0,1,0) gives right = (0,0,1); right and up span the
        // plane facing the camera.
        Vec3 rVec = viewDir.cross(uVec).normalize();                                  // screen-right
        Vector3f camRight = new Vector3f((float) rVec.x, (float) rVec.y, (float) rVec.z);
        Vector3f camUp = new Vector3f((float) uVec.x, (float) uVec.y, (float) uVec.z);

        // ── Phases by age ─────────────────────────────────────────────────────
        //   0–20 hidden · 20–50 the sun is born · 50–98 alive, beating
        //   98–110 collapse · 110–236 breath + scars
        float birthT = Mth.clamp((age - 20f) / 30f, 0f, 1f);
        float collapseT = Mth.clamp((age - 98f) / 12f, 0f, 1f);
        float sinceBreath = age - 110f;
        // Heartbeat covers ages just after 50 through 98 inclusive; each beat lasts 16 ticks.
        boolean heartbeat = age > 50f && age <= 98f;

        float sunR;
        float bright = 1f;
        if (age <= 98f) {
            // Smoothstep of birthT; at age 35 birthT is 0.5, the smoothstep is 0.5 and the radius
            // is 5.5.
            sunR = 11.0f * (birthT * birthT * (3f - 2f * birthT)); // born smoothly to 11
            bright = 1f;
            if (heartbeat) {
                // Position within the current 16-tick beat, in [0,1). At age 58 it is 0.5,
                // sin(π/2) = 1, and the radius peaks at 1.12 × 11 = 12.32.
                float beat = ((age - 50f) % 16f) / 16f;
                sunR *= 1f + 0.12f * Mth.sin(beat * (float) Math.PI); // up to ×1.12 pulse
            }
        } else if (age <= 110f) {
            // Squaring collapseT makes the shrink start slowly and then speed up. At age 104,
            // collapseT is 0.5, so the radius is lerp(0.25, 11, 1.6) = 8.65 and bright is 1.6.
            sunR = Mth.lerp(collapseT * collapseT, 11.0f, 1.6f);
            bright = 1f + collapseT * 1.2f;
        } else if (sinceBreath < 8f) {
            // Over the 8 ticks after age 110 the radius grows from 1.6 toward 5.6 while bright
            // drops from 1.5 toward 0.54.
            sunR = 1.6f + sinceBreath * 0.5f;        // rebound
            bright = 1.5f - sinceBreath * 0.12f;
        } else if (age > 230f) {
            // Only reached once the rebound window has passed; the radius and bright both reach
            // zero at age 270.
            float dieT = Mth.clamp((age - 230f) / 40f, 0f, 1f);
            sunR = 3.85f * (1f - dieT);              // dies away
            bright = 0.7f * (1f - dieT);
        } else {
            // Between the rebound and age 230 the sun flickers between radii 2.8 and 3.6.
            sunR = 3.2f + 0.4f * Mth.sin(age * 1.3f);
        }

        // ── 1. Corona ─────────────────────────────────────────────────────────
        if (sunR > 0.2f && bright > 0.02f) {
            // bright can reach 2.2 during collapse, so it is capped at 1 here; the pulse boost
            // below is capped again at 1.
            float coronaA = Math.min(1f, bright) * out;
            if (heartbeat) {
                float beat = ((age - 50f) % 16f) / 16f;
                coronaA = Math.min(1f, coronaA * (1f + 0.55f * Mth.sin(beat * (float) Math.PI)));
            } else if (collapseT > 0f && age <= 110f) {
                coronaA = Math.min(1f, coronaA * (1f + 0.6f * collapseT));
            }
            // The corona goes first, then the surface card, each into its own textured buffer.
            drawCorona(pose, buffers, age, sunR, coronaA, camRight, camUp);
            // Textured photosphere card over the corona.
            drawSunFace(pose, buffers, age, sunR, Math.min(1f, bright) * out, camRight, camUp);
        }

        // ── 2. Glow geometry: limb filaments and prominences ──────────────────
        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
        // bright is passed unclamped here; values above 1 enable drawSun's white-hot core.
        if (sunR > 0.2f && bright > 0.02f) {
            drawSun(pose, glow, entity.getId(), age, sunR, bright * out, camRight, camUp);
        }

        // ── 3. Inward light-pull rays during birth and collapse ───────────────
        if ((age > 20f && age <= 50f) || (age > 98f && age <= 110f)) {
            // Rays advance 0.05 of their path per tick at birth (a 20-tick cycle) and 0.22 during
            // collapse (about 4.5 ticks).
            float pullSpeed = age <= 50f ? 0.05f : 0.22f;
            float rayA = age <= 50f ? birthT : 0.6f + 0.4f * collapseT;
            // A fixed seed per entity keeps the angles, pitches and offsets of all 9 rays
            // identical every frame; only flow moves them.
            Random rrand = new Random(entity.getId() * 3163L);
            for (int r = 0; r < 9; r++) {
                float a = rrand.nextFloat() * (float) Math.PI * 2f;
                float pitch = (rrand.nextFloat() - 0.3f) * 1.2f;
                float far = 30f + rrand.nextFloat() * 16f;
                // The random offset staggers the rays, so each restarts at its far end at a
                // different time as flow wraps from 1 back to 0.
                float flow = ((age * pullSpeed + rrand.nextFloat()) % 1f);
                float d0 = far * (1f - flow);
                // The inner end is kept at least half a block outside the current sun radius.
                float d1 = Math.max(sunR + 0.5f, d0 - 8f);
                segment(glow, pose, Mth.cos(a) * d0, SUNH + Mth.sin(pitch) * d0 * 0.4f, Mth.sin(a) * d0,
                        Mth.cos(a) * d1, SUNH + Mth.sin(pitch) * d1 * 0.4f, Mth.sin(a) * d1,
                        0.15f, GOLD, (int) (130f * rayA * out));
            }
        }

        // ── 4. Heartbeat shockwaves ───────────────────────────────────────────
        if (heartbeat) {
            // This is the same 16-tick beat as the size pulse, so a new ring starts each time the
            // sun begins to swell.
            float local = (age - 50f) % 16f;
            float ringP = local / 16f;
            // The ring grows from radius 2 to 38 over one beat and thins from width 2.2 to 1.32,
            // while its alpha falls from 160 to 0.
            drawFlatRing(pose, glow, 0.25f, 2f + ringP * 36f, 2.2f * (1f - ringP * 0.4f),
                    SUNFIRE, (int) (160f * (1f - ringP) * out));
            // The inner gold ring travels at 0.8 of the outer ring's speed, so it trails behind
            // it.
            drawFlatRing(pose, glow, 0.2f, 2f + ringP * 36f * 0.8f, 1.2f,
                    GOLD, (int) (100f * (1f - ringP) * out));
        }

        // ── 5. The breath beam ────────────────────────────────────────────────
        // Fades in over 3 ticks from age 110 and fades out over ages 230–236.
        if (sinceBreath >= 0f && age <= 236f) {
            float beamFade;
            if (age > 230f) {
                // At age 233 this gives 0.5; at 236 it gives 0.
                beamFade = 1f - (age - 230f) / 6f;
            } else {
                // At age 111.5, sinceBreath is 1.5 and the fade is 0.5; it is full from age 113.
                beamFade = Math.min(1f, sinceBreath / 3f);
            }
            drawBreath(pose, glow, entity.getId(), age, entity.getAimYaw(), entity.getAimPitch(), beamFade * out);
        }

        // ── 6. Scar trail: glowing ground spots that cool after age 230 ───────
        if (!entity.scarTrail.isEmpty()) {
            // Cooling takes 60 ticks from age 230 and cuts alpha by at most 70%.
            float coolT = age > 230f ? Mth.clamp((age - 230f) / 60f, 0f, 1f) : 0f;
            int s = 0;
            for (Vec3 hit : entity.scarTrail) {
                // Offsetting the phase by the spot's index keeps neighbouring spots pulsing out of
                // step.
                float pulse = 0.8f + 0.2f * Mth.sin(age * 0.3f + s);
                int a = (int) (90f * pulse * (1f - coolT * 0.7f) * out);
                // Scar positions are used directly as coordinates in this pose, i.e. relative to
                // the entity, with only x and z read.
                drawGroundDiscAt(pose, glow, (float) hit.x, (float) hit.z, 3.2f, 0.12f, SUNFIRE, a);
                drawGroundDiscAt(pose, glow, (float) hit.x, (float) hit.z, 1.4f, 0.15f, GOLD, (int) (a * 0.8f));
                s++;
            }
        }

        // ── 7. The current strike at the beam's ground hit point ──────────────
        if (sinceBreath > 2f && age <= 230f) {
            // The pillars are drawn once the beam is more than 2 ticks old, at the point the
            // current aim maps to.
            Vec3 hit = SolarDescentEntity.groundHit(entity.getAimYaw(), entity.getAimPitch());
            // Twin spiral pillars rising from the aim point.
            for (int tw = 0; tw < 2; tw++) {
                // The second pillar is offset by π, so the two spiral on opposite sides of the aim
                // point.
                float twist = age * 0.5f + tw * (float) Math.PI;
                for (int seg = 0; seg < 5; seg++) {
                    // f runs 0 to 0.8, and each segment spans 0.2 of f, so the top segment ends at
                    // height 7 with radius widening from 0.8 toward 2.
                    float f = seg / 5f;
                    float r = 0.8f + f * 1.2f;
                    float a0 = twist + f * 4f;
                    segment(glow, pose,
                            (float) hit.x + Mth.cos(a0) * r, f * 7f, (float) hit.z + Mth.sin(a0) * r,
                            (float) hit.x + Mth.cos(a0 + 0.8f) * r, (f + 0.2f) * 7f, (float) hit.z + Mth.sin(a0 + 0.8f) * r,
                            0.35f, tw == 0 ? SUNFIRE : GOLD, (int) (140f * out));
                }
            }
        }

        // 8. Expanding crimson ring from age 266.
        float sinceEnd = age - 266f;
        if (sinceEnd >= 0f) {
            // The ring spans ages 266–290: the radius grows from 2 to 32 and alpha falls to 0. The
            // global fade also reaches zero at age 290.
            float p = sinceEnd / 24f;
            drawFlatRing(pose, glow, 0.2f, 2f + p * 30f, 1.6f, CRIMSON, (int) (110f * (1f - p) * out));
        }

        // Matches the pushPose above; every path after the early return reaches this line.
        poseStack.popPose();
    }

    // ── The sun's surface ─────────────────────────────────────────────────────

    private void drawSun(Matrix4f pose, VertexConsumer glow, int entityId, float age,
                         float r, float bright, Vector3f camRight, Vector3f camUp) {
        // 1. White-hot core disc while brightness exceeds 1.
        if (bright > 1f) {
            // Appears only while bright exceeds 1, during collapse and early rebound; at age 104
            // (bright 1.6) its alpha is 200 × 0.6 = 120.
            drawDisc(pose, glow, 0, SUNH, 0, r * 0.9f, WHITEHOT, (int) Math.min(255, 200 * (bright - 1f)), camRight, camUp);
        }

        // 2. Short curved filaments out from the limb, re-rolled every 5 ticks.
        Random jrand = new Random(entityId * 911L + (long) (age / 5f));
        for (int k = 0; k < 22; k++) {
            float a = jrand.nextFloat() * (float) Math.PI * 2f;
            float roll = jrand.nextFloat();                 // three length classes
            // 68% of filaments are short (5–15% of r), 25% medium (16–31%), and 7% long (34–64%).
            float len = roll < 0.68f ? r * (0.05f + jrand.nextFloat() * 0.1f)
                    : roll < 0.93f ? r * (0.16f + jrand.nextFloat() * 0.15f) : r * (0.34f + jrand.nextFloat() * 0.3f);
            boolean huge = roll >= 0.93f;
            float curve = (jrand.nextFloat() - 0.5f) * 0.45f; // bend within the disc plane
            float px = 0, py = 0, pz = 0;
            // Four points and three segments per filament; each point lies in the camera-facing
            // plane at angle ang and distance dist from the centre.
            for (int s = 0; s <= 3; s++) {
                float t = s / 3f;
                float ang = a + curve * t * t;
                // Starting at 0.97 r tucks the root just inside the limb, so no gap shows between
                // disc and filament.
                float dist = r * 0.97f + len * t;
                float ca = Mth.cos(ang), sa = Mth.sin(ang);
                float x = (camRight.x() * ca + camUp.x() * sa) * dist,
                      y = (camRight.y() * ca + camUp.y() * sa) * dist,
                      z = (camRight.z() * ca + camUp.z() * sa) * dist;
                if (s > 0) {
                    float w = r * 0.022f * (1f - t * 0.65f); // tapering width
                    // The first segment is yellow and the later ones gold; only a long filament's
                    // tip is white-hot.
                    int[] jc = huge && s == 3 ? WHITEHOT : s >= 2 ? GOLD : YELLOW;
                    segment(glow, pose, px, SUNH + py, pz, x, SUNH + y, z, w, jc,
                            (int) ((150f - 110f * t) * bright));
                }
                px = x; py = y; pz = z;
            }
        }

        // 3. Prominences — 18 slots, each re-seeded at the start of every cycle.
        for (int slot = 0; slot < 18; slot++) {
            // The seed depends only on entity and slot, so each slot's period and phase stay
            // constant for the entity's whole life.
            Random pr = new Random(entityId * 7919L + slot * 524287L);
            float period = 90f + pr.nextFloat() * 80f;
            float phase = pr.nextFloat();
            float cycle = age / period + phase;
            // gen counts finished cycles, and life is the fraction through the current one. With
            // period 120, phase 0.25 and age 150, cycle is 1.5, gen is 1 and life is 0.5 (peak
            // eruption).
            int gen = (int) cycle;
            float life = cycle - gen;
            // XOR with the cycle count gives each new cycle a fresh shape while keeping it fixed
            // within the cycle.
            drawProminence(pose, glow, pr.nextLong() ^ (gen * 668265263L), slot, life, age, r, bright, camRight, camUp);
        }
    }

    /** One prominence: an arch from the limb that rises and falls over its life,
     *  swaying with noise, sometimes with a side branch. */
    private void drawProminence(Matrix4f pose, VertexConsumer glow, long seed, int slot,
                                float life, float age, float r, float bright,
                                Vector3f camRight, Vector3f camUp) {
        Random g = new Random(seed);
        // All shape parameters come from this one Random in a fixed order; reordering these calls
        // changes every prominence.
        float a0 = g.nextFloat() * (float) (Math.PI * 2);
        float span = 0.10f + g.nextFloat() * 0.34f;
        // The product of two uniforms leans toward small values, so most arches lift about 0.16 r,
        // and a few approach 1.21 r.
        float maxLift = r * (0.16f + 1.05f * g.nextFloat() * g.nextFloat()); // apex lift (occasional giants)
        float n1 = g.nextFloat() * 6.28f, n2 = g.nextFloat() * 6.28f, n3 = g.nextFloat() * 6.28f; // 3 noise seeds
        float speed = 0.04f + g.nextFloat() * 0.05f;                  // noise drift rate
        float breatheAmp = 0.05f + g.nextFloat() * 0.10f;             // ±5–15% life swell
        boolean branches = g.nextFloat() < 0.35f;                     // sometimes a forked prominence
        float branchAt = 0.35f + g.nextFloat() * 0.35f;               // 35–70% of the way along (varied forks)

        // The envelope is 0 at the start and end of life and 1 at life 0.5; the 0.75 exponent
        // broadens the bright middle.
        float env = (float) Math.pow(Mth.sin(life * (float) Math.PI), 0.75f); // eruption envelope
        float breathe = 1f + breatheAmp * lnoise(age * 0.03f, n2, n3, n1);
        float lift = maxLift * env * breathe;
        // Arches too low to see are skipped entirely, including their branch.
        if (lift < r * 0.02f) return;

        // Normal of the disc plane (camRight × camUp), for out-of-plane sway.
        float nx = camRight.y() * camUp.z() - camRight.z() * camUp.y();
        float ny = camRight.z() * camUp.x() - camRight.x() * camUp.z();
        float nz = camRight.x() * camUp.y() - camRight.y() * camUp.x();
        int segs = 12;
        // Tall arches (lift over 0.4 r) are drawn brighter and wider than small ones.
        float baseAlpha = (maxLift > r * 0.4f ? 155f : 120f) * bright * (0.35f + 0.65f * env);
        float baseW = r * (maxLift > r * 0.4f ? 0.042f : 0.026f);

        float px = 0, py = 0, pz = 0;
        float bx = 0, by = 0, bz = 0, bang = 0;
        boolean branchSet = false;
        // Thirteen points give 12 segments; the feet (t = 0 and 1) sit on the limb because arch is
        // 0 there.
        for (int s = 0; s <= segs; s++) {
            float t = (float) s / segs;
            float arch = Mth.sin(t * (float) Math.PI);                       // 0 at ends, 1 at apex
            float bend = 0.34f * arch * lnoise(t * 5.1f + age * speed, n1, n2, n3);       // radial tug
            float wobble = 0.05f * arch * lnoise(t * 3.3f + age * speed * 0.6f, n2, n3, n1); // lateral drift
            float twist = 0.22f * arch * lnoise(t * 4.2f - age * speed * 0.8f, n3, n1, n2);  // out-of-plane sway
            float ang = a0 + span * t + wobble;
            // bend varies the radius only where arch is non-zero, so the feet never move off the
            // limb.
            float dist = r * 0.97f + lift * (arch + bend);
            float ca = Mth.cos(ang), sa = Mth.sin(ang);
            float x = (camRight.x() * ca + camUp.x() * sa) * dist + nx * lift * twist;
            float y = (camRight.y() * ca + camUp.y() * sa) * dist + ny * lift * twist;
            float z = (camRight.z() * ca + camUp.z() * sa) * dist + nz * lift * twist;
            if (s > 0) {
                float taper = 0.3f + 0.85f * arch * (0.8f + 0.3f * lnoise(t * 7.7f + age * 0.02f, n3, n2, n1));
                // Colour runs from gold at the feet through sunfire to crimson near the apex.
                int[] color = arch > 0.75f ? CRIMSON : arch > 0.4f ? SUNFIRE : GOLD;
                segment(glow, pose, px, SUNH + py, pz, x, SUNH + y, z, baseW * taper, color,
                        (int) (baseAlpha * (0.3f + 0.7f * arch)));
            }
            // Records the first point at or beyond branchAt; the branch grows from it.
            if (branches && !branchSet && t >= branchAt) {
                bx = x; by = y; bz = z; bang = ang; branchSet = true;
            }
            px = x; py = y; pz = z;
        }

        // Branches show only while the envelope is above 0.3, so they appear after the arch has
        // risen and vanish before it falls.
        if (branches && branchSet && env > 0.3f) {
            // Derived from the prominence seed, so the branch keeps its shape for the whole cycle.
            Random b = new Random(seed * 31L);
            float bLen = lift * (0.3f + b.nextFloat() * 0.35f);
            float bCurve = (b.nextFloat() - 0.5f) * 0.6f;
            float pbx = bx, pby = by, pbz = bz;
            for (int s = 1; s <= 4; s++) {
                float t = s / 4f;
                float ang = bang + bCurve * t;
                // Distance from the fork point grows with t and is lightly perturbed by noise; the
                // 0.35 factor below keeps the branch short.
                float out = bLen * t * (1f + 0.2f * lnoise(t * 4f + age * speed, n2, n1, n3));
                float ca = Mth.cos(ang), sa = Mth.sin(ang);
                float x = pbx + (camRight.x() * ca + camUp.x() * sa) * out * 0.35f;
                float y = pby + (camRight.y() * ca + camUp.y() * sa) * out * 0.35f;
                float z = pbz + (camRight.z() * ca + camUp.z() * sa) * out * 0.35f;
                segment(glow, pose, pbx, SUNH + pby, pbz, x, SUNH + y, z,
                        baseW * 0.5f * (1f - t * 0.6f), CRIMSON, (int) (baseAlpha * 0.6f * (1f - t)));
                pbx = x; pby = y; pbz = z;
            }
        }
    }

    /** Cheap deterministic multi-octave "noise" in [-1, 1] — sum of sines with
     *  per-prominence seeds. */
    private static float lnoise(float t, float p1, float p2, float p3) {
        // The weights 0.55, 0.3 and 0.15 sum to 1, so the result stays within [-1, 1].
        return 0.55f * Mth.sin(t + p1) + 0.3f * Mth.sin(t * 2.37f + p2) + 0.15f * Mth.sin(t * 5.13f + p3);
    }

    // ── Textured faces ────────────────────────────────────────────────────────

    /** Two counter-rotating, double-sided camera-facing corona quads, animated
     *  from the corona atlas. */
    private static void drawCorona(Matrix4f pose, MultiBufferSource buffers, float age,
                                   float r, float alpha, Vector3f camRight, Vector3f camUp) {
        if (alpha <= 0.02f) return;
        VertexConsumer tex = buffers.getBuffer(BlackHoleRenderTypes.CORONA);
        for (int layer = 0; layer < 2; layer++) {
            // The two layers turn in opposite directions at different rates; the 1.9 offset keeps
            // them from lining up at age 0.
            float rot = layer == 0 ? age * 0.011f : -age * 0.0075f + 1.9f;
            float s = r * (layer == 0 ? 2.75f : 3.05f);
            // The atlas advances one frame every 2 ticks, and layer 1 is 15 frames ahead. At age
            // 40, layer 0 shows frame 20 and layer 1 shows frame 5.
            int frame = ((int) (age / 2f) + layer * 15) % CORONA_FRAMES;
            // Frames are stacked vertically, so frame k covers v from k/30 to (k+1)/30.
            float v0 = frame / (float) CORONA_FRAMES, v1 = (frame + 1) / (float) CORONA_FRAMES;
            int a = (int) (255f * alpha * (layer == 0 ? 0.9f : 0.6f));
            float cr = Mth.cos(rot), sr = Mth.sin(rot);
            // Rotates camRight and camUp by rot within the screen plane, scaled to the half-size
            // s, giving the quad's two half-axes.
            float lx = (camRight.x() * cr + camUp.x() * sr) * s,
                  ly = (camRight.y() * cr + camUp.y() * sr) * s,
                  lz = (camRight.z() * cr + camUp.z() * sr) * s;
            float ux = (camUp.x() * cr - camRight.x() * sr) * s,
                  uy = (camUp.y() * cr - camRight.y() * sr) * s,
                  uz = (camUp.z() * cr - camRight.z() * sr) * s;
            tex.addVertex(pose, -lx + ux, SUNH - ly + uy, -lz + uz).setColor(255, 255, 255, a).setUv(0, v0).setLight(0xF000F0);
            tex.addVertex(pose,  lx + ux, SUNH + ly + uy,  lz + uz).setColor(255, 255, 255, a).setUv(1, v0).setLight(0xF000F0);
            tex.addVertex(pose,  lx - ux, SUNH + ly - uy,  lz - uz).setColor(255, 255, 255, a).setUv(1, v1).setLight(0xF000F0);
            tex.addVertex(pose, -lx - ux, SUNH - ly - uy, -lz - uz).setColor(255, 255, 255, a).setUv(0, v1).setLight(0xF000F0);
            // The same four corners are emitted again in reverse order, so the card has a face in
            // both windings.
            tex.addVertex(pose, -lx - ux, SUNH - ly - uy, -lz - uz).setColor(255, 255, 255, a).setUv(0, v1).setLight(0xF000F0);
            tex.addVertex(pose,  lx - ux, SUNH + ly - uy,  lz - uz).setColor(255, 255, 255, a).setUv(1, v1).setLight(0xF000F0);
            tex.addVertex(pose,  lx + ux, SUNH + ly + uy,  lz + uz).setColor(255, 255, 255, a).setUv(1, v0).setLight(0xF000F0);
            tex.addVertex(pose, -lx + ux, SUNH - ly + uy, -lz + uz).setColor(255, 255, 255, a).setUv(0, v0).setLight(0xF000F0);
        }
    }

    /** Double-sided camera-facing photosphere card, animated from the sun surface
     *  atlas at one frame per 2 ticks. */
    private static void drawSunFace(Matrix4f pose, MultiBufferSource buffers, float age,
                                    float r, float alpha, Vector3f camRight, Vector3f camUp) {
        if (alpha <= 0.02f) return;
        VertexConsumer tex = buffers.getBuffer(BlackHoleRenderTypes.SUN_SURFACE);
        // With 36 frames at 2 ticks each, the surface animation loops every 72 ticks.
        int frame = ((int) (age / 2f)) % SUN_FRAMES;
        float v0 = frame / (float) SUN_FRAMES, v1 = (frame + 1) / (float) SUN_FRAMES;
        // The half-size is 1.22 r, a bit larger than the sun radius, while the corona layers
        // extend to 2.75 r and 3.05 r.
        float s = r * 1.22f;
        int a = (int) (255f * alpha);
        float lx = camRight.x() * s, ly = camRight.y() * s, lz = camRight.z() * s,
              ux = camUp.x() * s, uy = camUp.y() * s, uz = camUp.z() * s;
        tex.addVertex(pose, -lx + ux, SUNH - ly + uy, -lz + uz).setColor(255, 255, 255, a).setUv(0, v0).setLight(0xF000F0);
        tex.addVertex(pose,  lx + ux, SUNH + ly + uy,  lz + uz).setColor(255, 255, 255, a).setUv(1, v0).setLight(0xF000F0);
        tex.addVertex(pose,  lx - ux, SUNH + ly - uy,  lz - uz).setColor(255, 255, 255, a).setUv(1, v1).setLight(0xF000F0);
        tex.addVertex(pose, -lx - ux, SUNH - ly - uy, -lz - uz).setColor(255, 255, 255, a).setUv(0, v1).setLight(0xF000F0);
        tex.addVertex(pose, -lx - ux, SUNH - ly - uy, -lz - uz).setColor(255, 255, 255, a).setUv(0, v1).setLight(0xF000F0);
        tex.addVertex(pose,  lx - ux, SUNH + ly - uy,  lz - uz).setColor(255, 255, 255, a).setUv(1, v1).setLight(0xF000F0);
        tex.addVertex(pose,  lx + ux, SUNH + ly + uy,  lz + uz).setColor(255, 255, 255, a).setUv(1, v0).setLight(0xF000F0);
        tex.addVertex(pose, -lx + ux, SUNH - ly + uy, -lz + uz).setColor(255, 255, 255, a).setUv(0, v0).setLight(0xF000F0);
    }

    // ── The breath ────────────────────────────────────────────────────────────

    private void drawBreath(Matrix4f pose, VertexConsumer glow, int entityId, float age,
                            float aimYaw, float aimPitch, float alpha) {
        if (alpha <= 0.02f) return;
        Vec3 dir = SolarDescentEntity.beamDir(aimYaw, aimPitch);
        float ox = 0, oy = SUNH, oz = 0;
        // The beam runs 80 blocks from the sun's centre along the aim direction.
        float ex = (float) (dir.x * 80), ey = SUNH + (float) (dir.y * 80), ez = (float) (dir.z * 80);

        // Core + halo beams.
        segment(glow, pose, ox, oy, oz, ex, ey, ez, 3.0f, WHITEHOT, (int) (240f * alpha));
        segment(glow, pose, ox, oy, oz, ex, ey, ez, 5.5f, GOLD, (int) (120f * alpha));
        segment(glow, pose, ox, oy, oz, ex, ey, ez, 8.5f, SUNFIRE, (int) (55f * alpha));

        // Double helix wrapping the beam.
        Vec3 side = new Vec3(-dir.z, 0, dir.x).normalize();
        Vec3 up = dir.cross(side).normalize();
        for (int h = 0; h < 2; h++) {
            float phase = age * 0.9f + h * (float) Math.PI;
            float px = 0, py = 0, pz = 0;
            boolean first = true;
            // Fifteen points give 14 segments; the angle advances 9 radians along the length
            // (about 1.4 turns) with radius 4.2 ± 1.2.
            for (int s = 0; s <= 14; s++) {
                float f = s / 14f;
                float along = f * 80f;
                float ang = phase + f * 9f;
                float rad = 4.2f + 1.2f * Mth.sin(f * 6f + age * 0.4f);
                float hx = (float) (dir.x * along + side.x * Mth.cos(ang) * rad + up.x * Mth.sin(ang) * rad);
                float hy = SUNH + (float) (dir.y * along + side.y * Mth.cos(ang) * rad + up.y * Mth.sin(ang) * rad);
                float hz = (float) (dir.z * along + side.z * Mth.cos(ang) * rad + up.z * Mth.sin(ang) * rad);
                // The first point only seeds the previous position, so no segment is drawn from
                // the zero defaults.
                if (!first) segment(glow, pose, px, py, pz, hx, hy, hz, 0.55f, h == 0 ? GOLD : SUNFIRE, (int) (140f * alpha));
                px = hx; py = hy; pz = hz;
                first = false;
            }
        }

        // Lightning along the beam plus short side bolts, re-rolled every 2 ticks
        // so they crawl.
        long seed = entityId * 6089L + (long) (age / 2f);
        for (int b = 0; b < 3; b++) {
            // seed + b gives each of the three main bolts its own path; each bolt adds two
            // branches.
            drawBolt(pose, glow, seed + b, ox, oy, oz, ex, ey, ez, 0.35f, 0.9f, alpha * 0.9f, 2, 3.5f);
        }
        Random rand = new Random(seed * 17L);
        for (int f = 0; f < 4; f++) {
            // Side bolts start between 20% and 90% along the beam and point outward across it, 5
            // to 13 blocks long.
            float along = (0.2f + rand.nextFloat() * 0.7f) * 80f;
            float a = rand.nextFloat() * (float) Math.PI * 2f;
            float len = 5f + rand.nextFloat() * 8f;
            float bx = (float) (dir.x * along), by = SUNH + (float) (dir.y * along), bz = (float) (dir.z * along);
            drawBolt(pose, glow, seed + 200L + f, bx, by, bz,
                    bx + (float) (side.x * Mth.cos(a) + up.x * Mth.sin(a)) * len,
                    by + (float) (side.y * Mth.cos(a) + up.y * Mth.sin(a)) * len,
                    bz + (float) (side.z * Mth.cos(a) + up.z * Mth.sin(a)) * len,
                    0.3f, 0.8f, alpha * 0.75f, 1, 3.0f);
        }
    }

    // ── Geometry helpers ──────────────────────────────────────────────────────

    private static void drawDisc(Matrix4f pose, VertexConsumer vc, float cx, float cy, float cz,
                                 float r, int[] color, int alpha, Vector3f camRight, Vector3f camUp) {
        // Skips discs too faint or too small to see.
        if (alpha < 3 || r < 0.1f) return;
        int segs = 20;
        float px = cx + camRight.x() * r, py = cy + camRight.y() * r, pz = cz + camRight.z() * r;
        for (int i = 1; i <= segs; i++) {
            float a = (float) (Math.PI * 2 * i / segs);
            float c = Mth.cos(a) * r, s = Mth.sin(a) * r;
            float x = cx + camRight.x() * c + camUp.x() * s, y = cy + camRight.y() * c + camUp.y() * s, z = cz + camRight.z() * c + camUp.z() * s;
            // Each wedge is a quad whose first and last corners are the centre; alpha is full
            // there and 0 at the rim, so the disc fades outward.
            quad(vc, pose, cx, cy, cz, color, alpha, px, py, pz, color, 0, x, y, z, color, 0, cx, cy, cz, color, alpha);
            px = x; py = y; pz = z;
        }
    }

    private static void drawBolt(Matrix4f pose, VertexConsumer vc, long seed,
                                 float x0, float y0, float z0, float x1, float y1, float z1,
                                 float coreW, float glowW, float alpha, int branches, float jitter) {
        if (alpha <= 0.01f) return;
        Random rand = new Random(seed);
        // Seven steps give 8 points, stored so that branches can start from any point.
        int steps = 7;
        float[] xs = new float[steps + 1], ys = new float[steps + 1], zs = new float[steps + 1];
        for (int i = 0; i <= steps; i++) {
            float f = i / (float) steps;
            // The jitter scale is sin(πf), near 0 at both ends, so the bolt starts and finishes on
            // the given endpoints; vertical jitter is damped to 60%.
            float pin = Mth.sin(f * (float) Math.PI);
            xs[i] = Mth.lerp(f, x0, x1) + (rand.nextFloat() - 0.5f) * jitter * pin;
            ys[i] = Mth.lerp(f, y0, y1) + (rand.nextFloat() - 0.5f) * jitter * 0.6f * pin;
            zs[i] = Mth.lerp(f, z0, z1) + (rand.nextFloat() - 0.5f) * jitter * pin;
        }
        // Alpha is clamped to 1 before scaling, so colour bytes stay within 255 even if the caller
        // passes more.
        int coreA = (int) (255f * Math.min(1f, alpha)), glowA = (int) (110f * Math.min(1f, alpha));
        for (int i = 0; i < steps; i++) {
            // For each step the wide sunfire glow is emitted before the thin white core.
            segment(vc, pose, xs[i], ys[i], zs[i], xs[i + 1], ys[i + 1], zs[i + 1], glowW, SUNFIRE, glowA);
            segment(vc, pose, xs[i], ys[i], zs[i], xs[i + 1], ys[i + 1], zs[i + 1], coreW, WHITEHOT, coreA);
        }
        for (int b = 0; b < branches; b++) {
            // 2 + nextInt(4) picks a point from index 2 to 5, so branches always start from the
            // bolt's interior.
            int idx = 2 + rand.nextInt(Math.max(1, steps - 3));
            float a = rand.nextFloat() * (float) Math.PI * 2f;
            float len = 1f + rand.nextFloat() * 2.5f;
            // Recursion with 0 branches, half the widths and jitter, and 0.7 of the alpha; it
            // stops after one level.
            drawBolt(pose, vc, rand.nextLong(), xs[idx], ys[idx], zs[idx],
                    xs[idx] + Mth.cos(a) * len, ys[idx] + (rand.nextFloat() - 0.3f) * len, zs[idx] + Mth.sin(a) * len,
                    coreW * 0.5f, glowW * 0.5f, alpha * 0.7f, 0, jitter * 0.5f);
        }
    }

    private static void segment(VertexConsumer vc, Matrix4f pose, float x0, float y0, float z0,
                                float x1, float y1, float z1, float w, int[] color, int alpha) {
        // Two crossed quads, one widened along X and one along Z, with width w on each side of the
        // line through both endpoints.
        quad(vc, pose, x0 - w, y0, z0, color, alpha, x0 + w, y0, z0, color, alpha,
                x1 + w, y1, z1, color, alpha, x1 - w, y1, z1, color, alpha);
        quad(vc, pose, x0, y0, z0 - w, color, alpha, x0, y0, z0 + w, color, alpha,
                x1, y1, z1 + w, color, alpha, x1, y1, z1 - w, color, alpha);
    }

    private static void drawFlatRing(Matrix4f pose, VertexConsumer vc, float y, float radius,
                                     float halfWidth, int[] color, int alpha) {
        // Integer alpha below 3 is skipped; the inner edge uses alpha/3, so 160 gives an inner
        // alpha of 53.
        if (alpha < 3) return;
        int segs = 24;
        // Twenty-four quads around a horizontal circle at height y, centred on the entity, with a
        // soft inner edge and a full-alpha outer edge.
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2 * i / segs), a1 = (float) (Math.PI * 2 * (i + 1) / segs);
            float in = radius - halfWidth, outR = radius + halfWidth;
            quad(vc, pose, Mth.cos(a0) * in, y, Mth.sin(a0) * in, color, alpha / 3,
                    Mth.cos(a0) * outR, y, Mth.sin(a0) * outR, color, alpha,
                    Mth.cos(a1) * outR, y, Mth.sin(a1) * outR, color, alpha,
                    Mth.cos(a1) * in, y, Mth.sin(a1) * in, color, alpha / 3);
        }
    }

    private static void drawGroundDiscAt(Matrix4f pose, VertexConsumer vc, float cx, float cz,
                                         float radius, float y, int[] color, int alpha) {
        // Sixteen wedge quads fan from the centre, with full alpha at the centre and 0 at the rim.
        if (radius < 0.3f || alpha < 3) return;
        int segs = 16;
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2 * i / segs), a1 = (float) (Math.PI * 2 * (i + 1) / segs);
            quad(vc, pose, cx, y, cz, color, alpha,
                    cx + Mth.cos(a0) * radius, y, cz + Mth.sin(a0) * radius, color, 0,
                    cx + Mth.cos(a1) * radius, y, cz + Mth.sin(a1) * radius, color, 0,
                    cx, y, cz, color, alpha);
        }
    }

    private static void quad(VertexConsumer vc, Matrix4f pose,
                             float x0, float y0, float z0, int[] c0, int a0,
                             float x1, float y1, float z1, int[] c1, int a1,
                             float x2, float y2, float z2, int[] c2, int a2,
                             float x3, float y3, float z3, int[] c3, int a3) {
        // Only position and colour are written per vertex.
        vc.addVertex(pose, x0, y0, z0).setColor(c0[0], c0[1], c0[2], a0);
        vc.addVertex(pose, x1, y1, z1).setColor(c1[0], c1[1], c1[2], a1);
        vc.addVertex(pose, x2, y2, z2).setColor(c2[0], c2[1], c2[2], a2);
        vc.addVertex(pose, x3, y3, z3).setColor(c3[0], c3[1], c3[2], a3);
    }

    @Override
    public ResourceLocation getTextureLocation(SolarDescentEntity entity) {
        // Returns the plain white texture.
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
