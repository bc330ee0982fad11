package com.zaldalin.client;

import com.zaldalin.RiftEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the rift: a dark slash through the sky, a glowing blade wall along the rift line, the
 * split cloud field above it and the heat, embers and arcs along the opened crack.
 */
public class RiftRenderer extends EntityRenderer<RiftEntity> {

    private static final int[] WHITEHOT = {255, 246, 224};
    private static final int[] GOLD = {255, 196, 96};
    private static final int[] MAGMA = {255, 116, 34};
    private static final int[] EMBER = {232, 64, 18};

    public RiftRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(RiftEntity rift, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        float age = rift.getAge() + partialTick;
        // Full strength until age 360, then fades to nothing at 400; age 380 gives 0.5. The return
        // happens before pushPose, so there is no pop to balance.
        float out = Mth.clamp((400F - age) / 40F, 0F, 1F);
        if (out <= 0.01F) {
            return;
        }
        pose.pushPose();
        Matrix4f mat = pose.last().pose();

        Vec3 dir = rift.direction();
        float dx = (float) dir.x;
        float dz = (float) dir.z;
        // (-dz, dx) is dir turned a quarter turn in the xz plane, so sx/sz offsets go sideways
        // across the rift.
        float sx = -dz;
        float sz = dx;
        float head = RiftEntity.headDistance(age);
        float visFrom = -120F, visTo = 700F;
        // The world phase starts at age 66; everything gated on worldAge >= 0 waits for it.
        float worldAge = age - 66F;
        // tear is 0 before the world phase, 1 for worldAge 0 to 20, then falls to 0 over 8 ticks;
        // worldAge 24 gives 0.5.
        float tear = worldAge < 0F ? 0F : (worldAge < 20F ? 1F : Mth.clamp(1F - (worldAge - 20F) / 8F, 0F, 1F));

        VertexConsumer dark = buffers.getBuffer(BlackHoleRenderTypes.DARKEN);

        // The rending: one dark slash through the world, sweeping out and fading over 8 ticks.
        float slashLocal = age - 20F;
        if (slashLocal >= 0F && slashLocal < 8F) {
            float f = Mth.clamp(1F - slashLocal / 8F, 0F, 1F);
            // The slash spans the full length within its first 2 of 8 ticks; slashLocal 1 reaches
            // 350.
            float reach = Mth.lerp(Mth.clamp(slashLocal / 2F, 0F, 1F), 0F, visTo);
            int a = (int) (235 * f);
            quad(dark, mat,
                    dx * visFrom, -12F, dz * visFrom, a,
                    dx * reach, -12F, dz * reach, a,
                    dx * reach, 280F, dz * reach, a,
                    dx * visFrom, 280F, dz * visFrom, a);
        }

        // Ground crack: dark bands on both sides of the line, fading in.
        if (worldAge >= 0F) {
            // Bands darken over the first 20 ticks of the world phase, scaled by the final fade.
            float df = Mth.clamp(worldAge / 20F, 0F, 1F) * out;
            int da = (int) (60 * df);
            if (da > 3) {
                float band = 14F;
                quad(dark, mat,
                        dx * visFrom + sx * 1.5F, 0.06F, dz * visFrom + sz * 1.5F, da,
                        dx * visFrom + sx * band, 0.06F, dz * visFrom + sz * band, 0,
                        dx * visTo + sx * band, 0.06F, dz * visTo + sz * band, 0,
                        dx * visTo + sx * 1.5F, 0.06F, dz * visTo + sz * 1.5F, da);
                quad(dark, mat,
                        dx * visFrom - sx * 1.5F, 0.06F, dz * visFrom - sz * 1.5F, da,
                        dx * visFrom - sx * band, 0.06F, dz * visFrom - sz * band, 0,
                        dx * visTo - sx * band, 0.06F, dz * visTo - sz * band, 0,
                        dx * visTo - sx * 1.5F, 0.06F, dz * visTo - sz * 1.5F, da);
            }
            // The unzipped sky: two fields of cloud forced open around the gap the rend tore.
            drawSplitClouds(rift, dark, mat, dx, dz, sx, sz, worldAge, out);
        }

        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);

