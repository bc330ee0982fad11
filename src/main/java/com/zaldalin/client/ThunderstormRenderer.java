package com.zaldalin.client;

import com.zaldalin.ThunderstormEntity;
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

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renderer for the thunderstorm effect.
 * Built from a darkening cloud lid, camera-facing animated cloud sprites and additive glow puffs,
 * lightning bolts, cylinders and rings.
 *
 * Timeline anchors (age in ticks):
 *   0..10    fade in
 *   30..90   gather: the cloud deck builds, veins and precursor bolts crawl through it
 *   90..105  charge: light gathers toward the centre
 *   105..145 detonation: the central strike, shock tower and expanding rings
 *   178..190 fade out
 */
public class ThunderstormRenderer extends EntityRenderer<ThunderstormEntity> {

    //region 配色
    private static final int[] WHITE   = {255, 255, 255};
    private static final int[] BLUE    = { 91, 188, 244};   // lightning / hot accent
    private static final int[] VIOLET  = {150, 110, 255};   // detonation outer tone
    private static final int[] CLOUD   = { 10,  23,  48};   // dark cloud body
    private static final int[] CLOUD_LIT = {62, 123, 212};
    private static final int[] RIM     = {159, 196, 255};   // bright rim tone

    /**
     * Radius of the storm zone. The deck radius ZONE + 34 = 50 and the ground features scale from
     * it.
     */
    private static final float ZONE = 16f;   // storm zone radius
    /**
     * Top height of the central trunk and of the shock cylinders.
     */
    private static final float VH = 44f;

    // number of frames stacked vertically in the cloud sprite strip
    private static final int CLOUD_FRAMES = 24;

    public ThunderstormRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(ThunderstormEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // partialTick keeps every age-driven motion continuous between ticks.
        float age = entity.getAge() + partialTick;
        float fadeIn = Mth.clamp(age / 10f, 0f, 1f);
        // Stays 1 until age 178 and reaches 0 at 190, matching the timeline.
        float fadeOut = Mth.clamp((190f - age) / 12f, 0f, 1f);
        float master = fadeIn * fadeOut;
        // Returns before pushPose, so the pose stack stays balanced. At age 0 fadeIn is 0, so
        // nothing is drawn.
        if (master <= 0.01f) {
            return;
        }

        poseStack.pushPose();
        Matrix4f pose = poseStack.last().pose();
        boolean agitate = age > 30f && age <= 90f;
        boolean preBurst = age > 90f && age <= 105f;
        // Example: age 30 gives 0, age 60 gives 0.5, and age 90 and later give 1.
        float g = Mth.clamp((age - 30f) / 60f, 0f, 1f);       // 0→1 gather progress
        // gSpark reaches 1 at g = 0.55 (age 63). Veins need gSpark > 0.35 (age above about 41.6)
        // and precursor bolts need gSpark > 0.55 (about 48.2). Both stop after age 90 with
        // agitate.
        float gSpark = Mth.clamp(g / 0.55f, 0f, 1f);           // build progress driving the lightning
        // preCharge dims only the glow pass; the sprites and the lid keep full strength.
        float preCharge = preBurst ? 0.7f : 1f;                 // cloud glow dims while charging

        Camera cam = Minecraft.getInstance().gameRenderer.getMainCamera();
        Vector3f camLeft = cam.getLeftVector();
        Vector3f camUp = cam.getUpVector();
        VertexConsumer dark = buffers.getBuffer(BlackHoleRenderTypes.DARKEN);

        // dark cloud lid overhead + ground scorch disc
        drawCloudLid(pose, dark, entity.getId(), g, master);
        if (g > 0.35f) {
            // The scorch starts at g 0.35 (age 51) and reaches the full 16 radius at g 0.85 (age
            // 81).
            float scorchT = Mth.clamp((g - 0.35f) / 0.5f, 0f, 1f);
            drawGroundDisc(pose, dark, ZONE * scorchT, (int) (120f * master));
        }

        // ===== cloud sprite animation (whole form — builds during gathering) =====
        VertexConsumer cloudTex = buffers.getBuffer(BlackHoleRenderTypes.CLOUD_SURFACE);
        drawCloudSprites(pose, cloudTex, entity.getId(), age, g, master, camLeft, camUp);

        VertexConsumer add = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
        drawCloudGlow(pose, add, entity.getId(), age, g, master * preCharge, camLeft, camUp);

        if (agitate && gSpark > 0.35f) {
            drawCloudVeins(pose, add, entity.getId(), age, master, camLeft, camUp);
        }
        if (agitate && gSpark > 0.55f) {
            drawPrecursorBolts(pose, add, entity.getId(), age, master);
        }

        // ===== detonation =====
        float detT = age - 105f;
        if (detT >= 0f && detT < 40f) {
            // The product of the two sines lies in -1..1, so flicker stays within 0.44..1.0 and
            // never blanks the strike.
            float flicker = 0.72f + 0.28f * Mth.sin(detT * 1.7f) * Mth.sin(detT * 0.9f);
            // Full strength until detT 18, then linear down to 0 at detT 40, where the window
            // ends.
            float preFade = Mth.clamp(1f - Math.max(0f, detT - 18f) / 22f, 0f, 1f);
            float alpha = Mth.clamp(preFade * flicker, 0f, 1f);
            drawWorldSplitter(pose, add, entity.getId(), age, alpha * master);
        }
        if (detT >= 0f && detT < 34f) {
            // The white ring grows from radius 2 to 57 over 34 ticks. Its half width shrinks from
            // 3 to 1.5 and its alpha falls from 220 to 0. The blue ring starts 5 ticks later and
            // grows 42 per 34 ticks.
            float p = detT / 34f;
            drawFlatRing(pose, add, 0.2f, 2f + p * 55f, 3.0f * (1f - p * 0.5f), WHITE,
                    (int) (220f * (1f - p) * master));
            float p2 = Mth.clamp((detT - 5f) / 34f, 0f, 1f);
            if (detT > 5f) {
                drawFlatRing(pose, add, 0.16f, 2f + p2 * 42f, 2.0f, BLUE,
                        (int) (170f * (1f - p2) * master));
            }
        }
        // No upper age limit here; the arcs fade out with master.
        if (age > 111f) {
            drawResidualArcs(pose, add, entity.getId(), age, master);
        }

        poseStack.popPose();
    }

