package com.zaldalin.client;

import com.zaldalin.ZaldaLinMod;
import com.zaldalin.GateOfDawnEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Gate of Dawn renderer: a slowly turning ring of cloud puffs with a golden halo and
 * god rays, a golden arched gate whose doors swing open, a hovering lance arsenal that
 * dives at the victim, the impact flash with its ground rune ring, and rising motes.
 */
public class GateOfDawnRenderer extends EntityRenderer<GateOfDawnEntity> {

    private static final ResourceLocation ARCH_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin", "textures/entity/arch_gate.png");
    private static final ResourceLocation DOOR_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin", "textures/entity/gate_door.png");

    private static final int[] GOLD = {232, 184, 74}, HOTGOLD = {255, 236, 180}, WHITE = {255, 250, 235};
    /** Number of frames stacked vertically in the cloud texture. */
    private static final int CLOUD_FRAMES = 24;

    private final ItemStack lance = new ItemStack(ZaldaLinMod.SOLSTICE.get());

    /** Last known victim position per gate entity id, used once the victim is gone. */
    private final Map<Integer, Vec3> lastVictimPos = new HashMap<>();

    public GateOfDawnRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    /**
     * The effect reaches far beyond the entity's own position (the outer cloud ring alone is about
     * 48 blocks out), so it is drawn whatever the frustum says about the entity.
     */
    @Override public boolean shouldRender(GateOfDawnEntity e, Frustum f, double x, double y, double z) { return true; }
    @Override public ResourceLocation getTextureLocation(GateOfDawnEntity e) { return ARCH_TEX; }

    @Override
    public void render(GateOfDawnEntity e, float yaw, float pt, PoseStack pose, MultiBufferSource buf, int light) {
        float age = e.getAge() + pt;
        Vec3 anchor = e.getPosition(pt);
        LivingEntity vNow = e.getVictim();
        // A position is recorded only while the victim is alive, so after death the map keeps its
        // final position for the arsenal and impact to aim at.
        if (vNow != null && vNow.isAlive())
            lastVictimPos.put(e.getId(), vNow.position().add(0, vNow.getBbHeight() * 0.5, 0));
        // This map lives as long as the renderer, so ids of gates the level no longer holds are
        // pruned on every frame; otherwise it would grow with each gate ever shown.
        lastVictimPos.keySet().removeIf(id -> e.level().getEntity(id) == null); // gates that are gone
        // Overall envelope: fadeIn runs from 0 at age 6 to 1 at age 20, and vanish from 0 at age
        // 132 to 1 at age 158. So gen is 1 between ages 20 and 132.
        float fadeIn = Mth.clamp((age - 6) / 14f, 0f, 1f);
        float vanish = Mth.clamp((age - 132f) / 26f, 0f, 1f);
        float gen = fadeIn * (1f - vanish);

        // Gate sinks from 2 blocks above its centre into place, smoothstep-eased.
        float blend01 = Mth.clamp((age - 30f) / 30f, 0f, 1f);
        // Smoothstep 3t² − 2t³ has zero slope at both ends, so the descent starts and stops
        // without a jolt. For example, t = 0.25 gives about 0.156.
        blend01 = blend01 * blend01 * (3f - 2f * blend01);
        // Positions are built relative to the anchor because the pose origin is the entity's
        // interpolated position. At blend01 = 0 the gate sits 2 blocks higher.
        Vec3 gateRel = e.gateCenter().subtract(anchor).add(0, 2.0f * (1f - blend01), 0);

        // Doors open over ticks 60–80 and close again after tick 132.
        float door = Mth.clamp((age - 60) / 20f, 0f, 1f);
        door = door * door * (3f - 2f * door);                              // smoothstep on open
        if (age > 132f) {
            float cu = Mth.clamp((age - 132f) / 30f, 0f, 1f);
            // Closing scales the open amount down over ticks 132–162, so the doors always end
            // fully shut, however far they had opened.
            door *= 1f - (cu * cu * (3f - 2f * cu));
        }

        if (gen > 0.01f) {
            drawCloudVortex(age, gateRel, gen, pose, buf);
            // The gate also waits for blend01, so it stays hidden until tick 30 even though the
            // clouds are already fading in.
            drawGate(e, age, gateRel, gen * blend01, door, pose, buf);
        }
        // The window ends at tick 122, which is exactly when launchP reaches 1 and the lances
        // arrive at the victim.
        if (age >= 80f && age < 122f) drawArsenal(e, age, anchor, gateRel, pose, buf);
        // The impact and the motes are not gated by gen; each checks its own time window.
        drawImpactFlash(e, age, anchor, pose, buf);
        drawRisingMotes(age, anchor, pose, buf);
    }

