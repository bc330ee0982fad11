/*
 * Renders a timed sky effect for a CrimsonEclipseEntity, driven entirely by the entity's age in
 * ticks plus the partial tick. render works out shared timing values first: moon radius, fade-in,
 * dissolve factor and an animation pace. It then calls the drawing helpers in a fixed order: cloud
 * rings, the camera-facing moon with its crack and eye, the beam phases with their gather and
 * impact effects, and finally blood rain around the camera. Positions are built as offsets from
 * the entity's interpolated position, and drawBloodMoon pushes a billboard rotation that it pops
 * before the world-space effects are drawn. All geometry goes through a few static vertex helpers,
 * and hash supplies repeatable per-index pseudo-random values so sprites keep stable positions
 * from frame to frame.
 */
package com.zaldalin.client;

import com.zaldalin.CrimsonEclipseEntity;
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
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Celestial ritual, not a projectile. A blood moon rises and swells, a crack
 * splits it and an eye opens, a slim lock-on line charges toward the target
 * and is followed by one thick crimson judgment beam. Cloud rings orbit the
 * moon and blood rain falls around the camera for most of the ritual; at the
 * end the eye shuts and the moon dissolves into ash.
 */
public class CrimsonEclipseRenderer extends EntityRenderer<CrimsonEclipseEntity> {