    // =====================================================================
    //region === 云层 ===

    /**
     * Dark cloud lid overhead: a flat wobbly centre disc, a sloped ring and an outer edge fading
     * to transparent. Grows in with the gather progress.
     */
    private static void drawCloudLid(Matrix4f pose, VertexConsumer dark, int id,
                                     float g, float alpha) {
        if (g <= 0f || alpha <= 0.01f) {
            return;
        }
        float deckR = ZONE + 34f;         // deck radius
        // Smoothstep of g over 0..0.45, so the lid is full from age 57. Below 0.02 nothing is
        // drawn.
        float lid = Mth.clamp(g / 0.45f, 0f, 1f);
        lid = lid * lid * (3f - 2f * lid);
        if (lid <= 0.02f) {
            return;
        }

        int lidA = (int) (235f * alpha * lid);
        int lidMid = (int) (lidA * 0.45f);
        final int segs = 30;
        // The generator is reseeded from the entity id on every frame, so the wobble is identical
        // each frame. Changing the number or order of nextFloat calls reshapes every lid.
        Random lrand = new Random(id * 5657L);
        float[] wobIn = new float[segs + 1];
        float[] wobMid = new float[segs + 1];
        float[] wobOut = new float[segs + 1];
        for (int i = 0; i < segs; i++) {
            wobIn[i] = 0.55f + lrand.nextFloat() * 0.45f;
            wobMid[i] = 0.80f + lrand.nextFloat() * 0.45f;
            wobOut[i] = 1.10f + lrand.nextFloat() * 0.90f;
        }
        // The extra last entry repeats entry 0, so the final segment closes onto the first without
        // a seam.
        wobIn[segs] = wobIn[0];
        wobMid[segs] = wobMid[0];
        wobOut[segs] = wobOut[0];

        // rCore peaks at 50 × 0.55 = 27.5 before the 0.55..1.0 wobble.
        float rCore = deckR * 0.55f * lid;
        // Each segment draws the centre wedge as a quad whose first and last vertices are both the
        // centre, then the sloped ring and the edge. Heights rise 48.5 → 49.2 → 50.5 while alpha
        // falls lidA → 45% → 0 outward.
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (i * Math.PI * 2 / segs);
            float a1 = (float) ((i + 1) * Math.PI * 2 / segs);
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            float ri0 = rCore * wobIn[i], ri1 = rCore * wobIn[i + 1];
            float rm0 = deckR * wobMid[i] * lid, rm1 = deckR * wobMid[i + 1] * lid;
            float ro0 = deckR * wobOut[i] * lid, ro1 = deckR * wobOut[i + 1] * lid;
            // flat centre disc + sloped ring + outer edge fading out
            quad(dark, pose, 0, 48.5f, 0, CLOUD, lidA,
                    c0 * ri0, 48.5f, s0 * ri0, CLOUD, lidA,
                    c1 * ri1, 48.5f, s1 * ri1, CLOUD, lidA,
                    0, 48.5f, 0, CLOUD, lidA);
            quad(dark, pose, c0 * ri0, 48.5f, s0 * ri0, CLOUD, lidA,
                    c1 * ri1, 48.5f, s1 * ri1, CLOUD, lidA,
                    c1 * rm1, 49.2f, s1 * rm1, CLOUD, lidMid,
                    c0 * rm0, 49.2f, s0 * rm0, CLOUD, lidMid);
            quad(dark, pose, c0 * rm0, 49.2f, s0 * rm0, CLOUD, lidMid,
                    c1 * rm1, 49.2f, s1 * rm1, CLOUD, lidMid,
                    c1 * ro1, 50.5f, s1 * ro1, CLOUD, 0,
                    c0 * ro0, 50.5f, s0 * ro0, CLOUD, 0);
        }
    }

    /**
     * The cloud layer as billboarded cloud-sprite particles in four groups: the main deck that
     * slides in from outside and settles, towers of sprites along the rim, large faint sprites
     * filling the column under the deck, and a central cluster rising above it. Sizes, alphas and
     * frames are seeded per particle; deck sprites drift around the centre and breathe in size.
     */
    private static void drawCloudSprites(Matrix4f pose, VertexConsumer tex, int id,
                                         float age, float g, float alpha,
                                         Vector3f left, Vector3f up) {
        if (g <= 0f || alpha <= 0.01f) {
            return;
        }
        float deckR = ZONE + 34f;                 // deck radius

        // ---- main deck: sprites slide in from beyond their settle radius ----
        Random rand = new Random(id * 9127L);
        final int baseN = 100;
        for (int i = 0; i < baseN; i++) {
            float a = rand.nextFloat() * (float) (Math.PI * 2);
            // The sqrt of a uniform value spreads settle points evenly over the disc area instead
            // of crowding the centre.
            float rEnd = deckR * Mth.sqrt(rand.nextFloat());   // settle radius
            int layer = i % 5;                                 // 0 = lowest .. 4 = highest
            float y = 37.5f + layer * 3.4f + rand.nextFloat() * 3.0f;
            // Example: layer 0 at the centre with a zero roll gives 12.5 × 1.7 = 21.25. Layer 4 at
            // the rim gives (12.5 − 4.4 − 2) × 1.7 ≈ 10.4.
            float size = (12.5f - layer * 1.1f + rand.nextFloat() * 8.0f
                    - (rEnd / deckR) * 2.0f) * 1.7f;
            // spawn 0..0.45 plus the 0.25 ramp means every deck sprite is fully in by g 0.7 (age
            // 72).
            float spawn = rand.nextFloat() * 0.45f;
            float drift = (rand.nextFloat() - 0.5f) * 0.008f * (1f + layer * 0.45f);  // higher layers drift faster
            // A product of two uniforms leans toward 0, so most sprites come out darker. 0.65 +
            // 0.45 × tint spans 0.65..1.1, and drawCloudSprite clamps anything above 1.
            float tint = rand.nextFloat() * rand.nextFloat();

            // All random draws for this particle happen before this skip, so hidden particles
            // still consume their values and later particles keep their positions as g grows. Add
            // any new draws above this line.
            float lg = Mth.clamp((g - spawn) / 0.25f, 0f, 1f);
            if (lg <= 0.02f) {
                continue;
            }
            lg = lg * lg * (3f - 2f * lg);

            // Slides in from 30 beyond its settle radius to rEnd as lg goes from 0 to 1.
            float r = Mth.lerp(lg, rEnd + 30f, rEnd);
            boolean bulge = (i % 7 == 0);               // periodic heavy rolls
            if (bulge) {
                y -= 2.8f;
                size *= 1.25f;
            }

            // the centre sags down as the storm gathers
            if (rEnd < 8.0f) y -= 2.2f * g * (1f - rEnd / 8.0f);
            // drift is at most ±0.004 radians per tick, multiplied by 1.0 (layer 0) up to 2.8
            // (layer 4).
            float aa = a + age * drift;
            float x = Mth.cos(aa) * r;
            float z = Mth.sin(aa) * r;
            // bulges breathe shallower and slower
            float breathe = 1f + (bulge ? 0.03f : 0.06f) * Mth.sin(age * (bulge ? 0.030f : 0.055f) + i * 1.7f);

            // Variants 0..99 are used here. Towers use 100..147, column fill 160..171 and the
            // cluster 200..217, so no two groups share a frame offset or rotation.
            drawCloudSprite(pose, tex, x, y, z, size * lg * breathe, alpha * lg, i, 0.65f + 0.45f * tint, age, left, up);
        }

        // ---- rim towers: short chains of sprites sinking outward along the edge ----
        Random trand = new Random(id * 4451L);
        for (int t = 0; t < 12; t++) {
            float baseA = trand.nextFloat() * (float) (Math.PI * 2);
            float spawn = 0.2f + trand.nextFloat() * 0.4f;
            float curl = (trand.nextFloat() - 0.5f) * 0.5f;
            float grow = Mth.clamp((g - spawn) / 0.25f, 0f, 1f);
            // As in the deck, every trand value for this tower is drawn before the skip, so later
            // towers don't shift when one is hidden.
            if (grow <= 0.02f) continue;
            // each tower gets its own fading rhythm
            float dissolve = 0.55f + 0.45f * Mth.sin(age * 0.08f + t * 2.3f);
            for (int s = 0; s < 4; s++) {
                // f takes 0, 1/3, 2/3 and 1, from the top sprite down to the lowest, smallest one.
                float f = s / 3.0f;
                float ta = baseA + age * 0.004f + curl * f;
                float tr = deckR * (0.97f + 0.1f * f);
                float ty = 43.0f - 5.5f * f * grow;            // sinks further as it grows
                float tsize = (3.6f - 2.2f * f) * grow;
                drawCloudSprite(pose, tex, Mth.cos(ta) * tr, ty, Mth.sin(ta) * tr,
                        tsize, alpha * grow * (1f - f * 0.8f) * dissolve, 100 + t * 4 + s,
                        0.6f, age, left, up);
            }
        }
        // ---- column fill: large faint sprites inside the zone under the deck ----
        Random hrand = new Random(id * 7793L);
        for (int h = 0; h < 12; h++) {
            float a = hrand.nextFloat() * (float) (Math.PI * 2);
            float r = ZONE * Mth.sqrt(hrand.nextFloat());
            float y = 5.0f + hrand.nextFloat() * 32f;
            float size = 18f + hrand.nextFloat() * 8f;
            // Column sprites have no spawn ramp; they fade in with g alone at 30% strength.
            drawCloudSprite(pose, tex, Mth.cos(a) * r, y, Mth.sin(a) * r,
                    size, 0.3f * alpha * g, 160 + h, 0.55f, age, left, up);
        }

        // ---- central cluster rising above the deck ----
        Random prand = new Random(id * 3313L);
        final int puffN = 18;
        for (int i = 0; i < puffN; i++) {
            float f = i / (float) (puffN - 1);             // 0 lowest → 1 highest
            float a = prand.nextFloat() * (float) (Math.PI * 2);
            // The radius narrows from 10 at the bottom to 3 at the top.
            float r = (10f - 7f * f) * Mth.sqrt(prand.nextFloat());   // narrows with height
            float y = 47f + f * 18f + prand.nextFloat() * 2f;
            float size = (9.0f - 4.5f * f + prand.nextFloat() * 2f) * 1.6f;
            float spawn = 0.25f + prand.nextFloat() * 0.35f;
            float tint = prand.nextFloat() * prand.nextFloat();

            float lg = Mth.clamp((g - spawn) / 0.25f, 0f, 1f);
            if (lg <= 0.02f) {
                continue;
            }
            lg = lg * lg * (3f - 2f * lg);
            drawCloudSprite(pose, tex, Mth.cos(a) * r, y, Mth.sin(a) * r,
                    size * lg, alpha * lg, 200 + i, 0.65f + 0.45f * tint, age, left, up);
        }
    }

    /** One animated cloud sprite (camera-facing quad, current frame from the strip).
     *  tintMul = grey brightness of the vertex colour. */
    private static void drawCloudSprite(Matrix4f pose, VertexConsumer tex, float cx, float cy,
                                        float cz, float s, float alpha, int variant, float tintMul,
                                        float age, Vector3f left, Vector3f up) {
        if (alpha <= 0.02f || s < 0.3f) {
            return;
        }
        // The frame steps every 3 ticks and each variant starts 7 frames further on. The outer "+
        // CLOUD_FRAMES) % CLOUD_FRAMES" keeps the index in 0..23 even if the sum goes negative.
        // Example: age 10 and variant 3 give (3 + 21) % 24 = 0.
        int frame = ((((int) (age / 3f) + variant * 7) % CLOUD_FRAMES) + CLOUD_FRAMES) % CLOUD_FRAMES;
        // The strip is one column of 24 frames, so one frame spans 1/24 of the V range.
        float v0 = frame / (float) CLOUD_FRAMES;
        float v1 = (frame + 1) / (float) CLOUD_FRAMES;
        // per-sprite mirror flip and rotation break up repetition
        boolean mirror = (variant & 1) == 1;
        float u0 = mirror ? 1f : 0f, u1 = mirror ? 0f : 1f;
        // Each variant turns by a fixed angle step, so neighbouring variants end up far apart in
        // rotation.
        float rot = variant * 2.3999631f;
        float cr = Mth.cos(rot), sr = Mth.sin(rot);
        // left and up are rotated by rot within the camera plane and scaled by s, so s is the half
        // width of the sprite.
        float lx = (left.x() * cr + up.x() * sr) * s;
        float ly = (left.y() * cr + up.y() * sr) * s;
        float lz = (left.z() * cr + up.z() * sr) * s;
        float ux = (-left.x() * sr + up.x() * cr) * s;
        float uy = (-left.y() * sr + up.y() * cr) * s;
        float uz = (-left.z() * sr + up.z() * cr) * s;
        int a = (int) (255f * Math.min(1f, alpha));
        int c = (int) (255f * Mth.clamp(tintMul, 0f, 1f));
        // The second four vertices repeat the first four in reverse order, which flips the
        // winding, so either side of the sprite has a face wound toward the viewer. 0xF000F0 is
        // full packed light, so sprites ignore world lighting.
        tex.addVertex(pose, cx - lx + ux, cy - ly + uy, cz - lz + uz)
                .setColor(c, c, c, a).setUv(u0, v0).setLight(0xF000F0);
        tex.addVertex(pose, cx + lx + ux, cy + ly + uy, cz + lz + uz)
                .setColor(c, c, c, a).setUv(u1, v0).setLight(0xF000F0);
        tex.addVertex(pose, cx + lx - ux, cy + ly - uy, cz + lz - uz)
                .setColor(c, c, c, a).setUv(u1, v1).setLight(0xF000F0);
        tex.addVertex(pose, cx - lx - ux, cy - ly - uy, cz - lz - uz)
                .setColor(c, c, c, a).setUv(u0, v1).setLight(0xF000F0);
        // back faces (double-sided: clouds read from the other side too)
        tex.addVertex(pose, cx - lx - ux, cy - ly - uy, cz - lz - uz)
                .setColor(c, c, c, a).setUv(u0, v1).setLight(0xF000F0);
        tex.addVertex(pose, cx + lx - ux, cy + ly - uy, cz + lz - uz)
                .setColor(c, c, c, a).setUv(u1, v1).setLight(0xF000F0);
        tex.addVertex(pose, cx + lx + ux, cy + ly + uy, cz + lz + uz)
                .setColor(c, c, c, a).setUv(u1, v0).setLight(0xF000F0);
        tex.addVertex(pose, cx - lx + ux, cy - ly + uy, cz - lz + uz)
                .setColor(c, c, c, a).setUv(u0, v0).setLight(0xF000F0);
    }

    /** Additive electric glow on the cloud: glow beads + pulse + detonation flash + charge-in. */
    private static void drawCloudGlow(Matrix4f pose, VertexConsumer add, int id, float age,
                                      float g, float alpha, Vector3f left, Vector3f up) {
        if (g <= 0f || alpha <= 0.01f) {
            return;
        }
        Random rand = new Random(id * 6053L);
        float deckR = 46f;

        // glow beads scattered through the deck
        final int beads = 60;
        for (int i = 0; i < beads; i++) {
            float a = rand.nextFloat() * (float) (Math.PI * 2);
            float r = deckR * Mth.sqrt(rand.nextFloat());
            float y = 45.5f + rand.nextFloat() * 5.5f;
            float size = 3.0f + rand.nextFloat() * 3.5f;
            float spawn = rand.nextFloat() * 0.5f;
            float lg = Mth.clamp((g - spawn) / 0.22f, 0f, 1f);
            if (lg <= 0.02f) {
                continue;
            }
            int[] cc = (i % 3 == 0) ? WHITE : RIM;   // mostly rim blue, every third white
            drawPuff(pose, add, Mth.cos(a) * r, y, Mth.sin(a) * r, size * lg, cc,
                    (int) (26f * alpha * lg), id * 71L + i, left, up);
        }

        // glow column rising above the centre
        Random trand = new Random(id * 8887L);
        for (int i = 0; i < 8; i++) {
            float f = i / 7f;
            float a = trand.nextFloat() * (float) (Math.PI * 2);
            float r = (6f - 4f * f) * trand.nextFloat();
            // Column puff i starts at g 0.3 + 0.3 × i/7, so the column lights from the bottom (age
            // 48) to the top (age 66).
            float lg = Mth.clamp((g - 0.3f - f * 0.3f) / 0.25f, 0f, 1f);
            if (lg <= 0.02f) {
                continue;
            }
            drawPuff(pose, add, Mth.cos(a) * r, 48f + f * 15f, Mth.sin(a) * r,
                    (4.0f - 1.8f * f) * lg, i % 2 == 0 ? WHITE : RIM, (int) (30f * alpha * lg),
                    id * 73L + i, left, up);
        }

        // central heartbeat pulse
        float pulse = 0.5f + 0.5f * Mth.sin(age * 0.11f) * Mth.sin(age * 0.047f + 2.0f);
        // pulse lies in 0..1, so this puff's alpha runs 8..24 times alpha × g.
        drawPuff(pose, add, 0f, 45f, 0f, 14f, BLUE, (int) ((8f + 16f * pulse * pulse) * alpha * g),
                id * 101L, left, up);

        // detonation flash: the whole cloud lights up from inside
        float detT = age - 105f;
        if (detT >= 0f && detT < 40f) {
            float flare = 1f - detT / 40f;
            Random frand = new Random(id * 2707L);
            for (int i = 0; i < 40; i++) {
                float a = frand.nextFloat() * (float) (Math.PI * 2);
                float r = deckR * Mth.sqrt(frand.nextFloat());
                float y = 43f + frand.nextFloat() * 6f;
                float size = 4.0f + frand.nextFloat() * 4.0f;
                // distance falloff: centre brightest
                float near = 1f - Mth.clamp(r / deckR, 0f, 1f) * 0.6f;
                drawPuff(pose, add, Mth.cos(a) * r, y, Mth.sin(a) * r, size, i % 2 == 0 ? WHITE : RIM,
                        (int) (85f * flare * near * alpha), id * 83L + i, left, up);
            }
        }

        // BURST CHARGE (90→105): light gathers toward the centre as one growing orb:
        // white-hot core + blue shell.
        if (age > 90f && age <= 105f) {
            // Example: at age 97.5 suck is 0.5, giving a core radius of 6.5 and a shell radius of
            // 11.5.
            float suck = (age - 90f) / 15f;  // 0→1
            float coreR = 5.0f + 3.0f * suck;
            float shellR = 9.5f + 4.0f * suck;
            drawPuff(pose, add, 0f, 41.5f, 0f, coreR, WHITE, (int) (180f * suck * alpha),
                    id * 11L, left, up);
            drawPuff(pose, add, 0f, 42f, 0f, shellR, BLUE, (int) (75f * suck * alpha),
                    id * 13L, left, up);
        }
    }
    //endregion

    //region === 粒子云团（烟/闪电） ===

    /**
     * A camera-facing glow blob drawn as three concentric bands: a bright core, a faded middle
     * and a fully transparent outer edge. The outline is made irregular by a seeded multi-wave
     * envelope so the blob does not read as a perfect circle.
     */
    private static void drawPuff(Matrix4f pose, VertexConsumer vc, float cx, float cy, float cz,
                                 float r, int[] color, int alpha, long seed,
                                 Vector3f left, Vector3f up) {
        // Below alpha 3 the integer bands would round to almost nothing; alpha 2 leaves the core
        // band at 1.
        if (alpha < 3 || r < 0.2f) {
            return;
        }
        final int n = 20;
        float lx = left.x(), ly = left.y(), lz = left.z();
        float ux = up.x(), uy = up.y(), uz = up.z();

        // organic silhouette envelope (low-freq multi-wave)
        Random rag = new Random(seed);
        // The seed fixes the outline for each puff, so it doesn't shimmer between frames. The
        // three amplitudes sum to at most 0.16, so the outline stays within 0.84..1.16 of r.
        float p1 = rag.nextFloat() * Mth.TWO_PI, p2 = rag.nextFloat() * Mth.TWO_PI, p3 = rag.nextFloat() * Mth.TWO_PI;
        float amp1 = 0.05f + rag.nextFloat() * 0.03f, amp2 = 0.03f + rag.nextFloat() * 0.02f;
        float amp3 = 0.015f + rag.nextFloat() * 0.015f;
        float[] jit = new float[n + 1];
        for (int i = 0; i <= n; i++) {
            float a = (float) (i * Math.PI * 2 / n);
            jit[i] = 1f
                    + amp1 * Mth.sin(2f * a + p1)
                    + amp2 * Mth.sin(3f * a + p2)
                    + amp3 * Mth.sin(5f * a + p3);
        }

        // three concentric scaled rings as ONE mesh: inner opaque → middle faded → outer
        // transparent. Band radii in puff-local units; jitter blends flat (core) → full (rim).
        final float[] bandR = {0.40f, 0.72f, 1.0f};
        // The core band takes 10% of the wobble and the rim takes all of it, so the centre stays
        // round while the edge is irregular.
        final float[] bandJ = {0.10f, 0.45f, 1.0f};
        // The centre vertex uses full alpha and the bands fall to 75%, 32% and 0. Integer
        // truncation applies: alpha 10 gives 7, 3 and 0.
        final int[] bandA = {(int) (alpha * 0.75f), (int) (alpha * 0.32f), 0};
        float[][] vx = new float[3][n + 1];
        float[][] vy = new float[3][n + 1];
        float[][] vz = new float[3][n + 1];
        for (int i = 0; i <= n; i++) {
            float a = (float) (i * Math.PI * 2 / n);
            float ca = Mth.cos(a), sa = Mth.sin(a);
            for (int b = 0; b < 3; b++) {
                float rr = r * bandR[b] * Mth.lerp(bandJ[b], 1f, jit[i]);
                vx[b][i] = cx + (lx * ca + ux * sa) * rr;
                vy[b][i] = cy + (ly * ca + uy * sa) * rr;
                vz[b][i] = cz + (lz * ca + uz * sa) * rr;
            }
        }
        for (int i = 0; i < n; i++) {
            // The first quad of each step has the centre as both first and last vertex, so the
            // core is drawn as a triangle fan.
            quad(vc, pose, cx, cy, cz, color, alpha,
                    vx[0][i], vy[0][i], vz[0][i], color, bandA[0],
                    vx[0][i + 1], vy[0][i + 1], vz[0][i + 1], color, bandA[0],
                    cx, cy, cz, color, alpha);
            quad(vc, pose, vx[0][i], vy[0][i], vz[0][i], color, bandA[0],
                    vx[1][i], vy[1][i], vz[1][i], color, bandA[1],
                    vx[1][i + 1], vy[1][i + 1], vz[1][i + 1], color, bandA[1],
                    vx[0][i + 1], vy[0][i + 1], vz[0][i + 1], color, bandA[0]);
            quad(vc, pose, vx[1][i], vy[1][i], vz[1][i], color, bandA[1],
                    vx[2][i], vy[2][i], vz[2][i], color, bandA[2],
                    vx[2][i + 1], vy[2][i + 1], vz[2][i + 1], color, bandA[2],
                    vx[1][i + 1], vy[1][i + 1], vz[1][i + 1], color, bandA[1]);
        }
    }

    /** Mid-range lightning veins crawling across the cloud during agitation. */
    private static void drawCloudVeins(Matrix4f pose, VertexConsumer add, int id, float age,
                                       float alpha, Vector3f left, Vector3f up) {
        float veinR = 42f;
        for (int k = 0; k < 3; k++) {
            // The three channels run on 5-tick cycles offset by 4 ticks each. The generator is
            // seeded per cycle, so a vein keeps its shape for its whole cycle and is replaced on
            // the next.
            int cycle = (int) ((age + k * 4) / 5f);
            Random rand = new Random(id * 23L + cycle * 3571L + k * 131L);
            // About 30% of cycles stay dark.
            if (rand.nextFloat() > 0.7f) {
                continue;
            }
            float local = (age + k * 4) % 5f;
            // A vein shows for the first 3.4 ticks of its 5-tick cycle, and its flash falls
            // linearly from full to 0.
            if (local > 3.4f) {
                continue;
            }
            float flash = (1f - local / 3.4f) * alpha;

            float a0 = rand.nextFloat() * (float) (Math.PI * 2);
            float a1 = a0 + 0.8f + rand.nextFloat() * 2.2f;
            float r0 = veinR * (0.15f + rand.nextFloat() * 0.75f);
            float r1 = veinR * (0.15f + rand.nextFloat() * 0.75f);
            float y0 = 42.5f + rand.nextFloat() * 3.5f;
            float y1 = 42.5f + rand.nextFloat() * 3.5f;
            float x0 = Mth.cos(a0) * r0, z0 = Mth.sin(a0) * r0;
            float x1 = Mth.cos(a1) * r1, z1 = Mth.sin(a1) * r1;
            drawBolt(pose, add, rand.nextLong(), x0, y0, z0, x1, y1, z1,
                    0.28f, 0.9f, flash * 0.9f, 3, 4f);
            // light pool along the vein
            for (int g = 0; g < 4; g++) {
                float f = (g + 0.5f) / 4f;
                drawPuff(pose, add, Mth.lerp(f, x0, x1), Mth.lerp(f, y0, y1) + 1f,
                        Mth.lerp(f, z0, z1), 5.5f + g * 0.8f, g % 2 == 0 ? RIM : BLUE,
                        (int) (46f * flash), id * 97L + k * 7L + g, left, up);
            }
        }
    }

    /** Sparse bright forks striking from the cloud down to the ground inside the zone. */
    private static void drawPrecursorBolts(Matrix4f pose, VertexConsumer add, int id, float age,
                                           float alpha) {
        for (int k = 0; k < 2; k++) {
            // Same scheme as the veins: 9-tick cycles offset by 5 ticks, a 40% chance to strike,
            // and visible for 5 ticks.
            int cycle = (int) ((age + k * 5) / 9f);
            Random rand = new Random(id * 61L + cycle * 7841L + k * 977L);
            if (rand.nextFloat() > 0.4f) {
                continue;
            }
            float local = (age + k * 5) % 9f;
            if (local > 5f) {
                continue;
            }
            float flash = (1f - local / 5f) * alpha;
            float a = rand.nextFloat() * (float) (Math.PI * 2);
            float r = rand.nextFloat() * ZONE * 0.85f;
            float x = Mth.cos(a) * r, z = Mth.sin(a) * r;
            // The bolt starts at half its ground offset at cloud height 42 and ends on the ground
            // up to 0.85 × 16 = 13.6 from the centre, so it slants outward.
            drawBolt(pose, add, rand.nextLong(), x * 0.5f, 42f, z * 0.5f, x, 0f, z,
                    0.35f, 1.0f, flash * 0.9f, 1, 3f);
        }
    }

    /**
     * Detonation master stroke: a thick central trunk from the cloud to the ground, radial forks
     * spreading out under the cloud, short strikes around the centre and a glowing shock tower.
     */
    private static void drawWorldSplitter(Matrix4f pose, VertexConsumer add, int id, float age,
                                          float flash) {
        // The seed changes once every 2 ticks (age / 2 truncated), so all strokes keep their shape
        // for 2 ticks and then re-jag together.
        long seed = id * 7919L + (long) (age / 2f);  // re-jag every 2 ticks
        // main trunk
        drawBolt(pose, add, seed, 0f, VH, 0f, 0f, 0f, 0f, 3.2f, 7.5f, flash, 8, 7f);
        // secondary trunk offset from the centre
        drawBolt(pose, add, seed + 991L, 2.5f, VH, -2f, 0f, 0f, 0f, 1.4f, 3.2f, flash * 0.85f, 4, 6f);

        // radial forks spreading outward from the centre under the cloud
        Random rand = new Random(seed * 13L);
        // Forks run from (0, 43, 0) out to 36..70 units at heights 35..42, reaching well past the
        // 16-unit zone radius.
        final int cracks = 14;
        for (int b = 0; b < cracks; b++) {
            float a = rand.nextFloat() * (float) Math.PI * 2;
            float len = 36f + rand.nextFloat() * 34f;
            float y0 = 42f - rand.nextFloat() * 3f;  // end height, lowered further below
            drawBolt(pose, add, seed + b + 1L, 0f, 43f, 0f,
                    Mth.cos(a) * len, y0 - rand.nextFloat() * 4f, Mth.sin(a) * len,
                    0.55f, 1.6f, flash * 0.9f, 5, 5f);
        }
        // short strikes from the cloud to the ground around the centre
        for (int r = 0; r < 10; r++) {
            // Strikes start at 40% of their ground offset (6..16) at height 42, so they lean
            // outward on the way down.
            float ra = rand.nextFloat() * (float) Math.PI * 2;
            float rd = 6f + rand.nextFloat() * 10f;
            drawBolt(pose, add, seed + 100L + r, Mth.cos(ra) * rd * 0.4f, 42f, Mth.sin(ra) * rd * 0.4f,
                    Mth.cos(ra) * rd, 0f, Mth.sin(ra) * rd, 0.7f, 1.8f, flash * 0.8f, 1, 3.5f);
        }

        // the shock tower: nested glowing cylinders
        drawCylinder(pose, add, 4.5f, 0f, VH, WHITE, (int) (210f * flash), false);
        // The white and blue cylinders span the full height VH. The violet one stops at 0.6 × 44 =
        // 26.4 and fades toward its top.
        drawCylinder(pose, add, 9.0f, 0f, VH, BLUE, (int) (100f * flash), false);
        drawCylinder(pose, add, 14.0f, 0f, VH * 0.6f, VIOLET, (int) (45f * flash), true);
    }

    /** Small flickering arcs near the ground around the centre after the burst. */
    private static void drawResidualArcs(Matrix4f pose, VertexConsumer add, int id, float age,
                                         float alpha) {
        for (int k = 0; k < 3; k++) {
            // 4-tick cycles offset by 7. The clamp holds flash at 0 in the last tick (local 3..4).
            int cycle = (int) ((age + k * 7) / 4f);
            Random rand = new Random(id * 31L + cycle * 6151L + k * 331L);
            if (rand.nextFloat() > 0.4f) {
                continue;
            }
            float local = (age + k * 7) % 4f;
            float flash = Mth.clamp(1f - local / 3f, 0f, 1f) * alpha;
            float a0 = rand.nextFloat() * (float) Math.PI * 2;
            float a1 = a0 + (rand.nextFloat() - 0.5f) * 2f;
            float r0 = rand.nextFloat() * 4f, r1 = rand.nextFloat() * 4f;
            drawBolt(pose, add, rand.nextLong(), Mth.cos(a0) * r0, 0.1f, Mth.sin(a0) * r0,
                    Mth.cos(a1) * r1, 0.4f + rand.nextFloat() * 2f, Mth.sin(a1) * r1,
                    0.1f, 0.28f, flash, 0, 0.9f);
        }
    }
    //endregion

    //region === 基础体：闪电/圆柱/环/地面 ===

    /**
     * Jagged bolt: a jittered main path rendered as additive ribbons (two crossed flat quads per
     * segment so it has width from every angle), plus optional short branches. coreW/glowW are
     * half widths; branches recurse at reduced scale.
     */
    private static void drawBolt(Matrix4f pose, VertexConsumer vc, long seed,
                                 float x0, float y0, float z0, float x1, float y1, float z1,
                                 float coreW, float glowW, float alpha, int branches, float jitter) {
        if (alpha <= 0.01f) {
            return;
        }
        // The path is rebuilt from the seed every frame, so the same seed always gives the same
        // shape. The order of rand calls (points first, then per branch) fixes that shape.
        Random rand = new Random(seed);
        final int steps = 9;
        float[] xs = new float[steps + 1];
        float[] ys = new float[steps + 1];
        float[] zs = new float[steps + 1];
        for (int i = 0; i <= steps; i++) {
            float f = (float) i / steps;
            // pin is 0 at both ends and 1 in the middle, so the jitter leaves the endpoints in
            // place and bends the middle most. Vertical jitter is 35% of horizontal.
            float pin = Mth.sin(f * (float) Math.PI);  // endpoints stay put, middle jags
            xs[i] = Mth.lerp(f, x0, x1) + (rand.nextFloat() - 0.5f) * jitter * pin;
            ys[i] = Mth.lerp(f, y0, y1) + (rand.nextFloat() - 0.5f) * jitter * 0.35f * pin;
            zs[i] = Mth.lerp(f, z0, z1) + (rand.nextFloat() - 0.5f) * jitter * pin;
        }
        int coreA = (int) (255f * Math.min(1f, alpha));
        // For each segment, the glow ribbon is drawn before the core.
        int glowA = (int) (110f * Math.min(1f, alpha));
        for (int i = 0; i < steps; i++) {
            segment(vc, pose, xs[i], ys[i], zs[i], xs[i + 1], ys[i + 1], zs[i + 1],
                    glowW, BLUE, glowA);
            segment(vc, pose, xs[i], ys[i], zs[i], xs[i + 1], ys[i + 1], zs[i + 1],
                    coreW, WHITE, coreA);
        }
        // Recursion is bounded. A bolt with 4 or more branches gives each branch 2, and a bolt
        // with fewer gives 0, so the depth is at most two levels below the caller. The trunk with
        // 8 branches draws 1 + 8 + 16 = 25 bolts per call.
        for (int b = 0; b < branches; b++) {
            // Branch roots are points 2..6 of the 0..9 path, never an endpoint. The max(1, ...)
            // keeps the nextInt bound positive if steps drops to 4 or below.
            int idx = 2 + rand.nextInt(Math.max(1, steps - 4));
            float bx = xs[idx], by = ys[idx], bz = zs[idx];
            float a = rand.nextFloat() * (float) Math.PI * 2;
            // Branches from heavy bolts (4 or more branches) run 5..14 long and others 2..6. Every
            // branch falls by 20..70% of its length.
            float len = branches >= 4 ? 5f + rand.nextFloat() * 9f : 2f + rand.nextFloat() * 4f;
            drawBolt(pose, vc, rand.nextLong(), bx, by, bz,
                    bx + Mth.cos(a) * len, by - len * (0.2f + rand.nextFloat() * 0.5f), bz + Mth.sin(a) * len,
                    coreW * 0.5f, glowW * 0.5f, alpha * 0.7f, branches >= 4 ? 2 : 0, jitter * 0.5f);
        }
    }

    /** Cross segment: two perpendicular quads so the bolt is solid from any view. */
    private static void segment(VertexConsumer vc, Matrix4f pose, float x0, float y0, float z0,
                                float x1, float y1, float z1, float w, int[] color, int alpha) {
        // Widths square to the segment: p level, q square to it and p, so neither quad lies along the bolt.
        float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0, h = Mth.sqrt(dx * dx + dz * dz);
        // The 1e-4 floor keeps a zero-length segment from dividing by zero when q is built.
        float len = Math.max(Mth.sqrt(h * h + dy * dy), 1e-4f);
        // A vertical segment has no horizontal direction, so p falls back to the x axis instead of
        // dividing by a zero h.
        float px = h > 1e-4f ? -dz / h * w : w, pz = h > 1e-4f ? dx / h * w : 0f;
        // q is the cross product of the segment direction with p, divided by the length. Since p
        // is perpendicular to the direction and has length w, q also has length w. Example: a
        // straight drop with dy = -10 gives h = 0, p = (w, 0, 0) and q = (0, 0, w).
        float qx = dy * pz / len, qy = (dz * px - dx * pz) / len, qz = -dy * px / len;
        quad(vc, pose, x0 - px, y0, z0 - pz, color, alpha, x0 + px, y0, z0 + pz, color, alpha,
                x1 + px, y1, z1 + pz, color, alpha, x1 - px, y1, z1 - pz, color, alpha);
        quad(vc, pose, x0 - qx, y0 - qy, z0 - qz, color, alpha, x0 + qx, y0 + qy, z0 + qz, color, alpha,
                x1 + qx, y1 + qy, z1 + qz, color, alpha, x1 - qx, y1 - qy, z1 - qz, color, alpha);
    }

    /** Shock-cylinder side wall. fadeTop softens the high end. */
    private static void drawCylinder(Matrix4f pose, VertexConsumer vc, float r, float y0, float y1,
                                     int[] color, int alpha, boolean fadeTop) {
        int sides = 14;
        // With fadeTop the top edge gets a sixth of the alpha. The cylinder has no caps.
        int topAlpha = fadeTop ? alpha / 6 : alpha;
        for (int i = 0; i < sides; i++) {
            float a0 = (float) (i * Math.PI * 2 / sides);
            float a1 = (float) ((i + 1) * Math.PI * 2 / sides);
            quad(vc, pose, Mth.cos(a0) * r, y0, Mth.sin(a0) * r, color, alpha,
                    Mth.cos(a1) * r, y0, Mth.sin(a1) * r, color, alpha,
                    Mth.cos(a1) * r, y1, Mth.sin(a1) * r, color, topAlpha,
                    Mth.cos(a0) * r, y1, Mth.sin(a0) * r, color, topAlpha);
        }
    }

    /** Flat expanding ring (blast wave). */
    private static void drawFlatRing(Matrix4f pose, VertexConsumer vc, float y, float radius,
                                     float halfWidth, int[] color, int alpha) {
        if (alpha < 3) {
            return;
        }
        int segs = 36;
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (i * Math.PI * 2 / segs);
            float a1 = (float) ((i + 1) * Math.PI * 2 / segs);
            // The inner edge has a third of the alpha, so the ring is brightest on its outer,
            // leading edge.
            float in = radius - halfWidth;
            float outR = radius + halfWidth;
            quad(vc, pose, Mth.cos(a0) * in, y, Mth.sin(a0) * in, color, alpha / 3,
                    Mth.cos(a0) * outR, y, Mth.sin(a0) * outR, color, alpha,
                    Mth.cos(a1) * outR, y, Mth.sin(a1) * outR, color, alpha,
                    Mth.cos(a1) * in, y, Mth.sin(a1) * in, color, alpha / 3);
        }
    }

    /** Dark ground scorch disc: fades at the rim. */
    private static void drawGroundDisc(Matrix4f pose, VertexConsumer dark, float radius, int alpha) {
        if (radius < 0.3f || alpha < 3) {
            return;
        }
        int segs = 32;
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (i * Math.PI * 2 / segs);
            float a1 = (float) ((i + 1) * Math.PI * 2 / segs);
            // The centre is at full alpha and the rim at 0, with the centre point repeated as
            // first and last vertex. The disc sits 0.1 above the entity's y = 0 plane.
            quad(dark, pose, 0, 0.1f, 0, CLOUD, alpha,
                    Mth.cos(a0) * radius, 0.1f, Mth.sin(a0) * radius, CLOUD, 0,
                    Mth.cos(a1) * radius, 0.1f, Mth.sin(a1) * radius, CLOUD, 0,
                    0, 0.1f, 0, CLOUD, alpha);
        }
    }

    /** One quadrilateral; each vertex carries its own tone + alpha (per-vertex gradients). */
    private static void quad(VertexConsumer vc, Matrix4f pose,
                             float x0, float y0, float z0, int[] c0, int a0,
                             float x1, float y1, float z1, int[] c1, int a1,
                             float x2, float y2, float z2, int[] c2, int a2,
                             float x3, float y3, float z3, int[] c3, int a3) {
        // Only position and colour are written for each vertex.
        vc.addVertex(pose, x0, y0, z0).setColor(c0[0], c0[1], c0[2], a0);
        vc.addVertex(pose, x1, y1, z1).setColor(c1[0], c1[1], c1[2], a1);
        vc.addVertex(pose, x2, y2, z2).setColor(c2[0], c2[1], c2[2], a2);
        vc.addVertex(pose, x3, y3, z3).setColor(c3[0], c3[1], c3[2], a3);
    }
    //endregion

    @Override
    public ResourceLocation getTextureLocation(ThunderstormEntity entity) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