    // =================================================================
    // CLOUD VORTEX: two rings of camera-facing cloud puffs (body + glow pass),
    // a golden halo under the ring and six god rays fanning down to the ground.
    // =================================================================
    private void drawCloudVortex(float age, Vec3 gateRel, float gen, PoseStack pose, MultiBufferSource buf) {
        Minecraft mc = Minecraft.getInstance();
        Vector3f cL = mc.gameRenderer.getMainCamera().getLeftVector();   // screen-left
        Vector3f cU = mc.gameRenderer.getMainCamera().getUpVector();     // screen-up
        Matrix4f mat = pose.last().pose();

        // ---- PASS A: cloud body ----
        VertexConsumer vw = buf.getBuffer(BlackHoleRenderTypes.WHITE_CLOUD);
        drawCloudPass(mat, vw, age, gateRel, gen, 1.0f, cL, cU);

        // ---- PASS A2: the same puffs again on the glow cloud layer, fainter ----
        VertexConsumer vg = buf.getBuffer(BlackHoleRenderTypes.WHITE_CLOUD_GLOW);
        drawCloudPass(mat, vg, age, gateRel, gen * 0.35f, 1.0f, cL, cU);

        // ---- PASS B: flat halo discs under the cloud ring ----
        VertexConsumer gl = buf.getBuffer(BlackHoleRenderTypes.GLOW);
        float gy = (float) gateRel.y + 13.5f;
        glowDiscFlat(gl, mat, (float) gateRel.x, gy,        (float) gateRel.z, 32.2f, HOTGOLD, (int)(70 * gen));
        glowDiscFlat(gl, mat, (float) gateRel.x, gy - 4f,   (float) gateRel.z, 19.6f, WHITE,  (int)(55 * gen));

        // ---- PASS C: god rays, two tapered segments each, from the clouds to the ground ----
        float hub = (float) gateRel.y + 21.0f;
        for (int r = 0; r < 6; r++) {
            // The hash fixes each ray's base direction. The ray then turns slowly at 0.002 rad per
            // tick.
            float ang = hash(r * 5.7f) * 6.283f + age * 0.002f;
            float cx = (float) gateRel.x + Mth.cos(ang) * 8.0f, cz = (float) gateRel.z + Mth.sin(ang) * 8.0f;
            float ex = Mth.cos(ang) * 20.0f, ez = Mth.sin(ang) * 20.0f, w = 2.4f + 1.8f * hash(r * 2.3f);
            int aHub = (int)(8 * gen), aMid = (int)(30 * gen);
            // hub already includes the gate height, so the mid joint sits at 55% of the hub height
            // above the anchor, not 55% of the way down from the clouds.
            float fromY = hub, toY = hub * 0.55f;
            gradQuad(gl, mat, cx - w, fromY, cz - w, cx + w, fromY, cz + w,
                    cx + ex * 0.45f + w * 1.54f, toY, cz + ez * 0.45f + w * 1.54f,
                    cx - w * 1.54f + ex * 0.45f, toY, cz - w * 1.54f + ez * 0.45f,
                    HOTGOLD[0], HOTGOLD[1], HOTGOLD[2], aHub, aHub, aMid, aMid);
            // The lower segment reuses the upper segment's bottom corners, so the two join without
            // a seam. It widens to ±2.4·w near the ground at y 0.5 and fades to alpha 4.
            gradQuad(gl, mat, cx - w * 1.54f + ex * 0.45f, toY, cz - w * 1.54f + ez * 0.45f,
                    cx + ex * 0.45f + w * 1.54f, toY, cz + ez * 0.45f + w * 1.54f,
                    (float) gateRel.x + ex + w * 2.4f, 0.5f, (float) gateRel.z + ez + w * 2.4f,
                    (float) gateRel.x + ex - w * 2.4f, 0.5f, (float) gateRel.z + ez - w * 2.4f,
                    HOTGOLD[0], HOTGOLD[1], HOTGOLD[2], aMid, aMid, 0x04, 0x04);
        }
    }

    /** One cloud pass, drawn into an already-bound VertexConsumer.
     *  Called twice: once into WHITE_CLOUD (body) and once into WHITE_CLOUD_GLOW. */
    private void drawCloudPass(Matrix4f mat, VertexConsumer vw, float age, Vec3 gateRel,
                               float gen, float cloudScale, Vector3f cL, Vector3f cU) {
        // 2 rings: the inner one lower and denser, the outer one wider and higher.
        for (int ring = 0; ring < 2; ring++) {
            int count = (ring == 0) ? 22 : 16;
            // Inner ring: radius 28 at y +10.5. Outer ring: radius 47.6 at y +14. Each puff is
            // then jittered by a further 0.85–1.15 of the radius and ±3.5 in height.
            float ringR = 28.0f * (1 + ring * 0.7f), yBase = (float) gateRel.y + 10.5f + ring * 3.5f;
            for (int b = 0; b < count; b++) {
                float h0 = hash(ring * 19.0f + b), h1 = hash(b * 9.1f + ring), h2 = hash(b * 1.9f + ring * 3.0f);
                // (2 − ring) makes the inner ring turn at 0.0032 rad per tick, twice the outer
                // ring's 0.0016.
                float ph = h0 * 6.283f - age * 0.0016f * (2 - ring);
                float rr = ringR * (0.85f + 0.3f * hash(b * 3.7f + ring * 7.0f));
                float wx = (float) gateRel.x + Mth.cos(ph) * rr, wz = (float) gateRel.z + Mth.sin(ph) * rr;
                float wy = yBase + (h1 - 0.5f) * 7f;
                float size = (16f + 13f * h2) * cloudScale;
                float wob = 1f + 0.05f * Mth.sin(age * 0.04f + b * 1.7f);
                // The seeds are 0–21 for the inner ring and 41–56 for the outer ring, so no two
                // puffs share a frame phase, flip or rotation.
                whiteCloudSprite(mat, vw, wx, wy, wz, size * wob, gen * (0.95f - ring * 0.20f), b + ring * 41, age, cL, cU);
            }
        }
    }