        // The ground line, one solid pulsing bar along the whole rift until the world phase begins.
        if (age >= 26F && worldAge < 0F) {
            // Alpha swings between 0.4 and 1.0 of its 110 peak.
            float pulse = 0.7F + 0.3F * Mth.sin(age * 0.8F);
            segment(glow, mat, dx * visFrom, 0.15F, dz * visFrom, dx * visTo, 0.15F, dz * visTo,
                    0.12F, WHITEHOT, (int) (110 * pulse));
        }

        // Phase 2 — the blade: one clean cut sweeping along the rift.
        if (tear > 0.02F) {
            // The blade sweeps to full length in 3 ticks after the world phase starts.
            float reach = Mth.lerp(Mth.clamp(worldAge / 3F, 0F, 1F), 0F, visTo);
            // the blade body
            drawWallSpan(glow, mat, dx, dz, visFrom, reach, -64F, 300F, WHITEHOT, (int) (235 * tear));
            // the lower, breathing gold layer
            float breathe = 0.85F + 0.15F * Mth.sin(age * 1.9F);
            drawWallSpan(glow, mat, dx, dz, visFrom, reach, -64F, 120F * breathe, GOLD, (int) (110 * tear));
            // the crack edges glowing on both sides
            float edgeOff = 9.5F;
            segment(glow, mat, dx * visFrom + sx * edgeOff, 0.4F, dz * visFrom + sz * edgeOff,
                    dx * reach + sx * edgeOff, 0.4F, dz * reach + sz * edgeOff, 0.6F, EMBER, (int) (140 * tear));
            segment(glow, mat, dx * visFrom - sx * edgeOff, 0.4F, dz * visFrom - sz * edgeOff,
                    dx * reach - sx * edgeOff, 0.4F, dz * reach - sz * edgeOff, 0.6F, EMBER, (int) (140 * tear));
            // white streaks over the blade, tearing along the seam
            Random rg = new Random((long) (age * 2) * 7919L + rift.getId());
            for (int i = 0; i < 7; i++) {
                // Streak starts fall anywhere from visFrom to the blade's current reach.
                float s0 = visFrom + rg.nextFloat() * (reach - visFrom);
                float slen = 16f + rg.nextFloat() * 40f;
                float y = 2f + rg.nextFloat() * 140f;
                segment(glow, mat, dx * s0, y, dz * s0, dx * (s0 + slen), y + 6f, dz * (s0 + slen),
                        0.3F, WHITEHOT, (int) (210 * tear));
            }
        }

        // Arrival rings expanding from the origin
        for (int wave = 0; wave < 3; wave++) {
            float ws = worldAge - wave * 5F;
            if (ws >= 0F && ws < 30F) {
                float p = ws / 30F;
                // Radius grows from 2 to 82 while the band thins from 2.8 to 1.4. Waves start 5
                // ticks apart with peak alphas 170, 135 and 100.
                drawFlatRing(mat, glow, 0.3F, 2F + p * 80F, 2.8F * (1F - p * 0.5F),
                        wave == 0 ? WHITEHOT : GOLD,
                        (int) ((170 - wave * 35) * (1F - p) * out));
            }
        }