    /**
     * Only getTextureLocation returns this texture; the layers drawn in render bind their own
     * textures through the render types they request.
     */
    private static final ResourceLocation MOON_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin",
            "textures/entity/eclipse_moon_pale.png");
    /**
     * Moon body texture, drawn twice in drawBloodMoon: once translucent-emissive at full opacity
     * and once through the eyes render type as a faint glow pass.
     */
    private static final ResourceLocation BLOOD_MOON_TEX = ResourceLocation.fromNamespaceAndPath(
            "zaldalin", "textures/entity/blood_moon.png");
    /**
     * Iris disc texture, drawn as a base layer and again as an emissive overlay whose strength
     * follows the charge.
     */
    private static final ResourceLocation IRIS_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin",
            "textures/entity/eclipse_iris.png");
    /**
     * Pupil texture, scaled on its own axes so its width tracks dilation and its height tracks the
     * eye opening.
     */
    private static final ResourceLocation PUPIL_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin",
            "textures/entity/eclipse_pupil.png");
    private static final ResourceLocation EYELID_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin",
            "textures/entity/eclipse_eyelid.png");
    private static final ResourceLocation VEINS_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin",
            "textures/entity/eclipse_veins.png");
    /**
     * Crack texture, stretched by drawCrackAndEye into a tall narrow quad whose size follows crack
     * progress.
     */
    private static final ResourceLocation CRACK_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin",
            "textures/entity/eclipse_crack.png");
    private static final ResourceLocation DRIPS_TEX = ResourceLocation.fromNamespaceAndPath("zaldalin",
            "textures/entity/eclipse_drips.png");

    // Crimson palette (deep blood reds)
    private static final int[] BLOOD = {0x9E, 0x1B, 0x2E};
    /**
     * Each palette entry is an {r, g, b} triple of 0–255 channel values read by index [0], [1] and
     * [2]; alpha is always passed separately.
     */
    private static final int[] MOON_RED = {0xCC, 0x2C, 0x34};
    private static final int[] EMBER = {0xEC, 0x58, 0x2A};
    private static final int[] HOT = {0xFF, 0xD2, 0xBE};
    private static final int[] WHITE = {0xFF, 0xF6, 0xF0};
    private static final int[] DARK = {0x14, 0x02, 0x05};

    public CrimsonEclipseRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returning true means frustum culling never hides the effect, because the moon, beam and rain
     * are drawn at offsets that can lie well outside the entity's own position, and the rain is
     * placed around the camera.
     */
    @Override
    public boolean shouldRender(CrimsonEclipseEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        return true; // ritual visible across the world
    }

    @Override
    public ResourceLocation getTextureLocation(CrimsonEclipseEntity entity) {
        return MOON_TEX;
    }

    @Override
    public void render(CrimsonEclipseEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        // age is fractional so every phase below animates smoothly between ticks; each later draw
        // works in offsets from base, because the pose stack sits at the entity's interpolated
        // position.
        float age = entity.getAge() + partialTick;
        Vec3 base = entity.getPosition(partialTick);
        // moonRel and targetRel are the moon centre and the beam's end point expressed relative to
        // base, matching the pose stack origin.
        Vec3 moonRel = entity.moonCenter()
                .subtract(base);
        Vec3 targetRel = entity.getBeamTarget()
                .subtract(base);

        // ---- moon radius: quadratic ease-out rise
        float tm = Mth.clamp(age / 24f, 0f, 1f);
        // Quadratic ease-out over the first 24 ticks, then a linear map from radius 7 to 47.
        // Example: age 12 gives tm 0.5, ease 1 − 0.25 = 0.75, and r = 7 + 40 × 0.75 = 37.
        float ease = 1f - (1f - tm) * (1f - tm);
        float r = Mth.lerp(ease, 7f, 47f);
        // late swell toward the end of the rise
        float swell = Mth.clamp((tm - 0.55f) / 0.45f, 0f, 1f);
        // The swell starts only once tm passes 0.55 and reaches 1 at tm 1, multiplying r by up to
        // 1.25. At age 24 the radius ends at 47 × 1.25 = 58.75, and since tm stays 1 afterwards
        // the radius holds there.
        r *= 1f + 0.25f * swell * swell;
        // epilogue dissolve
        float epi = Mth.clamp((age - 204f) / 38f, 0f, 1f);
        // Moon opacity fades in over the first 14 ticks and fades out as epi goes from 0 to 1
        // between ages 204 and 242. Example: age 223 gives epi 0.5 and moonAlpha 0.5; from 242 on
        // moonAlpha is 0.
        float moonAlpha = Mth.clamp(age / 14f, 0f, 1f) * (1f - epi);

        // animation pace of clouds and rain (1 = normal)
        float pace = 1f;
        // pace scales cloud orbit speed and rain fall. It is nearly frozen (0.12) from 40 to 58
        // while the crack and eye open, 2.6 from 70 to 186, and 0 from 186 on; all other ages keep
        // 1.
        if (age >= 40f && age < 58f) {
            pace = 0.12f;
        } else if (age >= 70f && age < 186f) {
            pace = 2.6f;
        } else if (age >= 186f) {
            pace = 0f;
        }

        // Clouds, moon and beams are all gated on moon visibility, and the small threshold skips
        // them once their alpha would round to nothing. Rain is drawn after this block either way.
        if (moonAlpha > 0.005f) {
            drawCloudRings(age, moonRel, r, pace, moonAlpha, poseStack, buffers);
            // drawBloodMoon pushes and pops its own billboard rotation, so the beam calls that
            // follow still draw in the unrotated entity space.
            drawBloodMoon(age, tm, moonRel, targetRel, r, moonAlpha, epi, poseStack, buffers);
            if (age >= 70f && age < 86f) {
                // lp runs from 0 to 1 across the 16-tick lock-on window. The line widens from 0.18
                // to 0.28 and its strength flickers between 0.25 and 0.85. With glowW 0 and
                // judgment false, drawBeam draws only the two core planes.
                float lp = (age - 70f) / 16f;
                // slim READ line only — the real power is the fused beam after
                drawBeam(poseStack, buffers, moonRel, targetRel, 0.18f + lp * 0.1f, 0f, 0.55f + 0.3f * Mth.sin(age * 1.7f), false, age);
                // Ember motes gather at the target during lock-on, faded in by the same lp.
                drawChargeGather(age, targetRel, lp, poseStack, buffers);
            }
            if (age >= 86f && age < 187f) {
                // The judgment beam grows over two ticks. The lower clamp of 0.02 keeps a sliver
                // visible on its first frame, and the square root makes it open fast. Example: age
                // 86.5 gives 0.25, square root 0.5, so the core half-width is 2.2 and the glow
                // half-width 5.25.
                float grow = Mth.clamp((age - 86f) / 2f, 0.02f, 1f);
                grow = (float) Math.sqrt(grow);
                // beam cuts out once the bombardment phase ends
                float cut = age >= 186f ? 0f : 1f;
                // Within the window, cut drops to 0 from age 186, so the beam and impact stop
                // together with the pace change, though the window itself runs to 187.
                if (cut > 0f) {
                    // one judgment column with its impact at the target
                    drawBeam(poseStack, buffers, moonRel, targetRel, 4.4f * grow, 10.5f * grow, cut, true, age);
                    // Impact strength shares grow, so the flare and shockwaves open together with
                    // the column.
                    drawImpact(poseStack, buffers, targetRel, age, cut * grow);
                }
            }
        }
        // Rain does its own timing and fading, so it is called outside the moon-visibility gate.
        drawBloodRain(age, base, pace, poseStack, buffers);
    }

    // =====================================================================
    // BLOOD MOON BODY — billboarded moon, eye rendered on its surface
    // =====================================================================
    private void drawBloodMoon(float age, float tm, Vec3 moonRel, Vec3 targetRel, float r, float alpha,
            float epi, PoseStack poseStack, MultiBufferSource buffers) {
        // Moves to the moon centre and applies the camera orientation, so the local x/y plane
        // faces the viewer. Every shape here and in drawCrackAndEye is a flat layout in that plane
        // drawn with matrix m.
        poseStack.pushPose();
        poseStack.translate(moonRel.x, moonRel.y, moonRel.z);
        poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());
        Matrix4f m = poseStack.last()
                .pose();

        // Body alpha in 0–255; at moonAlpha 0.5 this truncates to 127.
        int a = (int) (255 * alpha);
        // body: the blood-moon texture plus a faint emissive pass of the same
        VertexConsumer bloodTex = buffers.getBuffer(RenderType.entityTranslucentEmissive(BLOOD_MOON_TEX));
        moonTexQuad(bloodTex, m, r, 255, 255, 255, a);
        VertexConsumer emit = buffers.getBuffer(RenderType.eyes(BLOOD_MOON_TEX));
        // Second pass of the same quad through the eyes render type, kept faint by its alpha
        // ceiling of 48.
        moonTexQuad(emit, m, r, 255, 255, 255, (int) (48 * alpha));

        // outer blood-red glow bleeding into the sky, breathing
        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
        // The halo is two concentric bands of 48 segments. The inner band starts just under the
        // rim at 0.985r, so no gap shows at the edge, and fades MOON_RED from pa to fa by 1.09r.
        // The outer band fades from EMBER at fa to BLOOD at 0 by 1.32r, and breathe scales both
        // outer radii by ±2%. At alpha 1, pa is 60 and fa is 26.
        int segs = 48;
        float inner = r * 0.985f;
        float breathe = 1f + 0.02f * Mth.sin(age * 0.7f);
        float mid = r * 1.09f * breathe, outer = r * 1.32f * breathe;
        int pa = (int) (60 * alpha), fa = (int) (26 * alpha);
        for (int i = 0; i < segs; i++) {
            // a0 and a1 bound segment i. Each gradQuad lists its inner edge and then its outer
            // edge in order around the ring, so per-vertex colour interpolation produces the
            // radial fade.
            float a0 = i * Mth.PI * 2f / segs, a1 = (i + 1) * Mth.PI * 2f / segs;
            gradQuad(glow, m, Mth.cos(a0) * inner, Mth.sin(a0) * inner, MOON_RED, pa, Mth.cos(a1) * inner,
                    Mth.sin(a1) * inner, MOON_RED, pa, Mth.cos(a1) * mid, Mth.sin(a1) * mid, MOON_RED, fa,
                    Mth.cos(a0) * mid, Mth.sin(a0) * mid, MOON_RED, fa);
            gradQuad(glow, m, Mth.cos(a0) * mid, Mth.sin(a0) * mid, EMBER, fa, Mth.cos(a1) * mid, Mth.sin(a1) * mid,
                    EMBER, fa, Mth.cos(a1) * outer, Mth.sin(a1) * outer, BLOOD, 0, Mth.cos(a0) * outer,
                    Mth.sin(a0) * outer, BLOOD, 0);
        }

        // Crack and eye use the same billboard matrix and are separated from the body by small z
        // offsets.
        drawCrackAndEye(age, moonRel, targetRel, r, alpha, epi, m, buffers);
        // dissolve: ash specks drifting down off the moon
        if (epi > 0f) {
            // Ash appears only during the dissolve. 46 specks are placed by hashes of their index
            // within ±0.9r of the centre, then pushed down by epi × r × (0.4 + h0), so each one
            // falls at its own rate. Alpha fades with 1 − epi and with a per-speck hash factor.
            VertexConsumer ashGlow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
            for (int i = 0; i < 46; i++) {
                float h0 = hash(i * 7.13f), h1 = hash(i * 3.71f + 11);
                float ax = (h0 - 0.5f) * 2f * r * 0.9f, ay = (h1 - 0.5f) * 2f * r * 0.9f - epi * r * (0.4f + h0);
                float s = r * 0.02f * (0.5f + h1);
                int aa = (int) (200 * (1f - epi) * hash(i * 1.3f + 5));
                quad(ashGlow, m, ax - s, ay - s, 0.05f, ax + s, ay - s, 0.05f, ax + s, ay + s, 0.05f, ax - s,
                        ay + s, 0.05f, BLOOD[0], BLOOD[1], BLOOD[2], aa);
            }
        }
        // Popping restores the unrotated entity pose that the later beam, impact and rain draws in
        // render depend on.
        poseStack.popPose();
    }

    // =====================================================================
    // CRACK AND EYE ON THE MOON SURFACE — crack, iris, pupil, eyelid rim
    // All layers are flat quads on the moon's camera-facing plane.
    // =====================================================================
    private void drawCrackAndEye(float age, Vec3 moonRel, Vec3 targetRel, float r, float alpha, float epi,
            Matrix4f m, MultiBufferSource buffers) {
        // ---- crack: spawns 40, seals 198-204
        float crackP = Mth.clamp((age - 40f) / 10f, 0f, 1f);
        // crackP opens linearly from age 40 to age 50; while the moon dissolves (epi > 0) it is
        // held at no less than epi.
        if (epi > 0f) {
            crackP = Math.max(crackP, epi);
        } // stays open while the moon dissolves
        // From 198 to 204, before the dissolve, the crack closes linearly; at age 201 the factor
        // is 0.5.
        if (age > 198f && epi <= 0f) {
            crackP *= Mth.clamp((204f - age) / 6f, 0f, 1f);
        }
        // the crack narrows as the eye opens
        float crackScale = 1f;
        // From 50 to 60 the crack's scale goes from 1 down to 0.42 while the eye opens over it;
        // during the dissolve the scale stays at 1.
        if (age > 50f && epi <= 0f) {
            crackScale = Mth.lerp(Mth.clamp((age - 50f) / 10f, 0f, 1f), 1f, 0.42f);
        }
        if (crackP > 0f) {
            // Height never shrinks below 75% of r × crackP, while width narrows fully. Example at
            // age 60: crackP is 1 and crackScale 0.42, so sy = 0.75r and sx = r × 0.38 × 0.42 ≈
            // 0.16r.
            float sy = r * crackP * Math.max(crackScale, 0.75f), sx = r * (0.16f + 0.22f * crackP) * crackScale;
            // Opacity reaches full once crackP hits 0.625, before the crack reaches full size.
            int ca = (int) (255 * alpha * Math.min(1f, crackP * 1.6f));
            VertexConsumer crackTex = buffers.getBuffer(RenderType.entityTranslucentEmissive(CRACK_TEX));
            // texQuadRot takes half-extents, so the crack spans 2sx by 2sy; the emissive copy sits
            // at a slightly different z with 55% of its opacity.
            texQuadRot(crackTex, m, 0f, 0f, sx, sy, 0f, 0.02f, 255, 255, 255, ca);
            VertexConsumer crackEmit = buffers.getBuffer(RenderType.eyes(CRACK_TEX));
            texQuadRot(crackEmit, m, 0f, 0f, sx, sy, 0f, 0.025f, 255, 255, 255, (int) (ca * 0.55f));
            // embers climbing out of it
            VertexConsumer crackGlow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
            // Eight embers: fl advances 0.03 per tick (about 33 ticks per cycle) with a per-ember
            // hash offset. Each ember holds a hashed height along the crack, drifts sideways as fl
            // grows, and shrinks and fades as fl nears 1.
            for (int f = 0; f < 8; f++) {
                float fl = ((age * 0.03f) + hash(f * 4.7f)) % 1f;
                float fx = (hash(f * 2.9f) - 0.5f) * 0.16f * r + fl * r * 0.1f * (hash(f) - 0.5f), fy = (hash(f * 6.1f) - 0.5f) * 1.6f * r * crackP;
                float fs = r * 0.012f * (1f - fl);
                quad(crackGlow, m, fx - fs, fy - fs, 0.03f, fx + fs, fy - fs, 0.03f, fx + fs, fy + fs, 0.03f, fx - fs,
                        fy + fs, 0.03f, MOON_RED[0], MOON_RED[1], MOON_RED[2], (int) (150 * (1f - fl) * crackP * alpha));
            }
        }

        // ---- eye opening: opens from 50, brief blinks, shuts from 198
        float open = Mth.clamp((age - 50f) / 8f, 0f, 1f);
        // Smoothstep (3 − 2t)·t² over ages 50–58 eases the lid open with zero speed at both ends;
        // at age 54, t = 0.5 gives 0.5.
        open = open * open * (3f - 2f * open);
        // Between 68 and 70, open is multiplied by |sin((age − 68) × 1.047)|. The factor starts at
        // 0 and climbs back to 0.87 by age 70, which makes a blink just before lock-on.
        if (age > 68f && age < 70f) {
            float bl = (age - 68f) % 46;
            if (bl < 3f) {
                open *= Mth.abs(Mth.sin(bl * 1.047f));
            }
        }
        // Second blink from 188 to 193: the factor is 0 at 188, near 1 around 190.5, and back near
        // 0 by 193.
        if (age > 188f && age < 193f) {
            open *= Mth.abs(Mth.sin((age - 188f) * 0.63f));
        }
        // From 198 the eye closes with a reversed smoothstep and reaches 0 at 204.
        if (age > 198f) {
            float shut = Mth.clamp((204f - age) / 6f, 0f, 1f);
            open *= shut * shut * (3f - 2f * shut);
        }
        // At or below this threshold every eye layer is skipped, the lid rim included.
        if (open <= 0.01f) {
            return;
        }

        // aperture: taller than wide, width grows with the opening
        float apH = r * 0.52f, apWMax = r * 0.27f, apW = apWMax * open;
        // The gaze runs from the moon to the target and is projected onto the camera's left and up
        // axes, which places the iris within the billboard plane.
        Minecraft mc = Minecraft.getInstance();
        Vec3 gazeDir = targetRel.subtract(moonRel)
                .normalize();
        // every gaze object is faced to the camera so the eye reads surface-on
        // from any angle
        Vector3f left = mc.gameRenderer.getMainCamera()
                .getLeftVector();
        Vector3f up = mc.gameRenderer.getMainCamera()
                .getUpVector();
        // gaze direction projected into the camera plane
        float lookX = (float) -(gazeDir.x * left.x() + gazeDir.y * left.y() + gazeDir.z * left.z());
        // lookX negates the left component, so positive values point toward the viewer's right.
        // Both components lie in −1..1 because gazeDir is a unit vector.
        float lookY = (float) (gazeDir.x * up.x() + gazeDir.y * up.y() + gazeDir.z * up.z());
        // watching phase: the eye wanders independently on slow
        // incommensurate ellipses instead of looking at the target
        if (age < 62f) {
            // Before age 62 the projected gaze is replaced by two sines at different rates,
            // spanning ±0.5 horizontally and ±0.35 vertically.
            lookX = Mth.sin(age * 0.045f) * 0.5f;
            lookY = Mth.sin(age * 0.03f + 1.2f) * 0.35f;
        }

        // micro-saccades: a new small jitter every two ticks
        float jx = (hash((float) Math.floor(age * 0.5f)) - 0.5f) * 0.05f;
        // floor(age × 0.5) changes only every two ticks, so the hashed offsets hold still between
        // jumps; jx spans ±0.025 and jy spans ±0.02.
        float jy = (hash((float) Math.floor(age * 0.5f) + 31) - 0.5f) * 0.04f;
        lookX += jx;
        lookY += jy;
        // The iris offset is 45% of the aperture half-width and 38% of its half-height per unit of
        // look, so a half-open lid also confines how far the iris moves sideways.
        float irisX = lookX * apW * 0.45f, irisY = lookY * apH * 0.38f;

        // ---- interior darkness behind the iris
        VertexConsumer interiorDark = buffers.getBuffer(BlackHoleRenderTypes.DARKEN);
        // A 26-segment ellipse apW wide whose height grows from 60% to 100% of apH as open goes
        // from 0 to 1, so even a slit shows some depth; opacity is 250 × alpha × open.
        lensDark(interiorDark, m, 0f, 0f, apW, apH * Math.min(1f, 0.6f + open * 0.4f), 26, 0, 0, 0,
                (int) (250 * alpha * open));

        // irisIn maps open from 0.35 to 0.85 onto 0 to 1, so the iris, pupil, highlight and tears
        // appear only once the lid is partly open.
        float irisIn = Mth.clamp((open - 0.35f) / 0.5f, 0f, 1f);
        if (irisIn > 0.01f) {
            // markings brighten into the charge
            float charge = age >= 70f
                    ? Mth.clamp((age - 70f) / 16f, 0f, 1f)
                    : 0f;
            // ---- the iris disc: a flat texture that rotates slowly with the
            // gaze, camera-faced so every angle is textured
            float irisR = r * 0.16f;
            // Base rotation is very slow (0.0009 rad per tick) and shifts with lookX, so the iris
            // turns as the gaze sweeps sideways.
            float irisRot = age * 0.0009f + lookX * 0.18f;
            int irisA = (int) (255 * alpha * irisIn * Math.min(1f, open * 1.2f));
            VertexConsumer irisTex = buffers.getBuffer(RenderType.entityTranslucentEmissive(IRIS_TEX));
            // The disc is 3 × irisR across, and its height is scaled by open × 1.1 up to 1, so a
            // narrow lid squashes it vertically.
            texQuadRot(irisTex, m, irisX, irisY, irisR * 1.5f, irisR * 1.5f * Math.min(1f, open * 1.1f), irisRot, 0.05f,
                    255, 255, 255, irisA);
            // incandescent markings ignite into the charge (emissive overlay)
            VertexConsumer irisEmit = buffers.getBuffer(RenderType.eyes(IRIS_TEX));
            // Emissive alpha runs from 55 before lock-on up to 225 once charge reaches 1 at age
            // 86, scaled by irisIn and open.
            texQuadRot(irisEmit, m, irisX, irisY, irisR * 1.5f, irisR * 1.5f * Math.min(1f, open * 1.1f), irisRot, 0.052f,
                    255, 255, 255, (int) ((55 + 170 * charge) * alpha * irisIn * open));
            // dilate: contract hard into the beam, widen again after it,
            // gentle breathing on the slow watch
            float contract = 1f + 0.06f * Mth.sin(age * 0.16f);
            // Dilation: ±6% breathing before 70, then a hard contraction to about 0.35 from 70 to
            // 186. After that it reopens linearly at 0.3 per tick, capped at 1.35, which it
            // reaches near age 189.3.
            if (age >= 70f && age < 186f) {
                contract = 0.35f + 0.04f * Mth.sin(age * 1.3f);
            } else if (age >= 186f) {
                contract = Mth.clamp(0.35f + (age - 186f) * 0.3f, 0.35f, 1.35f);
            }
            // pupil: width follows the dilation, height follows the opening
            VertexConsumer pupilTex = buffers.getBuffer(RenderType.entityTranslucentEmissive(PUPIL_TEX));
            // The pupil rotates at 30% of the iris angle and sits at a further z offset than the
            // iris.
            texQuadRot(pupilTex, m, irisX, irisY, irisR * 1.05f * contract, irisR * 1.35f * open, irisRot * 0.3f, 0.06f,
                    255, 255, 255, (int) (255 * alpha * open * irisIn));
            // tiny wet highlight near the iris edge
            VertexConsumer wetGlow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
            // The highlight swings along a short arc of the iris edge (angle 0.8 ± 0.35 rad) on a
            // squashed ellipse; its quad is a trapezoid that is wider at its lower edge.
            float gAng = 0.8f + 0.35f * Mth.sin(age * 0.05f), gx = irisX + Mth.cos(gAng) * irisR * 0.75f, gy = irisY + Mth.sin(gAng) * irisR * 0.55f;
            float gs = irisR * 0.16f;
            quad(wetGlow, m, gx - gs, gy - gs * 0.4f, 0.06f, gx + gs, gy - gs * 0.4f, 0.06f, gx + gs * 0.6f,
                    gy + gs * 0.4f, 0.06f, gx - gs * 0.6f, gy + gs * 0.4f, 0.06f, WHITE[0], WHITE[1], WHITE[2],
                    (int) (90 * irisIn * alpha * open));
            // BLOOD TEARS: thin dripping threads below the eye

            for (int tear = 0; tear < 2; tear++) {
                // Each tear repeats every ~83 ticks (0.012 per tick), and the second is offset by
                // 0.53 of a cycle. The last 30% of each cycle draws nothing, leaving a pause
                // between drips.
                float cycle = (age * 0.012f + tear * 0.53f) % 1f;
                if (cycle > 0.7f) {
                    continue;
                }
                // tearP rescales the visible 70% of the cycle to 0–1. Each thread hangs from 0.88
                // apH below centre at either side of the iris, lengthens to 0.3r, and tapers to
                // half width at its tip.
                float tearP = cycle / 0.7f, tx = irisX + (tear == 0 ? -1 : 1) * apW * 0.5f, ty0 = -apH * 0.88f, tLen = r * 0.3f * tearP, tw = r * 0.014f;
                int ta = (int) (140 * (1f - tearP) * alpha * open);
                quad(wetGlow, m, tx - tw, ty0, 0.045f, tx + tw, ty0, 0.045f, tx + tw * 0.5f, ty0 - tLen, 0.045f,
                        tx - tw * 0.5f, ty0 - tLen, 0.045f, BLOOD[0], BLOOD[1], BLOOD[2], ta);
                // droplet head
                float dropR = r * 0.03f * tearP;
                // The droplet head grows with tearP and is centred on the thread's tip at 40% of
                // its alpha.
                quad(wetGlow, m, tx - dropR, ty0 - tLen - dropR, 0.045f, tx + dropR, ty0 - tLen - dropR, 0.045f, tx + dropR, ty0 - tLen + dropR,
                        0.045f, tx - dropR, ty0 - tLen + dropR, 0.045f, BLOOD[0], BLOOD[1], BLOOD[2], (int) (ta * 0.4f));
            }
        }

        // eyelid rim: thin soft red glow around the aperture, drawn last
        VertexConsumer lidGlow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
        // The rim is a 20-segment band between the aperture ellipse (apW by edgeH, the same height
        // as the interior darkness) and an outline grown by 0.015r. It is drawn last, at the
        // largest z offset of the eye layers.
        int segs = 20;
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2 * i / segs), a1 = (float) (Math.PI * 2 * (i + 1) / segs);
            float edgeH = apH * Math.min(1f, 0.6f + open * 0.4f);
            quad(lidGlow, m, Mth.cos(a0) * apW, Mth.sin(a0) * edgeH, 0.065f, Mth.cos(a1) * apW, Mth.sin(a1) * edgeH,
                    0.065f, Mth.cos(a1) * (apW + r * 0.015f), Mth.sin(a1) * (edgeH + r * 0.015f), 0.065f,
                    Mth.cos(a0) * (apW + r * 0.015f), Mth.sin(a0) * (edgeH + r * 0.015f), 0.065f, BLOOD[0], BLOOD[1],
                    BLOOD[2], (int) (110 * alpha * open));
        }
    }

    // =====================================================================
    // THE CLOUDS — 3 orbit shells of camera-faced cloud sprites around the
    // moon center.
    // =====================================================================
    private void drawCloudRings(float age, Vec3 moonRel, float r, float pace, float alpha, PoseStack poseStack,
            MultiBufferSource buffers) {
        // Cloud centres are laid out in the camera plane using the camera's left and up vectors,
        // so each ring reads as a flattened ellipse around the moon from any view. m is the
        // unrotated entity pose, because this runs before drawBloodMoon pushes its rotation.
        Minecraft mc = Minecraft.getInstance();
        Vector3f camLeft = mc.gameRenderer.getMainCamera().getLeftVector();
        Vector3f camUp = mc.gameRenderer.getMainCamera().getUpVector();
        // toMoon points from the entity toward the moon; ring centres are shifted half a moon
        // radius further along it.
        Vec3 toMoon = moonRel.normalize();
        Matrix4f m = poseStack.last().pose();
        VertexConsumer tex = buffers.getBuffer(BlackHoleRenderTypes.CLOUD_SURFACE);
        // shell radii & orbit speeds (scaled by pace)
        float[] ringR = {1.18f, 1.48f, 1.80f};
        // Three shells at 1.18, 1.48 and 1.80 moon radii, with the middle one turning the other
        // way. Angular speed is multiplied by pace, so clouds freeze from age 186.
        float[] speed = {0.0035f, -0.0022f, 0.0016f};
        for (int layer = 0; layer < 3; layer++) {
            int blobs = 16;
            for (int b = 0; b < blobs; b++) {
                // 16 blobs per shell are spaced evenly, then each gets its own hashed offset of up
                // to about 2π, which breaks the regular spacing.
                float ang = (float) (Math.PI * 2 * b / blobs) + age * speed[layer] * pace + hash(layer * 19f + b) * 6.28f;
                // orbit ellipse flattened vertically
                float px = Mth.cos(ang) * r * ringR[layer];
                // Vertical extent is 55% of the horizontal, which flattens the orbit.
                float py = Mth.sin(ang) * r * ringR[layer] * 0.55f;
                // World offset = shifted centre − left × px + up × py; subtracting left makes
                // positive px point right on screen.
                float wx = (float) (moonRel.x + toMoon.x * r * 0.5) - camLeft.x() * px + camUp.x() * py;
                float wy = (float) (moonRel.y + toMoon.y * r * 0.5) - camLeft.y() * px + camUp.y() * py;
                float wz = (float) (moonRel.z + toMoon.z * r * 0.5) - camLeft.z() * px + camUp.z() * py;
                // Sprite half-size ranges from 0.42r to 0.64r by hash and breathes ±5% with a
                // per-blob phase.
                float size = r * (0.42f + 0.22f * hash(b * 3.7f + layer * 7f));
                float breathe = 1f + 0.05f * Mth.sin(age * 0.045f + b * 1.7f);
                // Opacity drops per shell to 0.9, 0.72 and 0.54 of the moon alpha; variant b +
                // layer × 31 gives each blob its own frame, mirror and spin.
                float aa = alpha * (0.9f - layer * 0.18f);
                // per-cloud tint factor
                bloodCloudSprite(m, tex, wx, wy, wz, size * breathe, aa, b + layer * 31, age, camLeft, camUp, 0.55f + 0.45f * hash(b * 1.9f + layer));
            }
        }
    }

    // =====================================================================
    // CHARGE GATHER — ember motes rising around the target
    // =====================================================================
    private void drawChargeGather(float age, Vec3 targetRel, float lp, PoseStack poseStack,
            MultiBufferSource buffers) {
        // 14 motes rise around the target. cyc loops from 0 to 1 at a per-mote speed of 0.035 to
        // 0.085 per tick, lifting the mote 7 blocks while its ring radius shrinks from 3.5 to 1.4,
        // so motes converge as they climb.
        Matrix4f m = poseStack.last().pose();
        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
        float fx = (float) targetRel.x, fy = (float) targetRel.y, fz = (float) targetRel.z;
        for (int i = 0; i < 14; i++) {
            float cyc = ((age * 0.05f * (0.7f + hash(i * 2.1f)) + hash(i * 5.9f)) % 1f);
            float ang = hash(i * 3.3f) * 6.28f, rr = 3.5f * (1f - cyc * 0.6f);
            float px = fx + Mth.cos(ang) * rr, pz = fz + Mth.sin(ang) * rr;
            float py = fy + cyc * 7f, s = 0.16f + 0.1f * hash(i);
            int a = (int) (170 * (1f - cyc) * lp);
            // Each mote is a quad 2.6 × s tall laid along the x/z diagonal rather than
            // billboarded; alpha fades as it rises and with lp.
            quad(glow, m, px - s, py, pz - s, px + s, py, pz + s, px + s, py + s * 2.6f, pz + s, px - s,
                    py + s * 2.6f, pz - s, EMBER[0], EMBER[1], EMBER[2], a);
        }
    }

    // =====================================================================
    // BEAM RIBBONS — additive columns built from two perpendicular planes;
    // core plus wider skins so it reads as one luminous cylinder.
    // =====================================================================
    private void drawBeam(PoseStack poseStack, MultiBufferSource buffers, Vec3 from, Vec3 to,
            float coreW, float glowW, float strength, boolean judgment, float age) {
        // from and to are offsets in the current unrotated pose. A near-zero length returns early,
        // because normalising it would divide by almost zero.
        Vec3 dir = to.subtract(from);
        double len = dir.length();
        if (len < 0.001) {
            return;
        }
        dir = dir.scale(1.0 / len);
        // The helper axis switches to x when the beam is within about 26° of vertical, so the
        // cross product never degenerates. p1 and p2 then form an orthonormal pair perpendicular
        // to the beam.
        Vec3 arbitrary = Math.abs(dir.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 p1 = dir.cross(arbitrary)
                .normalize();
        Vec3 p2 = dir.cross(p1)
                .normalize();
        Matrix4f m = poseStack.last()
                .pose();
        // The core, skins and haze all stack in the same glow buffer.
        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);

        // core, two perpendicular planes
        int coreA = (int) (235 * strength);
        // Two ribbons at right angles give the column visible width from any viewing angle; coreW
        // is a half-width.
        ribbon(glow, m, from, to, p1, coreW, WHITE, coreA);
        ribbon(glow, m, from, to, p2, coreW, WHITE, coreA);
        // mid skins + soft outer haze around the core
        if (glowW > 0f) {
            // Skins are skipped when glowW is 0, which is how render draws the thin lock-on line.
            int midA = (int) (150 * strength);
            ribbon(glow, m, from, to, p1, glowW, MOON_RED, midA);
            ribbon(glow, m, from, to, p2, glowW, MOON_RED, midA);
            ribbon(glow, m, from, to, p1, glowW * 1.6f, BLOOD, (int) (70 * strength));
            ribbon(glow, m, from, to, p2, glowW * 1.6f, BLOOD, (int) (70 * strength));
        }
        // Only the judgment beam carries the ember lace, smoke and lightning.
        if (!judgment) {
            return;
        }

        // spiral ember lace wrapping the judgment column
        for (int i = 0; i < 34; i++) {
            // 34 ember sprites step along the beam from its start (s from 0 to 33/34). They wind
            // 22 radians over the length and rotate 0.55 rad per tick, and their orbit radius
            // breathes around 1.15 × glowW.
            float s = i / 34f;
            float ang = s * 22f + age * 0.55f;
            double px = from.x + (to.x - from.x) * s, py = from.y + (to.y - from.y) * s, pz = from.z + (to.z - from.z) * s;
            double rr = glowW * (1.15f + 0.25f * Mth.sin(s * 31f + age));
            double ox = p1.x * Mth.cos(ang) * rr + p2.x * Mth.sin(ang) * rr;
            double oy = p1.y * Mth.cos(ang) * rr + p2.y * Mth.sin(ang) * rr;
            double oz = p1.z * Mth.cos(ang) * rr + p2.z * Mth.sin(ang) * rr;
            float sz = 0.55f;
            // Sprites are upright squares, 2 × sz on a side, in the x/y plane above their orbit
            // point.
            quad(glow, m, (float) (px + ox - sz), (float) (py + oy), (float) (pz + oz), (float) (px + ox + sz),
                    (float) (py + oy), (float) (pz + oz), (float) (px + ox + sz), (float) (py + oy + sz * 2), (float) (pz + oz),
                    (float) (px + ox - sz), (float) (py + oy + sz * 2), (float) (pz + oz), EMBER[0], EMBER[1], EMBER[2],
                    (int) (140 * strength));
        }
        // annular smoke blobs orbiting the beam body
        VertexConsumer dark = buffers.getBuffer(BlackHoleRenderTypes.DARKEN);
        // 12 dark blobs sit at hashed fractions from 0.35 to 0.95 along the beam, 2.1 × glowW from
        // its axis, and drift around it at per-blob rates in the DARKEN buffer.
        for (int i = 0; i < 12; i++) {
            float s = 0.35f + 0.6f * hash(i * 4.4f);
            float drift = age * 0.02f * (0.5f + hash(i));
            float ang = hash(i * 8.8f) * 6.28f + drift;
            double rr = glowW * 2.1f;
            double px = from.x + (to.x - from.x) * s + p1.x * Mth.cos(ang) * rr + p2.x * Mth.sin(ang) * rr;
            double py = from.y + (to.y - from.y) * s + p1.y * Mth.cos(ang) * rr + p2.y * Mth.sin(ang) * rr;
            double pz = from.z + (to.z - from.z) * s + p1.z * Mth.cos(ang) * rr + p2.z * Mth.sin(ang) * rr;
            float sm = 1.6f + 1.4f * hash(i * 1.9f);
            quad(dark, m, (float) (px - sm), (float) (py - sm), (float) pz, (float) (px + sm), (float) (py - sm),
                    (float) pz, (float) (px + sm), (float) (py + sm), (float) pz, (float) (px - sm), (float) (py + sm),
                    (float) pz, 0x0C, 0x02, 0x04, (int) (110 * strength));
        }
        // LIGHTNING surge: 2 jittering dark forks, re-seeded every two ticks
        int segs = 9;
        // Two forks of 9 segments run from the beam start, with each node, the last included,
        // jittered up to ±0.8 × coreW in the p1/p2 plane. The seed changes every two ticks, so
        // forks jump to a new shape then instead of wobbling each frame.
        for (int st = 0; st < 2; st++) {
            double x = from.x, y = from.y, z = from.z;
            int seed = (int) (age * 0.5f) * 31 + st * 77;
            for (int sIdx = 1; sIdx <= segs; sIdx++) {
                float s = (float) sIdx / segs;
                double jx = (hash(seed + sIdx * 3.1f) - 0.5) * coreW * 1.6, jy = (hash(seed + sIdx * 5.7f) - 0.5) * coreW * 1.6;
                double nx = from.x + (to.x - from.x) * s + p1.x * jx + p2.x * jy;
                double ny = from.y + (to.y - from.y) * s + p1.y * jx + p2.y * jy;
                double nz = from.z + (to.z - from.z) * s + p1.z * jx + p2.z * jy;
                float w = 0.16f;
                // Each segment is a strip of half-width 0.16 along p1 joining the previous node to
                // the new one; x, y and z then carry the node forward.
                quad(dark, m, (float) (x - p1.x * w), (float) (y - p1.y * w), (float) (z - p1.z * w), (float) (x + p1.x * w),
                        (float) (y + p1.y * w), (float) (z + p1.z * w), (float) (nx + p1.x * w), (float) (ny + p1.y * w),
                        (float) (nz + p1.z * w), (float) (nx - p1.x * w), (float) (ny - p1.y * w), (float) (nz - p1.z * w),
                        0x05, 0x00, 0x02, (int) (200 * strength));
                x = nx;
                y = ny;
                z = nz;
            }
        }
    }

    /**
     * Centred 0.15 above the target. Four vertical flare planes are spaced π/4 apart and spin at
     * 0.2 rad per tick. Each plane spans both sides of the centre, so together they form an
     * eight-pointed star whose size pulses ±12% around 6.4.
     */
    private void drawImpact(PoseStack poseStack, MultiBufferSource buffers, Vec3 at, float age, float strength) {
        Matrix4f m = poseStack.last()
                .pose();
        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
        float fx = (float) at.x, fy = (float) at.y + 0.15f, fz = (float) at.z;
        // cross star flares, slow rotate + pulse
        float fl = 6.4f * (1f + 0.12f * Mth.sin(age * 1.9f));
        for (int i = 0; i < 4; i++) {
            float ang = (float) (Math.PI * i / 4) + age * 0.2f;
            float dx = Mth.cos(ang) * fl, dz = Mth.sin(ang) * fl;
            quad(glow, m, fx - dx, fy, fz - dz, fx + dx, fy, fz + dz, fx + dx, fy + fl * 2.2f, fz + dz, fx - dx,
                    fy + fl * 2.2f, fz - dz, HOT[0], HOT[1], HOT[2], (int) (120 * strength));
        }
        // expanding shockwave pulses
        for (int k = 0; k < 3; k++) {
            // Three shockwave rings are phased a third of a cycle apart, with each cycle lasting
            // about 11 ticks (0.09 per tick). Radius grows from 1.5 to 1.5 + 25.6 = 27.1 with a
            // 0.7-wide band, fading to 0 at its widest.
            float cycle = ((age * 0.09f) + k / 3f) % 1f;
            float rr = 1.5f + cycle * 16f * 1.6f;
            int aa = (int) (150 * (1f - cycle) * strength);
            ringFlat(glow, m, fx, fy + 0.1f, fz, rr, rr + 0.7f, 26, MOON_RED, aa);
        }
    }

    // =====================================================================
    // BLOOD RAIN — streaks falling around the camera, stopping at the
    // terrain surface, relative to the interpolated entity position.
    // =====================================================================
    private void drawBloodRain(float age, Vec3 base, float pace, PoseStack poseStack, MultiBufferSource buffers) {
        // rain runs from tick 8 until the epilogue, fading in and out
        if (age < 8f || age > 204f) {
            return;
        }
        // Rain exists from age 8 to 204. It fades in over 20 ticks, reaching full at 28, and fades
        // out over the last 14 ticks from 190.
        float rainA = Mth.clamp((age - 8f) / 20f, 0f, 1f) * Mth.clamp(
                (204f - age) / 14f, 0f, 1f);
        if (rainA <= 0.01f) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // The heightmap lookups below need a loaded client level.
        if (mc.level == null) {
            return;
        }
        // Drops are placed around the camera, not the entity. Yaw gives a horizontal width axis
        // (cos yaw, sin yaw) that turns with the view, so streaks stay broadside to the viewer.
        Vec3 cam = entityRenderDispatcher.camera.getPosition();
        float camYaw = entityRenderDispatcher.camera.getYRot() * Mth.DEG_TO_RAD;
        float sx = Mth.cos(camYaw), sz = Mth.sin(camYaw);
        Matrix4f m = poseStack.last()
                .pose();
        VertexConsumer glow = buffers.getBuffer(BlackHoleRenderTypes.GLOW);
        int drops = 110;
        float radius = 30f;
        // slow drizzle while the pace is halted (0.4); never faster than 1
        float fallPace = pace <= 0f ? 0.4f : Math.min(pace, 1f);
        // fallPace caps pace at 1 and replaces a halted pace with 0.4, so 2.6 becomes 1 and 0.12
        // stays 0.12. Each of the 110 drops is fixed by index hashes to a spot in a 60 × 60 square
        // around the camera. Its height loops 26 blocks down from camera y + 16 at (0.95 to 1.4) ×
        // fallPace per tick, with a hashed phase.
        for (int i = 0; i < drops; i++) {
            float hx = hash(i * 3.97f), hz = hash(i * 7.31f + 3), hs = hash(i * 1.77f + 9);
            double wx = cam.x + (hx - 0.5f) * 2f * radius, wz = cam.z + (hz - 0.5f) * 2f * radius, wy = cam.y + 16.0 - ((age * ((0.95f + hs * 0.45f) * fallPace) + hs * 26f) % 26f);
            // Drops below the motion-blocking surface of their column are skipped, so rain stops
            // at the terrain instead of passing through it.
            int surfaceY = mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(wx), (int) Math.floor(wz));
            if (wy < surfaceY) {
                continue;
            }
            // world position relative to the interpolated entity position
            float x0 = (float) (wx - base.x), y0 = (float) (wy - base.y), z0 = (float) (wz - base.z);
            // Subtracting base converts the world position into the entity-relative pose space.
            // The head is 0.26 wide and 0.55 tall, with alpha 110–170 by hash scaled by rainA.
            float headW = 0.13f;
            int headA = (int) ((110 + 60 * hs) * rainA);
            // bright head
            quad(glow, m, x0 - sx * headW, y0, z0 - sz * headW, x0 + sx * headW, y0, z0 + sz * headW, x0 + sx * headW,
                    y0 + 0.55f, z0 + sz * headW, x0 - sx * headW, y0 + 0.55f, z0 - sz * headW, MOON_RED[0], MOON_RED[1],
                    MOON_RED[2], headA);
            // dimmer tail following
            float tailW = 0.07f;
            // The tail sits on top of the head and reaches 2.3 above the drop point; it is
            // narrower (0.14) and has 40% of the head's alpha.
            quad(glow, m, x0 - sx * tailW, y0 + 0.55f, z0 - sz * tailW, x0 + sx * tailW, y0 + 0.55f, z0 + sz * tailW,
                    x0 + sx * tailW, y0 + 2.3f, z0 + sz * tailW, x0 - sx * tailW, y0 + 2.3f, z0 - sz * tailW, BLOOD[0],
                    BLOOD[1], BLOOD[2], (int) (headA * 0.4f));
        }
    }

    // =====================================================================
    // Primitives (flat position+color batches)
    // =====================================================================
    // camera-facing textured square tinted to blood, animation frame by age
    private static final int CLOUD_FRAMES = 24;

    /** Camera-facing cloud sprite from the 24-frame vertical atlas, drawn double-sided. */
    private static void bloodCloudSprite(Matrix4f pose, VertexConsumer tex, float cx, float cy, float cz,
            float s, float alpha, int variant, float age, Vector3f camLeft, Vector3f camUp, float tint) {
        // Sprites at alpha 0.02 or below emit no vertices.
        if (alpha <= 0.02f) {
            return;
        }
        // each cloud animates with a variant-seeded frame offset so the
        // masses do not pulse in sync
        int frame = ((((int) (age / 3.0f)) + variant * 7) % CLOUD_FRAMES + CLOUD_FRAMES) % CLOUD_FRAMES;
        // The frame advances every 3 ticks and is offset by 7 per variant; the double modulo keeps
        // it in 0–23 even for a negative sum. Example: age 30 and variant 5 give (10 + 35) mod 24
        // = 21, so v runs from 21/24 to 22/24 of the atlas.
        float v0 = frame / (float) CLOUD_FRAMES, v1 = (frame + 1) / (float) CLOUD_FRAMES;
        // Odd variants swap u to mirror the sprite, and each variant is spun by a multiple of the
        // golden angle so neighbouring clouds differ in orientation.
        boolean mirror = (variant & 1) == 1;
        float u0 = mirror ? 1f : 0f, u1 = mirror ? 0f : 1f;
        float rot = variant * 2.3999631f; // golden angle
        float cr = Mth.cos(rot), sr = Mth.sin(rot);
        // lx/ly/lz and ux/uy/uz are the camera's left and up axes rotated by rot within the camera
        // plane and scaled by the half-size s.
        float lx = (camLeft.x() * cr + camUp.x() * sr) * s, ly = (camLeft.y() * cr + camUp.y() * sr) * s, lz = (camLeft.z() * cr + camUp.z() * sr) * s;
        float ux = (-camLeft.x() * sr + camUp.x() * cr) * s, uy = (-camLeft.y() * sr + camUp.y() * cr) * s, uz = (-camLeft.z() * sr + camUp.z() * cr) * s;
        int a = (int) (255 * Math.min(1f, alpha));
        // blood tint applied to the texture through the vertex color
        int red = (int) (40 + 150 * tint), green = (int) (4 + 22 * tint), blue = (int) (6 + 26 * tint);
        // Tint from 0.55 to 1 moves the colour from about (122, 16, 20) to (190, 26, 32), which
        // multiplies the texture; full-bright light 0xF000F0 keeps it independent of world
        // lighting.
        tex.addVertex(pose, cx - lx + ux, cy - ly + uy, cz - lz + uz).setColor(red, green, blue, a).setUv(u0, v0)
                .setLight(0xF000F0);
        tex.addVertex(pose, cx + lx + ux, cy + ly + uy, cz + lz + uz).setColor(red, green, blue, a).setUv(u1, v0)
                .setLight(0xF000F0);
        tex.addVertex(pose, cx + lx - ux, cy + ly - uy, cz + lz - uz).setColor(red, green, blue, a).setUv(u1, v1)
                .setLight(0xF000F0);
        tex.addVertex(pose, cx - lx - ux, cy - ly - uy, cz - lz - uz).setColor(red, green, blue, a).setUv(u0, v1)
                .setLight(0xF000F0);
        // The same four corners are emitted again in reverse winding, so the sprite also shows
        // from behind.
        tex.addVertex(pose, cx - lx - ux, cy - ly - uy, cz - lz - uz).setColor(red, green, blue, a).setUv(u0, v1)
                .setLight(0xF000F0);
        tex.addVertex(pose, cx + lx - ux, cy + ly - uy, cz + lz - uz).setColor(red, green, blue, a).setUv(u1, v1)
                .setLight(0xF000F0);
        tex.addVertex(pose, cx + lx + ux, cy + ly + uy, cz + lz + uz).setColor(red, green, blue, a).setUv(u1, v0)
                .setLight(0xF000F0);
        tex.addVertex(pose, cx - lx + ux, cy - ly + uy, cz - lz + uz).setColor(red, green, blue, a).setUv(u0, v0)
                .setLight(0xF000F0);
    }

    /**
     * Emits a flat strip from a to b, widened by ±halfW along perp; the corner order a−, a+, b+,
     * b− keeps the quad convex.
     */
    private static void ribbon(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 perp, float halfW, int[] c,
            int alpha) {
        quad(vc, m, (float) (a.x - perp.x * halfW), (float) (a.y - perp.y * halfW), (float) (a.z - perp.z * halfW),
                (float) (a.x + perp.x * halfW), (float) (a.y + perp.y * halfW), (float) (a.z + perp.z * halfW),
                (float) (b.x + perp.x * halfW), (float) (b.y + perp.y * halfW), (float) (b.z + perp.z * halfW),
                (float) (b.x - perp.x * halfW), (float) (b.y - perp.y * halfW), (float) (b.z - perp.z * halfW), c[0],
                c[1], c[2], alpha);
    }

    private static void lens(VertexConsumer vc, Matrix4f m, float cx, float cy, float rx, float ry, int segs, int[] c,
            int alpha, float z) {
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2 * i / segs), a1 = (float) (Math.PI * 2 * (i + 1) / segs);
            quad(vc, m, cx, cy, z, cx + Mth.cos(a0) * rx, cy + Mth.sin(a0) * ry, z, cx + Mth.cos(a1) * rx,
                    cy + Mth.sin(a1) * ry, z, cx, cy, z, c[0], c[1], c[2], alpha);
        }
    }

    /** Filled ellipse at depth 0.045 in the given color. */
    private static void lensDark(VertexConsumer vc, Matrix4f m, float cx, float cy, float rx, float ry, int segs, int r,
            int g, int b, int alpha) {
        // Each of segs wedges is a quad whose first and last corners coincide at the centre, which
        // forms a triangle fan.
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2 * i / segs), a1 = (float) (Math.PI * 2 * (i + 1) / segs);
            quad(vc, m, cx, cy, 0.045f, cx + Mth.cos(a0) * rx, cy + Mth.sin(a0) * ry, 0.045f,
                    cx + Mth.cos(a1) * rx, cy + Mth.sin(a1) * ry, 0.045f, cx, cy, 0.045f, r, g, b, alpha);
        }
    }

    private static void ringGlow(VertexConsumer vc, Matrix4f m, float rIn, float rOut, int segs, int[] c, int alpha,
            float z) {
        ringGlowAt(vc, m, 0f, 0f, rIn, rOut, segs, c, alpha, z, 1f);
    }

    /** Ring centered at (cx,cy), optionally flattened into a pseudo-ellipse. */
    private static void ringGlowAt(VertexConsumer vc, Matrix4f m, float cx, float cy, float rIn, float rOut, int segs,
            int[] c, int alpha, float z, float squashY) {
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2 * i / segs), a1 = (float) (Math.PI * 2 * (i + 1) / segs);
            quad(vc, m, cx + Mth.cos(a0) * rIn, cy + Mth.sin(a0) * rIn * squashY, z, cx + Mth.cos(a1) * rIn,
                    cy + Mth.sin(a1) * rIn * squashY, z, cx + Mth.cos(a1) * rOut, cy + Mth.sin(a1) * rOut * squashY, z,
                    cx + Mth.cos(a0) * rOut, cy + Mth.sin(a0) * rOut * squashY, z, c[0], c[1], c[2], alpha);
        }
    }

    /** Dark ring band around the origin. */
    private static void ringDark(VertexConsumer vc, Matrix4f m, float rIn, float rOut, int segs, int alpha) {
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2 * i / segs), a1 = (float) (Math.PI * 2 * (i + 1) / segs);
            quad(vc, m, Mth.cos(a0) * rIn, Mth.sin(a0) * rIn, 0.01f, Mth.cos(a1) * rIn, Mth.sin(a1) * rIn, 0.01f,
                    Mth.cos(a1) * rOut, Mth.sin(a1) * rOut, 0.01f, Mth.cos(a0) * rOut, Mth.sin(a0) * rOut, 0.01f,
                    DARK[0], DARK[1], DARK[2], alpha);
        }
    }

    /**
     * Builds a horizontal annulus in the x/z plane at height cy, made of segs quads between radii
     * rIn and rOut.
     */
    private static void ringFlat(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz, float rIn, float rOut,
            int segs, int[] c, int alpha) {
        for (int i = 0; i < segs; i++) {
            float a0 = (float) (Math.PI * 2 * i / segs), a1 = (float) (Math.PI * 2 * (i + 1) / segs);
            quad(vc, m, cx + Mth.cos(a0) * rIn, cy, cz + Mth.sin(a0) * rIn, cx + Mth.cos(a1) * rIn, cy,
                    cz + Mth.sin(a1) * rIn, cx + Mth.cos(a1) * rOut, cy, cz + Mth.sin(a1) * rOut, cx + Mth.cos(a0) * rOut,
                    cy, cz + Mth.sin(a0) * rOut, c[0], c[1], c[2], alpha);
        }
    }

    /** Textured quad rotated by {@code rot}, full 0-1 UVs, color-modulated. */
    private static void texQuadRot(VertexConsumer vc, Matrix4f m, float cx, float cy, float halfW, float halfH,
            float rot, float z, int red, int green, int blue, int alpha) {
        // Corners are rotated by rot around (cx, cy) in the x/y plane. v is 1 at the bottom edge
        // and 0 at the top, so the image stands upright. Overlay, full-bright light and a +z
        // normal are written for the entity render types these quads go into.
        float c = Mth.cos(rot), s = Mth.sin(rot);
        float[][] pts = {{-halfW, -halfH, 0f, 1f}, {halfW, -halfH, 1f, 1f}, {halfW, halfH, 1f, 0f},
                {-halfW, halfH, 0f, 0f}};
        for (float[] p : pts) {
            float x = cx + p[0] * c - p[1] * s, y = cy + p[0] * s + p[1] * c;
            vc.addVertex(m, x, y, z).setColor(red, green, blue, alpha).setUv(p[2], p[3])
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0, 0, 1);
        }
    }

    /** Textured quad with explicit UVs: vTop at y1, vBottom at y0. */
    private static void texQuadUV(VertexConsumer vc, Matrix4f m, float x0, float y0, float x1, float y1, float z, float u0, float vTop, float u1, float vBottom, int alpha) {
        vc.addVertex(m, x0, y0, z).setColor(255, 255, 255, alpha).setUv(u0, vBottom).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0, 0, 1);
        vc.addVertex(m, x1, y0, z).setColor(255, 255, 255, alpha).setUv(u1, vBottom).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0, 0, 1);
        vc.addVertex(m, x1, y1, z).setColor(255, 255, 255, alpha).setUv(u1, vTop).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0, 0, 1);
        vc.addVertex(m, x0, y1, z).setColor(255, 255, 255, alpha).setUv(u0, vTop).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0, 0, 1);
    }

    /** Centered square textured 0,0..1,1, color-modulated (white = exact texel). */
    private static void moonTexQuad(VertexConsumer vc, Matrix4f m, float r, int red, int green, int blue, int alpha) {
        // A 2r square centred on the origin at z 0, with the same upright UV layout as texQuadRot
        // and no rotation.
        vc.addVertex(m, -r, -r, 0f).setColor(red, green, blue, alpha).setUv(0f, 1f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0, 0, 1);
        vc.addVertex(m, r, -r, 0f).setColor(red, green, blue, alpha).setUv(1f, 1f)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0, 0, 1);
        vc.addVertex(m, r, r, 0f).setColor(red, green, blue, alpha).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0).setNormal(0, 0, 1);
        vc.addVertex(m, -r, r, 0f).setColor(red, green, blue, alpha).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0).setNormal(0, 0, 1);
    }

    /**
     * Writes a position and its own colour and alpha for each corner at z 0; interpolation between
     * corners is what makes the halo fade.
     */
    private static void gradQuad(VertexConsumer vc, Matrix4f m, float x0, float y0, int[] c0, int a0, float x1,
            float y1, int[] c1, int a1, float x2, float y2, int[] c2, int a2, float x3, float y3, int[] c3, int a3) {
        vc.addVertex(m, x0, y0, 0f).setColor(c0[0], c0[1], c0[2], a0);
        vc.addVertex(m, x1, y1, 0f).setColor(c1[0], c1[1], c1[2], a1);
        vc.addVertex(m, x2, y2, 0f).setColor(c2[0], c2[1], c2[2], a2);
        vc.addVertex(m, x3, y3, 0f).setColor(c3[0], c3[1], c3[2], a3);
    }

    /**
     * Writes only a position and one shared colour per vertex; it is used here only with
     * BlackHoleRenderTypes buffers, not the textured entity ones.
     */
    private static void quad(VertexConsumer vc, Matrix4f m, float x0, float y0, float z0, float x1, float y1,
            float z1, float x2, float y2, float z2, float x3, float y3, float z3, int r, int g, int b, int a) {
        vc.addVertex(m, x0, y0, z0).setColor(r, g, b, a);
        vc.addVertex(m, x1, y1, z1).setColor(r, g, b, a);
        vc.addVertex(m, x2, y2, z2).setColor(r, g, b, a);
        vc.addVertex(m, x3, y3, z3).setColor(r, g, b, a);
    }

    /**
     * Deterministic pseudo-random value in [0, 1), taken as the fractional part of a scaled sine.
     * The same input always gives the same output, which keeps hashed positions stable across
     * frames; for example, if s were −3.2, floor gives −4 and the result is 0.8.
     */
    private static float hash(float n) {
        float s = Mth.sin(n * 12.9898f) * 43758.5453f;
        return s - Mth.floor(s);
    }
}