    // =================================================================
    // THE GATE: spinning gold fringe ring, glow behind the opening, the arch
    // sprite and two arched door halves swinging open in opposite directions.
    // =================================================================
    private void drawGate(GateOfDawnEntity e, float age, Vec3 gateRel, float blend, float door, PoseStack pose, MultiBufferSource buf) {
        if (blend <= 0.01f) return;
        pose.pushPose();
        pose.translate(gateRel.x, gateRel.y, gateRel.z);
        // Everything after this is in gate space: x across the gate, y up from its centre, z
        // through the opening.
        pose.mulPose(Axis.YP.rotationDegrees(e.getGateYaw()));

        float gw = 12f, gh = 15f;   // half width / half height of the gate
        int aT = (int)(255 * blend);
        Matrix4f m = pose.last().pose();

        // ---- spinning gold fringe ring behind the gate ----
        VertexConsumer add = buf.getBuffer(BlackHoleRenderTypes.GLOW);
        float sp = age * 0.01f; int segs = 36;
        float rInn = gh * 0.95f, rOut = gh * 1.12f;
        for (int i = 0; i < segs; i++) {
            // With 36 segments this drops 6 evenly spaced tabs: segments 5, 11, 17 and so on.
            if (i % 6 == 5) continue;   // small gaps so it reads as fringe tabs, not a solid band
            float a0 = sp + (float)(Math.PI * 2 * i / segs), a1 = sp + (float)(Math.PI * 2 * (i + 1) / segs);
            quad(add, m, Mth.cos(a0)*rInn, Mth.sin(a0)*rInn, -1.4f, Mth.cos(a1)*rInn, Mth.sin(a1)*rInn, -1.4f,
                    Mth.cos(a1)*rOut, Mth.sin(a1)*rOut, -1.4f, Mth.cos(a0)*rOut, Mth.sin(a0)*rOut, -1.4f,
                    GOLD[0], GOLD[1], GOLD[2], (int)(120 * blend));
        }
        VertexConsumer glow = buf.getBuffer(BlackHoleRenderTypes.GLOW);
        float open = 0.25f + 0.75f * door;       // the opening is partly lit even with the doors shut
        flatQuad(glow, m, -gw*0.72f, -gh*0.82f, gw*0.72f, gh*0.62f, -0.5f, WHITE, (int)(235 * blend * open));
        // This outer wash scales with door alone, so it is absent while the doors are shut.
        flatQuad(glow, m, -gw*1.30f, -gh,       gw*1.30f, gh,       -0.8f, HOTGOLD, (int)(55 * blend * door));

        // ---- Arch sprite ----
        VertexConsumer ab = buf.getBuffer(RenderType.entityTranslucentEmissive(ARCH_TEX));
        texQuadUV(ab, pose.last().pose(), -gw, -gh, gw, gh, 0f, 0f, 1f, aT);

        // ---- Doors: each half is hinged at its outer edge and swings open by up to 112°. ----
        VertexConsumer dw = buf.getBuffer(RenderType.entityTranslucentEmissive(DOOR_TEX));
        // doorW = 0.68·gw, so a door's outer edge lies 0.68·gw / (2·gw) = 0.34 normalised units
        // from the centre. That equals ARCH_R_IN, so the strip tops end exactly at the spring
        // line.
        float doorW = gw * 0.68f, doorBot = -gh * 0.82f;
        float sw = 112f * door;
        pose.pushPose();
        // The hinge is placed at the door's outer edge. drawArchedDoor builds the left half from 0
        // to doorW toward the centre. The z of 0.45 keeps the doors just in front of the arch
        // sprite at z 0.
        pose.translate(-doorW, 0, 0.45f);
        pose.mulPose(Axis.YP.rotationDegrees(-sw));
        drawArchedDoor(dw, pose.last().pose(), true, doorW, doorBot, gw, gh, aT);
        pose.popPose();
        pose.pushPose();
        pose.translate(doorW, 0, 0.45f);
        // Hinges on opposite sides with opposite angle signs mirror the swing, so both halves open
        // to the same side of the gate.
        pose.mulPose(Axis.YP.rotationDegrees(sw));
        drawArchedDoor(dw, pose.last().pose(), false, doorW, doorBot, gw, gh, aT);
        pose.popPose();
        pose.popPose();
    }