        if (head > 0.5F) {
            // Matches the 260 range the embers are scattered over; past it the flare at the head
            // stops.
            boolean travelling = head < 260F;
            // Cooling factor: the heat layers ease as the rift ages
            float cool = Mth.clamp(1F - (worldAge - 30F) / 220F, 0.3F, 1F);

            if (travelling) {
                // the advancing head: layered vertical flare
                float hx = dx * head, hz = dz * head;
                float flick = 0.85F + 0.15F * Mth.sin(age * 2.3F);
                segment(glow, mat, hx, -3F, hz, hx, 30F * flick, hz, 0.9F, WHITEHOT, (int) (240 * out));
                segment(glow, mat, hx, -3F, hz, hx, 20F * flick, hz, 2.4F, GOLD, (int) (140 * out));
                segment(glow, mat, hx, -2F, hz, hx, 12F, hz, 5.0F, MAGMA, (int) (60 * out));
            }

            // lightning arcs snapping across the crack, fewer as the rift ages
            float arcRate = Mth.clamp(1F - worldAge / 220F, 0.2F, 1F);
            // (long) (age / 3F) holds the seed for 3 ticks, so each set of arcs stays put that
            // long before jumping.
            Random arc = new Random(rift.getId() * 6089L + (long) (age / 3F));
            // 1 to 4 arcs: 4 while arcRate is 1, and one arc from worldAge 176 on, where arcRate =
            // 0.2 and 3F * 0.2 truncates to 0.
            int arcCount = 1 + (int) (3F * arcRate);
            float edge = 9.6F;
            for (int i = 0; i < arcCount; i++) {
                // Java evaluates arguments left to right, so nextLong comes before the endpoint
                // draws. The x and z endpoints use separate draws, so reordering these calls
                // reshuffles every arc.
                float s0 = arc.nextFloat() * head;
                float y = 0.5F + arc.nextFloat() * 3F;
                drawBolt(glow, mat, arc.nextLong(),
                        dx * s0 + sx * edge, y, dz * s0 + sz * edge,
                        dx * (s0 + (arc.nextFloat() - 0.3F) * 6F) - sx * edge, y + (arc.nextFloat() - 0.5F) * 2F,
                        dz * (s0 + (arc.nextFloat() - 0.3F) * 6F) - sz * edge,
                        0.16F, (int) (200 * arcRate * out));
            }

            // a bright pulse travelling along the crack every 60 ticks
            if (worldAge > 12F) {
                // cyc runs 0 to 1 every 60 ticks, sweeping pt from -20 to head + 40. The pulse is
                // drawn only while inside (0, head), and pf peaks mid-sweep.
                float cyc = worldAge % 60F / 60F;
                float pt = Mth.lerp(cyc, -20F, head + 40F);
                if (pt > 0F && pt < head) {
                    float pf = Mth.sin(cyc * (float) Math.PI);
                    segment(glow, mat, dx * pt, -1F, dz * pt, dx * pt, 7F, dz * pt, 1.2F, WHITEHOT,
                            (int) (190 * pf * cool * out));
                    segment(glow, mat, dx * (pt - 6F), 0.3F, dz * (pt - 6F), dx * pt, 0.3F, dz * pt,
                            0.5F, GOLD, (int) (120 * pf * cool * out));
                }
            }

            // embers drifting up from the opened part of the crack
            Random mote = new Random(rift.getId() * 31L);
            for (int k = 0; k < 22; k++) {
                float along = mote.nextFloat() * 260F;
                float phase = mote.nextFloat() * 100F;
                float speed = 0.10F + mote.nextFloat() * 0.08F;
                float latOff = (mote.nextFloat() - 0.5F) * 4F;
                // All four draws happen before this skip, so each ember keeps the same values
                // whether or not the head has reached it yet.
                if (along > head) {
                    continue;
                }
                // Each ember climbs 14 units, then wraps to the bottom; mf fades it as it nears
                // the top.
                float rise = (worldAge * speed + phase) % 14F;
                float mf = Mth.clamp(1F - rise / 14F, 0F, 1F);
                float mx = dx * along + sx * latOff, mz = dz * along + sz * latOff;
                segment(glow, mat, mx, rise - 1F, mz, mx, rise - 0.4F, mz, 0.14F,
                        k % 3 == 0 ? GOLD : EMBER, (int) (150 * mf * cool * out));
            }

            // heat columns seeping up from the crack
            for (float s = 8F; s < head; s += 16F) {
                float b = 0.5F + 0.5F * Mth.sin(age * 0.09F + s * 0.7F);
                segment(glow, mat, dx * s, -4F, dz * s, dx * s, 10F + 8F * b, dz * s, 0.7F, GOLD,
                        (int) (55 * b * cool * out));
            }

            // white inner flame: a slow rolling flame along the whole drawn rift
            for (float s = 2F; s < head; s += 7F) {
                float wob = Mth.sin(age * 0.7F + s * 0.9F);
                int a = (int) ((10 + 8 * wob) * cool * out);
                segment(glow, mat, dx * s, 1F, dz * s, dx * s + wob * sx, 9F + 4F * wob,
                        dz * s + wob * sz, 2.4F, WHITEHOT, Math.max(0, a));
            }

            // magma rising from far below the world, with occasional taller gold spikes
            for (float s = 1F; s < head; s += 4F) {
                float px = dx * s, pz = dz * s;
                float pulse = 0.7F + 0.3F * Mth.sin(age * 0.17F + s * 0.55F);
                int a = (int) (75 * pulse * cool * out);
                segment(glow, mat, px, -32F, pz, px, 2.2F + 1.6F * pulse, pz, 1.8F, MAGMA, a);
                // (int) (s / 4F) is the column index k. 7919 % 5 is 4, so the test holds only when
                // k % 5 == 0. Gold spikes rise at every fifth column: s = 1, 21, 41, and so on.
                if ((int) (s / 4F) * 7919 % 5 == 0) {
                    segment(glow, mat, px, -8F, pz, px, 12F + 4F * pulse, pz, 0.45F, GOLD,
                            (int) (90 * pulse * cool * out));
                }
            }

            // hot seam along the breakline: jittering wall light hugging the fissure
            float rim = 10F;
            // Stops 3 short of the head because each piece reaches s + 5 ahead.
            for (float s = 0F; s < head - 3F; s += 5F) {
                // jitter depends only on s, so the seam's zigzag stays fixed over time. The far
                // end uses rim - jitter, mirroring the near end.
                float jitter = Mth.sin(s * 1.7F) * 0.7F;
                float e = rim + jitter;
                int a = (int) (85 * cool * out);
                segment(glow, mat, dx * s + sx * e, 0.15F, dz * s + sz * e,
                        dx * (s + 5F) + sx * (rim - jitter), 0.15F, dz * (s + 5F) + sz * (rim - jitter),
                        0.35F, EMBER, a);
                segment(glow, mat, dx * s - sx * e, 0.15F, dz * s - sz * e,
                        dx * (s + 5F) - sx * (rim - jitter), 0.15F, dz * (s + 5F) - sz * (rim - jitter),
                        0.35F, EMBER, a);
            }
        }