    // =================================================================
    // ARSENAL: from tick 80, 90 lances materialise around the gate and hover with a
    // small drift; from tick 114 each flies along a quadratic Bezier curve (first
    // outward from the gate, then down) to the victim, trailing a short beam.
    // =================================================================
    private void drawArsenal(GateOfDawnEntity e, float age, Vec3 anchor, Vec3 gateRel,
                             PoseStack pose, MultiBufferSource buf) {
        Minecraft mc = Minecraft.getInstance();
        // renderStatic below needs a level.
        if (mc.level == null) return;
        Vec3 victimRel;
        LivingEntity victim = e.getVictim();
        Vec3 lastPos = lastVictimPos.get(e.getId());
        // The victim is used here even if it is dead. The stored position is only the fallback
        // when there is no victim at all, and the final fallback is 1 block above the anchor.
        if (victim != null) victimRel = victim.position().add(0, victim.getBbHeight() * 0.5, 0).subtract(anchor);
        else if (lastPos != null) victimRel = lastPos.subtract(anchor);
        else victimRel = new Vec3(0, 1.0, 0);
        float launchP = Mth.clamp((age - 114f) / 8f, 0f, 1f);
        // The dive spans ticks 114–122. Squaring makes it slow first: at tick 118, t is 0.25, not
        // 0.5.
        launchP *= launchP;   // accelerate into the dive

        VertexConsumer glow = buf.getBuffer(BlackHoleRenderTypes.GLOW);
        Matrix4f m = pose.last().pose();
        for (int i = 0; i < 90; i++) {
            // Birth ticks are spread over 80–96. Each lance then grows from zero scale over 6
            // ticks.
            float birth = 80f + hash(i * 5.13f) * 16f;
            if (age < birth) continue;                     // not yet born this tick
            float materialise = Mth.clamp((age - birth) / 6f, 0f, 1f);
            float ang = hash(i * 2.71f) * 6.283f;
            float rad = 3f + hash(i * 9.7f) * 24f;
            float hx = (float) gateRel.x + Mth.cos(ang) * rad;
            float hz = (float) gateRel.z + Mth.sin(ang) * rad;
            // Hover heights run from 10.4 below to 5.6 above the gate centre, and the hover radius
            // from 3 to 27.
            float hy = (float) gateRel.y + (hash(i * 3.9f) - 0.65f) * 16f;
            // small hover drift
            hx += 0.35f * Mth.sin(age * 0.05f + i * 1.7f);
            hy += 0.45f * Mth.sin(age * 0.07f + i * 0.9f);
            hz += 0.35f * Mth.cos(age * 0.045f + i * 2.3f);

            float px, py, pz;
            Quaternionf rot;
            if (launchP <= 0f) {
                px = hx;
                py = hy;
                pz = hz;
                // Hovering lances spin about the vertical axis and are flipped by π about X, so a
                // model whose tip is +Y points downward.
                rot = new Quaternionf().rotationY(age * 0.03f + i * 0.66f).rotateX((float) Math.PI);
            } else {
                Vec3 p0 = new Vec3(hx, hy, hz);
                // Because the radius is at least 3 and the drift at most about 0.5, p0 never sits
                // on the gate axis, so this outward direction is always defined.
                Vec3 out = p0.subtract(gateRel).normalize().scale(4.0);
                // The control point, 4 blocks outward and 1.5 down, makes the path bulge away from
                // the gate before it curves down to the victim.
                Vec3 p1 = p0.add(out).add(0, -1.5, 0);
                Vec3 p2 = victimRel;
                float t = launchP;
                // Quadratic Bezier B(t) = (1−t)²·p0 + 2(1−t)t·p1 + t²·p2. t = 0 is the hover point
                // and t = 1 is the victim.
                double bx = (1f - t) * (1f - t) * p0.x + 2f * (1f - t) * t * p1.x + t * t * p2.x;
                double by = (1f - t) * (1f - t) * p0.y + 2f * (1f - t) * t * p1.y + t * t * p2.y;
                double bz = (1f - t) * (1f - t) * p0.z + 2f * (1f - t) * t * p1.z + t * t * p2.z;
                px = (float) bx;
                py = (float) by;
                pz = (float) bz;
                // curve tangent: the lance points along its flight
                double dx = 2f * (1f - t) * (p1.x - p0.x) + 2f * t * (p2.x - p1.x);
                double dy = 2f * (1f - t) * (p1.y - p0.y) + 2f * t * (p2.y - p1.y);
                double dz = 2f * (1f - t) * (p1.z - p0.z) + 2f * t * (p2.z - p1.z);
                Vector3f dir = new Vector3f((float) dx, (float) dy, (float) dz).normalize();
                // This aims the model's +Y at the flight direction, matching the downward flip
                // used while hovering.
                rot = new Quaternionf().rotationTo(new Vector3f(0f, 1f, 0f), dir);
                // trail from a point a little further back on the same curve
                float tail = Math.max(0f, t - 0.18f);
                double tx = (1f - tail) * (1f - tail) * p0.x + 2f * (1f - tail) * tail * p1.x
                        + tail * tail * p2.x;
                double ty = (1f - tail) * (1f - tail) * p0.y + 2f * (1f - tail) * tail * p1.y
                        + tail * tail * p2.y;
                double tz = (1f - tail) * (1f - tail) * p0.z + 2f * (1f - tail) * tail * p1.z
                        + tail * tail * p2.z;
                // The beam uses the pose captured before the per-lance push, so it stays in anchor
                // space.
                beam(glow, m, new Vec3(tx, ty, tz), new Vec3(px, py, pz), 0.3f, HOTGOLD, 130);
            }
            pose.pushPose();
            pose.translate(px, py, pz);
            pose.mulPose(rot);
            // The base size is 3.6–4.8 blocks, scaled from zero while the lance materialises.
            float s = (3.6f + 1.2f * hash(i * 6.1f)) * materialise;
            pose.scale(s, s, s);
            // 0xF000F0 is packed full-bright light. Passing i as the seed keeps each lance's model
            // variation stable across frames.
            mc.getItemRenderer().renderStatic(lance, ItemDisplayContext.NONE, 0xF000F0,
                    OverlayTexture.NO_OVERLAY, pose, buf, mc.level, i);
            pose.popPose();
        }
    }

    // =================================================================
    // IMPACT — for 18 ticks after the execution tick: a bright core, rays bursting
    // outward, white light columns rising from the ground and an expanding ground
    // ring; then a gold rune ring at the victim's feet that fades out by tick 48.
    // =================================================================
    private void drawImpactFlash(GateOfDawnEntity e, float age, Vec3 anchor,
                                 PoseStack pose, MultiBufferSource buf) {
        int execTick = e.getExecTick();
        // An exec tick of 0 means the execution has not happened yet.
        if (execTick == 0) return;
        float ea = age - execTick;
        // 50 ticks covers both the 18-tick burst and the rune ring, which is gone by tick 48.
        if (ea < 0 || ea > 50) return;
        LivingEntity victim = e.getVictim();
        Vec3 lastPos = lastVictimPos.get(e.getId());
        Vec3 bp;
        if (victim != null) bp = victim.position().add(0, victim.getBbHeight() * 0.5, 0).subtract(anchor);
        else if (lastPos != null) bp = lastPos.subtract(anchor);
        else bp = new Vec3(0, 1.2, 0);
        // bp is mid-body, so half the victim's height is subtracted to reach the feet. With no
        // victim a half height of 1.0 is assumed. The +0.15 keeps the ground effects slightly
        // above the floor.
        float groundY = (float) bp.y - (victim != null ? victim.getBbHeight() * 0.5f : 1.0f) + 0.15f;
        Minecraft mc = Minecraft.getInstance();
        Vector3f cL = mc.gameRenderer.getMainCamera().getLeftVector();
        Vector3f cU = mc.gameRenderer.getMainCamera().getUpVector();
        Matrix4f m = pose.last().pose();
        VertexConsumer gl = buf.getBuffer(BlackHoleRenderTypes.GLOW);

        // ---- the detonation ----
        if (ea < 18f) {
            float p = ea / 18f;
            // Ease-out: p = 0.5 gives 0.75 of the expansion. rad grows from 2 to 14.5.
            float sp = 1f - (1f - p) * (1f - p);           // expansion ease-out
            float rad = 2.0f + sp * 12.5f;
            float fade = 1f - p;                           // overall burst envelope
            float stab = ea < 4f ? 1f : Mth.clamp(fade * 1.4f, 0f, 1f); // full-bright white core for 4 ticks
            glowDiscBillboard(gl, m, bp, rad * 0.62f, cL, cU, WHITE, (int)(245 * stab));
            glowDiscBillboard(gl, m, bp, rad * 1.15f, cL, cU, HOTGOLD, (int)(130 * fade));
            glowDiscBillboard(gl, m, bp, rad * 1.75f, cL, cU, GOLD, (int)(55 * fade));

            // 12 rays bursting outward from the core in random directions
            for (int r = 0; r < 12; r++) {
                float ang = hash(r * 4.31f) * 6.283f;
                // The tilt is up to about ±1.1 rad from horizontal, so rays also fan up and down.
                float tilt = (hash(r * 8.17f) - 0.5f) * 2.2f;
                float ct = Mth.cos(tilt);
                float dx = Mth.cos(ang) * ct;
                float dy = Mth.sin(tilt);
                float dz = Mth.sin(ang) * ct;
                float len = rad * (1.8f + 0.9f * hash(r * 2.9f));
                float w = 0.5f + 0.6f * hash(r * 6.7f);
                beamGrad(gl, m, bp, bp.add(dx * len, dy * len, dz * len), w, HOTGOLD, (int)(150 * fade), 0);
            }
            // light columns: crossed quads rising straight up near the centre
            if (ea < 14f) for (int s = 0; s < 5; s++) {
                float ox = (float) bp.x + (hash(s * 3.3f) - 0.5f) * 7f;
                float oz = (float) bp.z + (hash(s * 7.9f) - 0.5f) * 7f;
                float bw = 0.35f + 0.35f * hash(s * 1.3f);
                int aBot = (int)(110 * fade);
                gradQuad(gl, m, ox - bw, groundY, oz, ox + bw, groundY, oz,
                        ox + bw, groundY + 52f, oz, ox - bw, groundY + 52f, oz,
                        WHITE[0], WHITE[1], WHITE[2], aBot, aBot, 0, 0);
                gradQuad(gl, m, ox, groundY, oz - bw, ox, groundY, oz + bw,
                        ox, groundY + 52f, oz + bw, ox, groundY + 52f, oz - bw,
                        WHITE[0], WHITE[1], WHITE[2], aBot, aBot, 0, 0);
            }
            // ring expanding outward along the ground
            float rr = 2.0f + ea * 1.6f;
            flatRing(gl, m, (float) bp.x, groundY + 0.05f, (float) bp.z,
                    rr, rr + 2.2f, HOTGOLD, (int)(160 * fade), 0, 0f);
        }

        // ---- gold rune ring on the ground at the impact point ----
        float runeFade = Mth.clamp(ea / 6f, 0f, 1f)
                * Mth.clamp((48f - ea) / 12f, 0f, 1f);     // fades in over 6 ticks, out by tick 48
        if (runeFade > 0.01f) {
            float spin = age * 0.008f;
            flatRing(gl, m, (float) bp.x, groundY + 0.08f, (float) bp.z,
                    5.2f, 5.7f, GOLD, (int)(150 * runeFade), (int)(150 * runeFade), 0f);
            // The inner ring counter-rotates while the bars below turn with +spin, and the outer
            // ring stays still.
            flatRing(gl, m, (float) bp.x, groundY + 0.08f, (float) bp.z,
                    3.3f, 3.65f, GOLD, (int)(120 * runeFade), (int)(120 * runeFade), -spin);
            for (int p = 0; p < 24; p++) {                // 24 radial ray bars
                float ang = spin + (float)(Math.PI * 2 * p / 24);
                float rIn = 3.9f + 0.5f * hash(p * 7.7f);
                float rOut = rIn + 0.5f + 0.45f * hash(p * 3.1f);
                float x0 = (float) bp.x + Mth.cos(ang) * rIn, z0 = (float) bp.z + Mth.sin(ang) * rIn;
                float x1 = (float) bp.x + Mth.cos(ang) * rOut, z1 = (float) bp.z + Mth.sin(ang) * rOut;
                float hw = 0.12f;
                // This is perpendicular to the radial direction, giving each bar a width of 0.24.
                float px = -Mth.sin(ang) * hw, pz = Mth.cos(ang) * hw;
                quad(gl, m, x0 - px, groundY + 0.08f, z0 - pz, x0 + px, groundY + 0.08f, z0 + pz,
                        x1 + px, groundY + 0.08f, z1 + pz, x1 - px, groundY + 0.08f, z1 - pz,
                        HOTGOLD[0], HOTGOLD[1], HOTGOLD[2], (int)(140 * runeFade));
            }
        }
    }

    // =================================================================
    // RISING MOTES — 60 small gold specks in a 40-block field around the camera,
    // each looping upward over 16 blocks; shown only during the first 60 ticks.
    // =================================================================
    private void drawRisingMotes(float age, Vec3 anchor, PoseStack pose, MultiBufferSource buf) {
        if (age > 60f) return;
        // Fades in over the first 8 ticks and out over ticks 48–60.
        float envelope = Mth.clamp(age / 8f, 0f, 1f) * Mth.clamp((60f - age) / 12f, 0f, 1f);
        if (envelope <= 0.01f) return;
        Vec3 cp = entityRenderDispatcher.camera.getPosition();   // field follows the camera
        Matrix4f m = pose.last().pose();
        VertexConsumer gl = buf.getBuffer(BlackHoleRenderTypes.GLOW);
        for (int b = 0; b < 60; b++) {
            float h0 = hash(b * 3.97f), h1 = hash(b * 7.31f + 3f), h2 = hash(b * 1.77f + 9f);
            double wx = cp.x + (h0 - 0.5f) * 40, wz = cp.z + (h1 - 0.5f) * 40;
            float life = 16f, sp = 0.5f + h2 * 0.5f;
            // Each mote climbs at 0.5–1 blocks per tick and wraps every 16 blocks. h2 offsets its
            // phase.
            float lift = (age * sp + h2 * life) % life;
            double wy = cp.y - 3.0 + lift;   // start below the camera
            // The world position is converted to anchor space because the pose origin is the
            // entity.
            float x0 = (float)(wx - anchor.x), y0 = (float)(wy - anchor.y), z0 = (float)(wz - anchor.z);
            float s = 0.06f + 0.05f * h2;
            // Alpha reaches 0 as lift nears 16, so the wrap back to the bottom is never seen.
            int a = (int)((70f + 80f * h2) * envelope * (1f - lift / life));
            quad(gl, m, x0 - s, y0, z0 - s, x0 + s, y0, z0 + s,
                    x0 + s, y0 + s * 5f, z0 + s, x0 - s, y0 + s * 5f, z0 - s,
                    HOTGOLD[0], HOTGOLD[1], HOTGOLD[2], a);
        }
    }