        // Fissure edges in the cloud itself: the seam the rend left, lit in gold
        if (worldAge >= 0F) {
            drawCloudCutRims(rift, glow, mat, dx, dz, sx, sz, worldAge, out);
        }

        pose.popPose();
    }

    // ---------- the unzipped sky ----------

    private static Random cloudSeed(RiftEntity rift) {
        // The cloud field and its cut rims must share this seed so the rims land on the same split
        // clouds.
        return new Random(rift.getId() * 48611L);
    }

    /**
     * Two fields of gentle cloud: distant unsplit banks, and clouds over the rift split into
     * halves that slide apart as the gap widens.
     */
    private void drawSplitClouds(RiftEntity rift, VertexConsumer vc, Matrix4f mat,
                                 float dx, float dz, float sx, float sz, float worldAge, float out) {
        float fadeIn = Mth.clamp(worldAge / 12F, 0F, 1F);
        int baseA = (int) (95 * fadeIn * out);
        // Faint clouds are skipped entirely; no random draws are taken, and the rims reseed their
        // own Random.
        if (baseA < 4) return;
        Random r = cloudSeed(rift);

        // distant unsplit cloud banks
        for (int i = 0; i < 34; i++) {
            float along = -220f + r.nextFloat() * 520f;
            float lat = (18f + r.nextFloat() * 190f) * (r.nextBoolean() ? 1f : -1f);
            float height = 100f + r.nextFloat() * 34f;
            float a = 10f + r.nextFloat() * 16f;      // along extent
            float l = 7f + r.nextFloat() * 12f;       // lateral extent
            float bob = Mth.sin(worldAge * 0.02f + i * 1.7f) * 0.8f;
            softCloud(vc, mat, dx, dz, sx, sz, along, lat + bob, height, a, l, baseA);
        }

        // clouds over the crack itself: split by gap+drift, the torn halves standing at the rim
        float drift = Mth.clamp(worldAge / 300f, 0f, 1f) * 6f;
        for (int i = 0; i < 12; i++) {
            float along = -80f + r.nextFloat() * 360f;
            float height = 102f + r.nextFloat() * 26f;
            float a = 12f + r.nextFloat() * 16f;
            float l = 8f + r.nextFloat() * 10f;
            float gap = 8f + r.nextFloat() * 5f + drift;
            splitCloudHalf(vc, mat, dx, dz, sx, sz, along, gap, height, a, l, baseA, +1f);
            splitCloudHalf(vc, mat, dx, dz, sx, sz, along, gap, height, a, l, baseA, -1f);
        }
    }

    /** An unsplit puff: three nested translucent slabs fading outward. */
    private static void softCloud(VertexConsumer vc, Matrix4f mat,
                                  float dx, float dz, float sx, float sz,
                                  float along, float lat, float y, float a, float l, int baseA) {
        cloudRect(vc, mat, dx, dz, sx, sz, along - a, along + a, lat - l, lat + l, y, baseA);
        cloudRect(vc, mat, dx, dz, sx, sz, along - a * 1.5f, along + a * 1.5f, lat - l * 1.5f, lat + l * 1.5f, y - 0.4f, baseA / 2);
        cloudRect(vc, mat, dx, dz, sx, sz, along - a * 2.1f, along + a * 2.1f, lat - l * 2.1f, lat + l * 2.1f, y - 0.8f, baseA / 4);
    }

    /** One half of a cloud forced open over the crevice: the split face plus a fainter, wider
     *  tail reaching outward. {@code side} is +1 or -1. */
    private static void splitCloudHalf(VertexConsumer vc, Matrix4f mat,
                                       float dx, float dz, float sx, float sz,
                                       float along, float gap, float y, float a, float l,
                                       int baseA, float side) {
        // side flips the lateral offsets to the other half; Math.min/max below keep l0 <= l1 for
        // side -1.
        float in = gap * side;
        float out1 = (gap + l * 2f) * side;
        float out2 = (gap + l * 3.2f) * side;
        cloudRect(vc, mat, dx, dz, sx, sz, along - a, along + a,
                Math.min(in, out1), Math.max(in, out1), y, baseA);
        cloudRect(vc, mat, dx, dz, sx, sz, along - a * 1.6f, along + a * 1.6f,
                Math.min(in, out2), Math.max(in, out2), y - 0.5f, baseA / 3);
    }

    /** A soft cloud patch: a rectangle aligned to the rift axes with given along/lateral extents,
     *  lying flat at y. Brightly white — clouds, never shadow. */
    private static void cloudRect(VertexConsumer vc, Matrix4f mat,
                                  float dx, float dz, float sx, float sz,
                                  float s0, float s1, float l0, float l1, float y, int a) {
        // Patches under alpha 3 add nothing visible and are dropped.
        if (a < 3) return;
        float x00 = dx * s0 + sx * l0, z00 = dz * s0 + sz * l0;
        float x01 = dx * s0 + sx * l1, z01 = dz * s0 + sz * l1;
        float x11 = dx * s1 + sx * l1, z11 = dz * s1 + sz * l1;
        float x10 = dx * s1 + sx * l0, z10 = dz * s1 + sz * l0;
        vc.addVertex(mat, x00, y, z00).setColor(242, 246, 252, a);
        vc.addVertex(mat, x01, y, z01).setColor(242, 246, 252, a);
        vc.addVertex(mat, x11, y, z11).setColor(242, 246, 252, a);
        vc.addVertex(mat, x10, y, z10).setColor(242, 246, 252, a);
    }

    /** Gold and white seam along the split edges of the clouds over the crack. */
    private void drawCloudCutRims(RiftEntity rift, VertexConsumer glow, Matrix4f mat,
                                  float dx, float dz, float sx, float sz, float worldAge, float out) {
        // Rims rise over 8 ticks and are gone by worldAge 120, well before the clouds fade.
        float rimFade = Mth.clamp(1f - worldAge / 120f, 0f, 1f)
                * Mth.clamp(worldAge / 8f, 0f, 1f) * out;
        if (rimFade < 0.03f) return;
        Random r = cloudSeed(rift);
        // replay exactly the draws drawSplitClouds made for the distant field, so the seam sits
        // on the very same split clouds
        for (int i = 0; i < 34; i++) {
            r.nextFloat(); r.nextFloat(); r.nextFloat(); r.nextFloat(); r.nextFloat(); r.nextBoolean();
        }
        float drift = Mth.clamp(worldAge / 300f, 0f, 1f) * 6f;
        for (int i = 0; i < 12; i++) {
            float along = -80f + r.nextFloat() * 360f;
            float height = 102f + r.nextFloat() * 26f;
            float a = 12f + r.nextFloat() * 16f;
            // Skips the lateral extent draw so the gap below is drawn from the same value
            // drawSplitClouds used.
            r.nextFloat();
            float gap = 8f + r.nextFloat() * 5f + drift;
            for (int side = -1; side <= 1; side += 2) {
                float lat = gap * side;
                segment(glow, mat, dx * (along - a) + sx * lat, height, dz * (along - a) + sz * lat,
                        dx * (along + a) + sx * lat, height, dz * (along + a) + sz * lat,
                        0.5f, GOLD, (int) (110 * rimFade));
                segment(glow, mat, dx * (along - a) + sx * lat, height, dz * (along - a) + sz * lat,
                        dx * (along + a) + sx * lat, height, dz * (along + a) + sz * lat,
                        0.2f, WHITEHOT, (int) (80 * rimFade));
            }
        }
    }

    /** A vertical two-sided span between two ground points along the rift, fading out toward y1. */
    private static void drawWallSpan(VertexConsumer vc, Matrix4f mat, float dx, float dz,
                                     float s0, float s1, float y0, float y1, int[] color, int a) {
        if (a < 3) return;
        float x0 = dx * s0, z0 = dz * s0, x1 = dx * s1, z1 = dz * s1;
        // The second quad repeats the first with reversed vertex order so the wall shows from both
        // sides. Top vertices carry alpha 0, so it fades upward.
        quad(vc, mat, x0, y0, z0, color, a, x1, y0, z1, color, a, x1, y1, z1, color, 0, x0, y1, z0, color, 0);
        quad(vc, mat, x0, y1, z0, color, 0, x1, y1, z1, color, 0, x1, y0, z1, color, a, x0, y0, z0, color, a);
    }

    /** A jagged lightning strand between two points (jittered, pinned at the ends), body + gold halo. */
    private static void drawBolt(VertexConsumer vc, Matrix4f mat, long seed,
                                 float x0, float y0, float z0, float x1, float y1, float z1,
                                 float width, int a) {
        if (a < 3) return;
        Random rg = new Random(seed);
        int steps = 4;
        float px = x0, py = y0, pz = z0;
        for (int i = 1; i <= steps; i++) {
            float f = i / (float) steps;
            // pin is 0 at f = 1, so the last point lands exactly on (x1, y1, z1). The start is
            // pinned because px begins at x0.
            float pin = Mth.sin(f * (float) Math.PI);
            float nx = Mth.lerp(f, x0, x1) + (rg.nextFloat() - 0.5F) * 1.6F * pin;
            float ny = Mth.lerp(f, y0, y1) + (rg.nextFloat() - 0.5F) * 1.2F * pin;
            float nz = Mth.lerp(f, z0, z1) + (rg.nextFloat() - 0.5F) * 1.6F * pin;
            segment(vc, mat, px, py, pz, nx, ny, nz, width, WHITEHOT, a);
            segment(vc, mat, px, py, pz, nx, ny, nz, width * 2.6F, GOLD, a / 3);
            px = nx; py = ny; pz = nz;
        }
    }

    /**
     * Black vertices for the darkening pass; only per-vertex alpha varies.
     */
    private static void quad(VertexConsumer vc, Matrix4f mat,
                             float x0, float y0, float z0, int a0,
                             float x1, float y1, float z1, int a1,
                             float x2, float y2, float z2, int a2,
                             float x3, float y3, float z3, int a3) {
        vc.addVertex(mat, x0, y0, z0).setColor(0, 0, 0, a0);
        vc.addVertex(mat, x1, y1, z1).setColor(0, 0, 0, a1);
        vc.addVertex(mat, x2, y2, z2).setColor(0, 0, 0, a2);
        vc.addVertex(mat, x3, y3, z3).setColor(0, 0, 0, a3);
    }

    /** A strip between two points made of two crossed quads, offset by w along x and along z. */
    private static void segment(VertexConsumer vc, Matrix4f mat,
                                float x0, float y0, float z0, float x1, float y1, float z1,
                                float w, int[] color, int a) {
        // Alpha below 3 is not drawn; the two quads cross so the strip keeps width seen along
        // either horizontal axis.
        if (a < 3) return;
        quad(vc, mat, x0 - w, y0, z0, color, a, x0 + w, y0, z0, color, a,
                x1 + w, y1, z1, color, a, x1 - w, y1, z1, color, a);
        quad(vc, mat, x0, y0, z0 - w, color, a, x0, y0, z0 + w, color, a,
                x1, y1, z1 + w, color, a, x1, y1, z1 - w, color, a);
    }

    private static void drawFlatRing(Matrix4f mat, VertexConsumer vc, float y, float radius,
                                     float halfWidth, int[] color, int a) {
        if (a < 3) return;
        int segs = 24;
        for (int i = 0; i < segs; i++) {
            // Ring is centered on the entity origin; 24 segments of 15 degrees each.
            float a0 = (float) (i * Math.PI * 2 / segs);
            float a1 = (float) ((i + 1) * Math.PI * 2 / segs);
            float in = radius - halfWidth;
            float outR = radius + halfWidth;
            // Inner edge at a third of the alpha, so each ring brightens outward.
            quad(vc, mat,
                    Mth.cos(a0) * in, y, Mth.sin(a0) * in, color, a / 3,
                    Mth.cos(a0) * outR, y, Mth.sin(a0) * outR, color, a,
                    Mth.cos(a1) * outR, y, Mth.sin(a1) * outR, color, a,
                    Mth.cos(a1) * in, y, Mth.sin(a1) * in, color, a / 3);
        }
    }

    private static void quad(VertexConsumer vc, Matrix4f mat,
                             float x0, float y0, float z0, int[] c0, int a0,
                             float x1, float y1, float z1, int[] c1, int a1,
                             float x2, float y2, float z2, int[] c2, int a2,
                             float x3, float y3, float z3, int[] c3, int a3) {
        vc.addVertex(mat, x0, y0, z0).setColor(c0[0], c0[1], c0[2], a0);
        vc.addVertex(mat, x1, y1, z1).setColor(c1[0], c1[1], c1[2], a1);
        vc.addVertex(mat, x2, y2, z2).setColor(c2[0], c2[1], c2[2], a2);
        vc.addVertex(mat, x3, y3, z3).setColor(c3[0], c3[1], c3[2], a3);
    }

    @Override
    public ResourceLocation getTextureLocation(RiftEntity rift) {
        // The plain white texture lets vertex colors alone decide each shape's color.
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