    // =================================================================
    // Primitive helpers
    // =================================================================
    /** One camera-facing white cloud sprite, frame picked from the texture by time and seed; double-sided. */
    private static void whiteCloudSprite(Matrix4f pose, VertexConsumer vc, float cx, float cy, float cz,
                                  float s, float gen, int seed, float age, Vector3f camLeft, Vector3f camUp) {
        if (gen <= 0.02f) return;
        // Advance one frame every 3 ticks, phase-offset per puff so the field never changes in unison.
        int frame = (((int)(age / 3f) + seed * 7) % CLOUD_FRAMES + CLOUD_FRAMES) % CLOUD_FRAMES;
        // Each frame is a horizontal band of the texture. Frame 3, for instance, spans v 0.125 to
        // 0.1667.
        float v0 = frame / (float) CLOUD_FRAMES, v1 = (frame + 1) / (float) CLOUD_FRAMES;
        // Odd seeds mirror the sprite horizontally.
        boolean flip = (seed & 1) == 1;
        float u0 = flip ? 1f : 0f, u1 = flip ? 0f : 1f;
        // In-plane rotation by the golden angle per seed so neighbouring puffs never share a contour.
        float ang = seed * 2.3999631f;
        float ca = Mth.cos(ang), sa = Mth.sin(ang);
        float lx0 = camLeft.x(), ly0 = camLeft.y(), lz0 = camLeft.z();
        float ux0 = camUp.x(),  uy0 = camUp.y(),  uz0 = camUp.z();
        // The camera's left and up vectors are rotated within the screen plane and scaled by s, so
        // s is the half size of the sprite.
        float lx = (lx0 * ca + ux0 * sa) * s, ly = (ly0 * ca + uy0 * sa) * s, lz = (lz0 * ca + uz0 * sa) * s;
        float ux = (-lx0 * sa + ux0 * ca) * s, uy = (-ly0 * sa + uy0 * ca) * s, uz = (-lz0 * sa + uz0 * ca) * s;
        int a = (int)(255 * Math.min(1f, gen)), r = 255, g = 250, bl = 240;
        tex(vc, pose, cx - lx + ux, cy - ly + uy, cz - lz + uz, r, g, bl, a, u0, v0);
        tex(vc, pose, cx + lx + ux, cy + ly + uy, cz + lz + uz, r, g, bl, a, u1, v0);
        tex(vc, pose, cx + lx - ux, cy + ly - uy, cz + lz - uz, r, g, bl, a, u1, v1);
        tex(vc, pose, cx - lx - ux, cy - ly - uy, cz - lz - uz, r, g, bl, a, u0, v1);
        // The same four corners repeated in reverse winding form the back face, so the puff shows
        // from either side.
        tex(vc, pose, cx - lx - ux, cy - ly - uy, cz - lz - uz, r, g, bl, a, u0, v1);
        tex(vc, pose, cx + lx - ux, cy + ly - uy, cz + lz - uz, r, g, bl, a, u1, v1);
        tex(vc, pose, cx + lx + ux, cy + ly + uy, cz + lz + uz, r, g, bl, a, u1, v0);
        tex(vc, pose, cx - lx + ux, cy - ly + uy, cz - lz + uz, r, g, bl, a, u0, v0);
    }


    /** 3D beam (two crossed ribbons), constant color+alpha. */
    private static void beam(VertexConsumer vc, Matrix4f pose, Vec3 a, Vec3 b, float hw, int[] c, int alpha) {
        Vec3 axis = b.subtract(a);
        // A near-zero axis or near-transparent alpha draws nothing.
        if (axis.lengthSqr() < 1e-4 || alpha <= 1) return;
        // Crossing with a slightly tilted up vector avoids a zero cross product for exactly
        // vertical beams. The next line covers the remaining degenerate case.
        Vec3 perp = axis.cross(new Vec3(0.001, 1, 0.001)).normalize().scale(hw);
        if (perp.lengthSqr() < 1e-6) perp = new Vec3(hw, 0, 0);
        quad(vc, pose, (float)(a.x - perp.x), (float)(a.y - perp.y), (float)(a.z - perp.z),
                (float)(a.x + perp.x), (float)(a.y + perp.y), (float)(a.z + perp.z),
                (float)(b.x + perp.x), (float)(b.y + perp.y), (float)(b.z + perp.z),
                (float)(b.x - perp.x), (float)(b.y - perp.y), (float)(b.z - perp.z),
                c[0], c[1], c[2], alpha);
        // second ribbon 90° off so the beam reads cylindrical from any angle
        Vec3 perp2 = axis.cross(perp).normalize().scale(hw);
        quad(vc, pose, (float)(a.x - perp2.x), (float)(a.y - perp2.y), (float)(a.z - perp2.z),
                (float)(a.x + perp2.x), (float)(a.y + perp2.y), (float)(a.z + perp2.z),
                (float)(b.x + perp2.x), (float)(b.y + perp2.y), (float)(b.z + perp2.z),
                (float)(b.x - perp2.x), (float)(b.y - perp2.y), (float)(b.z - perp2.z),
                c[0], c[1], c[2], alpha);
    }

    private static void flatQuad(VertexConsumer vc, Matrix4f p, float x0, float y0, float x1, float y1, float z, int[] c, int alpha) {
        quad(vc, p, x0, y0, z, x1, y0, z, x1, y1, z, x0, y1, z, c[0], c[1], c[2], alpha);
    }


    // =================================================================
    // ARCHED DOOR SHEET — each door half is cut in vertical strips whose tops follow
    // the arch's inner curve. Arch profile in normalised units: spring line, crown
    // offset, inner and outer radius.
    private static final float ARCH_SPRING = 0.42f, ARCH_TOP = 0.16f;
    private static final float ARCH_R_IN = 0.34f, ARCH_R_OUT = 0.455f;

    /** Inner arch Y (model space, centre origin) at horizontal distance {@code dxu} from
     *  centre (norm units), for gate half height {@code h}, pushed in slightly. */
    private static float archInnerY(float dxu, float h) {
        // Past ARCH_R_IN the root is clamped to 0, so the curve stays flat at the spring line.
        float dy = (float) Math.sqrt(Math.max(0f, ARCH_R_IN * ARCH_R_IN - dxu * dxu));
        // yn runs from ARCH_TOP (0.16) at the centre to ARCH_SPRING (0.42) at dxu ≥ 0.34. Here 0
        // is the top of the gate and 1 the bottom.
        float yn = ARCH_SPRING - (dy * (ARCH_SPRING - ARCH_TOP) / ARCH_R_IN);
        // This maps normalised y to model y, then lowers it by 4% of h. With h = 15: the centre
        // gives 0.64·15 = 9.6 and the spring line gives 0.12·15 = 1.8.
        return h * (1f - 2f * yn) - h * 0.04f;
    }

    /** One arched door half, front face only (z=0): u runs across the door, v from the
     *  bottom (1) up to the arch top, measured by height relative to the apex. */
    private static void drawArchedDoor(VertexConsumer vc, Matrix4f m, boolean left, float doorW,
                                        float doorBot, float w, float h, int alpha) {
        int col = 8;   // vertical strips to approximate the arc
        float yApex = archInnerY(0f, h);
        for (int c = 0; c < col; c++) {
            float xa = left ? doorW * c / col : -doorW + doorW * c / col;
            float xb = left ? doorW * (c + 1) / col : -doorW + doorW * (c + 1) / col;
            float dcA = left ? (doorW - xa) : (doorW + xa); // horizontal distance from the gate centre
            float dcB = left ? (doorW - xb) : (doorW + xb);
            // Distances are normalised by the full gate width 2w, the same units as the arch
            // constants.
            float innerA = archInnerY(dcA / (2f * w), h);
            float innerB = archInnerY(dcB / (2f * w), h);
            // u is 0 at the gate centre and 1 at the hinge for both halves, so the door texture is
            // mirrored between them.
            float ua = left ? 1f - (xa / doorW) : (xa + doorW) / doorW;
            float ub = left ? 1f - (xb / doorW) : (xb + doorW) / doorW;
            // v is measured against the apex height, so all strips share one texture mapping. v is
            // 0 at the apex and 1 at doorBot, and shorter outer strips stop partway up.
            float vA = (yApex - innerA) / (yApex - doorBot);
            float vB = (yApex - innerB) / (yApex - doorBot);
            door(vc, m, xa, doorBot, 0f, ua, 1f, alpha);
            door(vc, m, xb, doorBot, 0f, ub, 1f, alpha);
            door(vc, m, xb, innerB, 0f, ub, vB, alpha);
            door(vc, m, xa, innerA, 0f, ua, vA, alpha);
        }
    }
    private static void door(VertexConsumer vc, Matrix4f m, float x, float y, float z, float u, float v, int a) {
        vc.addVertex(m, x, y, z).setColor(255, 255, 255, a).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0, 0, 1);
    }

    /** Textured full-bright quad in the z plane, v running 1 (bottom) to 0 (top). */
    private static void texQuadUV(VertexConsumer vc, Matrix4f m, float x0, float y0, float x1, float y1, float z,
                                  float u0, float u1, int alpha) {
        vc.addVertex(m, x0, y0, z).setColor(255, 255, 255, alpha).setUv(u0, 1f).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0).setNormal(0, 0, 1);
        vc.addVertex(m, x1, y0, z).setColor(255, 255, 255, alpha).setUv(u1, 1f).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0).setNormal(0, 0, 1);
        vc.addVertex(m, x1, y1, z).setColor(255, 255, 255, alpha).setUv(u1, 0f).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0).setNormal(0, 0, 1);
        vc.addVertex(m, x0, y1, z).setColor(255, 255, 255, alpha).setUv(u0, 0f).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0).setNormal(0, 0, 1);
    }

    /** Solid-colour quad. */
    private static void quad(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3, int r, int g, int b, int a) {
        vc.addVertex(m, x0, y0, z0).setColor(r, g, b, a); vc.addVertex(m, x1, y1, z1).setColor(r, g, b, a);
        vc.addVertex(m, x2, y2, z2).setColor(r, g, b, a); vc.addVertex(m, x3, y3, z3).setColor(r, g, b, a);
    }

    /** Deterministic pseudo-random value in [0, 1) from a seed. */
    private static float hash(float n) { float f = Mth.sin(n * 12.9898f) * 43758.547f; return f - Mth.floor(f); }

    /** Textured full-bright vertex (cloud sprites). */
    private static void tex(VertexConsumer vc, Matrix4f m, float x, float y, float z, int r, int g, int b, int a, float u, float v) {
        vc.addVertex(m, x, y, z).setColor(r, g, b, a).setUv(u, v).setLight(0xF000F0);
    }
    /** Gradient quad with per-corner alpha (zero alpha at one end gives a soft taper). */
    private static void gradQuad(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0, float x1, float y1, float z1,
                                 float x2, float y2, float z2, float x3, float y3, float z3,
                                 int cr, int cg, int cb, int a0, int a1, int a2, int a3) {
        vc.addVertex(m, x0, y0, z0).setColor(cr, cg, cb, a0);
        vc.addVertex(m, x1, y1, z1).setColor(cr, cg, cb, a1);
        vc.addVertex(m, x2, y2, z2).setColor(cr, cg, cb, a2);
        vc.addVertex(m, x3, y3, z3).setColor(cr, cg, cb, a3);
    }

    /** Soft disc facing the camera, gradient from centre to transparent edge. */
    private static void glowDiscBillboard(VertexConsumer vc, Matrix4f m, Vec3 c, float r, Vector3f camLeft, Vector3f camUp, int[] col, int alpha) {
        if (alpha <= 1) return;
        int seg = 20;
        for (int i = 0; i < seg; i++) {
            float a0 = (float)(Math.PI * 2 * i / seg), a1 = (float)(Math.PI * 2 * (i + 1) / seg);
            float x0 = Mth.cos(a0) * r, y0 = Mth.sin(a0) * r, x1 = Mth.cos(a1) * r, y1 = Mth.sin(a1) * r;
            // The first two corners coincide at the centre, so each quad collapses to one triangle
            // of a 20-slice fan.
            gradQuad(vc, m, (float) c.x, (float) c.y, (float) c.z,
                    (float) c.x, (float) c.y, (float) c.z,
                    (float)(c.x + camLeft.x() * x0 + camUp.x() * y0), (float)(c.y + camLeft.y() * x0 + camUp.y() * y0), (float)(c.z + camLeft.z() * x0 + camUp.z() * y0),
                    (float)(c.x + camLeft.x() * x1 + camUp.x() * y1), (float)(c.y + camLeft.y() * x1 + camUp.y() * y1), (float)(c.z + camLeft.z() * x1 + camUp.z() * y1),
                    col[0], col[1], col[2], alpha, alpha, 0x00, 0x00);
        }
    }

    /** Horizontal soft disc (y = cy), gradient from centre to transparent edge. */
    private static void glowDiscFlat(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz, float r, int[] col, int alpha) {
        if (alpha <= 1) return;
        int seg = 20;
        for (int i = 0; i < seg; i++) {
            float a0 = (float)(Math.PI * 2 * i / seg), a1 = (float)(Math.PI * 2 * (i + 1) / seg);
            gradQuad(vc, m, cx, cy, cz, cx, cy, cz,
                    cx + Mth.cos(a0) * r, cy, cz + Mth.sin(a0) * r,
                    cx + Mth.cos(a1) * r, cy, cz + Mth.sin(a1) * r,
                    col[0], col[1], col[2], alpha, alpha, 0x00, 0x00);
        }
    }

    /** Flat ring band (y = cy), gradient across the band, optional rotation about the vertical axis. */
    private static void flatRing(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz, float rIn, float rOut, int[] col, int a0, int a1, float rot) {
        int seg = 32;
        for (int i = 0; i < seg; i++) {
            float b0 = rot + (float)(Math.PI * 2 * i / seg), b1 = rot + (float)(Math.PI * 2 * (i + 1) / seg);
            // a0 applies on the inner edge and a1 on the outer edge.
            gradQuad(vc, m, cx + Mth.cos(b0) * rIn, cy, cz + Mth.sin(b0) * rIn,
                    cx + Mth.cos(b1) * rIn, cy, cz + Mth.sin(b1) * rIn,
                    cx + Mth.cos(b1) * rOut, cy, cz + Mth.sin(b1) * rOut,
                    cx + Mth.cos(b0) * rOut, cy, cz + Mth.sin(b0) * rOut,
                    col[0], col[1], col[2], a0, a0, a1, a1);
        }
    }

    /** Gradient beam (constant width, alpha blending from root to tip). */
    private static void beamGrad(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, float hw, int[] c, int aRoot, int aTip) {
        Vec3 axis = b.subtract(a);
        // Skipped only when both ends are near-transparent.
        if (axis.lengthSqr() < 1e-4 || (aRoot <= 1 && aTip <= 1)) return;
        Vec3 perp = axis.cross(new Vec3(0.001, 1, 0.001)).normalize().scale(hw);
        if (perp.lengthSqr() < 1e-6) perp = new Vec3(hw, 0, 0);
        Vec3 perp2 = axis.cross(perp).normalize().scale(hw);
        gradQuad(vc, m, (float)(a.x - perp.x), (float)(a.y - perp.y), (float)(a.z - perp.z),
                (float)(a.x + perp.x), (float)(a.y + perp.y), (float)(a.z + perp.z),
                (float)(b.x + perp.x), (float)(b.y + perp.y), (float)(b.z + perp.z),
                (float)(b.x - perp.x), (float)(b.y - perp.y), (float)(b.z - perp.z),
                c[0], c[1], c[2], aRoot, aRoot, aTip, aTip);
        gradQuad(vc, m, (float)(a.x - perp2.x), (float)(a.y - perp2.y), (float)(a.z - perp2.z),
                (float)(a.x + perp2.x), (float)(a.y + perp2.y), (float)(a.z + perp2.z),
                (float)(b.x + perp2.x), (float)(b.y + perp2.y), (float)(b.z + perp2.z),
                (float)(b.x - perp2.x), (float)(b.y - perp2.y), (float)(b.z - perp2.z),
                c[0], c[1], c[2], aRoot, aRoot, aTip, aTip);
    }
}
