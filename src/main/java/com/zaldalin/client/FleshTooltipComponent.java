/*
 * Draws a fixed-height animated tooltip. renderImage paints a frame that overhangs the given
 * bounds by 2 px, a falling blood rain, an eclipse disc with an eye in a right-hand art area, a
 * divider and three row markers. renderText writes the title and stat rows to the left of that
 * area. getWidth stores the panel width in a field that both render methods read, and values are
 * right-aligned against x + width - ART_W - 8. The Attack Damage value is rebuilt every frame from
 * a time-based integer hash, so it keeps changing without any stored state.
 */
package com.zaldalin.client;

import com.zaldalin.FleshTooltipData;
import com.zaldalin.RageWithinItem;

import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * The Crimson Eclipse's tooltip.
 * <p>
 * A bloody rain slides down the panel, a dark eclipse with a drifting eye sits in the art area on the right,
 * and the Attack Damage value constantly rolls scrambled glyphs in the alt font.
 */
public class FleshTooltipComponent implements ClientTooltipComponent {

    /**
     * The text rows run from y+6 to y+68 and must fit inside this height.
     */
    private static final int HEIGHT = 84;

    private static final String TITLE = "✦ CRIMSON ECLIPSE ✦";
    private static final String BEAM_VALUE = "erases all it sees";

    // Parchment + eclipse palette.
    private static final int BG = 0x0A0203;
    private static final int BORDER = 0x7A0E18;
    private static final int BLOOD = 0x9E1B2E;
    private static final int MOON_RED = 0xC42430;
    private static final int EMBER = 0xE8452A;
    private static final int HOT = 0xFF6A50;
    private static final int GRAY = 0x9A8C8C;
    private static final int WHITE = 0xF2E6E0;

    /**
     * Width reserved for the art area on the right; stat values are right-aligned 8 px further
     * left than its edge.
     */
    private static final int ART_W = 74;
    private static final ResourceLocation ALT_FONT =
            ResourceLocation.withDefaultNamespace("alt");
    /**
     * Number of glyphs in the rolling damage value; it is also the StringBuilder's starting
     * capacity.
     */
    private static final int DAMAGE_GLYPHS = 7;
    /**
     * Set by getWidth and read by both render methods; it stays 230 until getWidth runs.
     */
    private int width = 230;

    public FleshTooltipComponent(FleshTooltipData data) { }

    @Override
    public int getWidth(Font font) {
        int w = 230;
        // Grows only when the title plus the art area and 12 px of padding is wider than 230.
        w = Math.max(w, font.width(TITLE) + ART_W + 12);
        this.width = w;
        return w;
    }

    @Override
    public int getHeight() { return HEIGHT; }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics gui) {
        long ms = Util.getMillis();
        // Seconds wrapped every 100 seconds to keep float precision for the sine phases.
        float t = (ms % 100000L) / 1000.0f;
        int w = this.width;

        // The frame reaches 2 px beyond x, y, the width and the height on every side, so it
        // overhangs the area the tooltip reports.
        gui.fill(x - 2, y - 2, x + w + 2, y + HEIGHT + 2, 0xF80A0203);
        gui.fill(x - 2, y - 2, x + w + 2, y - 1, 0xFF000000 | BORDER);
        gui.fill(x - 2, y + HEIGHT + 1, x + w + 2, y + HEIGHT + 2, 0xFF000000 | BORDER);
        gui.fill(x - 2, y - 2, x - 1, y + HEIGHT + 2, 0xFF000000 | BORDER);
        gui.fill(x + w + 1, y - 2, x + w + 2, y + HEIGHT + 2, 0xFF000000 | BORDER);
        // Each corner gets a small red cross made of a 5 px horizontal bar and a 5 px vertical bar
        // that meet one pixel in from the corner point.
        for (int[] c : new int[][]{{x - 2, y - 2}, {x + w - 1, y - 2}, {x - 2, y + HEIGHT - 1}, {x + w - 1, y + HEIGHT - 1}}) {
            gui.fill(c[0] - 1, c[1] + 1, c[0] + 4, c[1] + 2, 0xFF000000 | MOON_RED);
            gui.fill(c[0] + 1, c[1] - 1, c[0] + 2, c[1] + 4, 0xFF000000 | MOON_RED);
        }

        // Bloody rain sliding down the parchment (under the stats).
        Random rain = new Random(66613L);
        // Seeded the same way every frame, so each of the 14 drops keeps its column, speed (22 to
        // 52 px/s) and phase, and only t moves it; every value comes from one generator in a fixed
        // order, so adding a call shifts every later drop.
        for (int i = 0; i < 14; i++) {
            int sx = x + rain.nextInt(w);
            float speed = 22 + rain.nextFloat() * 30;
            float phase = rain.nextFloat() * HEIGHT;
            // Wraps at HEIGHT - 6 = 78; for example a phase of 40, a speed of 30 and t = 2 give
            // (40 + 60) % 78 = 22, so the drop is at y+22.
            int sy = y + (int) ((phase + t * speed) % (HEIGHT - 6));
            // Alpha 36 to 69 keeps the rain faint under the stats.
            gui.fill(sx, sy, sx + 1, sy + 3, ((36 + rain.nextInt(34)) << 24) | BLOOD);
        }

        // ---- The dead eclipse in the art area. ----
        int mx = x + w - 37 - 6, my = y + 34, r = 27;
        // The disc (centre 43 px from the right edge at y+34, radius 27) is filled one row at a
        // time: the half-width is floor(sqrt(r² - dy²)), so 27 on the centre row and 0, one pixel,
        // at dy = ±27. The colour darkens toward the top and bottom as edge² rises.
        for (int dy = -r; dy <= r; dy++) {
            int half = (int) Math.floor(Math.sqrt(r * r - dy * dy));
            float edge = Math.abs(dy) / (float) r;
            int c = RageWithinItem.lerpRgb(MOON_RED, 0x3A060B, edge * edge);
            gui.fill(mx - half, my + dy, mx + half + 1, my + dy + 1, 0xFF000000 | c);
        }
        Random craters = new Random(4242L);
        // Up to 26 craters from a fixed seed; candidates outside radius r - 3 are dropped so the
        // marks stay off the rim, and the 1 to 2 px crater width is drawn from the generator only
        // for the ones kept.
        for (int i = 0; i < 26; i++) {
            int cx = mx + craters.nextInt(2 * r) - r, cy = my + craters.nextInt(2 * r) - r;
            if ((cx - mx) * (cx - mx) + (cy - my) * (cy - my) < (r - 3) * (r - 3))
                gui.fill(cx, cy, cx + 1 + craters.nextInt(2), cy + 1, 0x664A0910);
        }
        float breathe = 0.5f + 0.5f * Mth.sin(t * 1.3f);
        int haloA = (int) (26 + 26 * breathe);
        // A translucent ember halo 2 px wider than the disc, drawn over it, so its alpha of 26 to
        // 52 tints the whole disc plus a 2 px ring around it.
        for (int dy = -r - 2; dy <= r + 2; dy++) {
            int half = (int) Math.floor(Math.sqrt(Math.max(0, (r + 2) * (r + 2) - dy * dy)));
            gui.fill(mx - half, my + dy, mx + half + 1, my + dy + 1, (haloA << 24) | EMBER);
        }

        // A dark upright almond opening through the disc.
        int apH = 16, apW = 7;
        // Upright almond: k falls from 1 at the centre to 0 at dy = ±16, so the rows are 15 px
        // wide in the middle (half-width 7) and never narrower than 3 px, because the half-width
        // is clamped to 1.
        for (int dy = -apH; dy <= apH; dy++) {
            float k = 1f - (dy / (float) apH) * (dy / (float) apH);
            int half = Math.max(1, (int) (apW * k));
            gui.fill(mx - half, my + dy, mx + half + 1, my + dy + 1, 0xFF050102);
        }

        // The Eye — slowly drifting, with eight rotating rays.
        int ex = mx + (int) (1.5f * Mth.sin(t * 0.7f)), ey = my + (int) (1.0f * Mth.sin(t * 0.45f + 1.7f));
        // Eight rays turn at 0.15 rad/s; each fills the bounding box between the eye centre and a
        // point up to 4 px across and 5 px down, so diagonal rays render as small rectangles
        // rather than lines.
        for (int f = 0; f < 8; f++) {
            double a = (Math.PI * 2 * f) / 8 + t * 0.15f;
            int fx = ex + (int) (Math.cos(a) * 4), fy = ey + (int) (Math.sin(a) * 5);
            gui.fill(Math.min(ex, fx), Math.min(ey, fy), Math.max(ex, fx) + 1, Math.max(ey, fy) + 1, 0x99C42430);
        }
        // Layered back to front: blood rim, ember iris, dark pupil slit, then one pale highlight
        // pixel at the upper right.
        gui.fill(ex - 3, ey - 4, ex + 4, ey + 5, 0xCC9E1B2E);
        gui.fill(ex - 2, ey - 3, ex + 3, ey + 4, 0xFF000000 | EMBER);
        // The pupil is 1 px wide while sin(t*0.9) is above 0.6 and 3 px otherwise: a slit of 1
        // fills ex to ex+1, and a slit of 2 fills ex-1 to ex+2.
        int slit = 1 + (Mth.sin(t * 0.9f) > 0.6f ? 0 : 1);
        gui.fill(ex - slit + 1, ey - 5, ex + slit, ey + 6, 0xFF020001);
        gui.fill(ex + 1, ey - 3, ex + 2, ey - 1, 0xAAF2E6E0);

        // ---- Stat sections ----
        int artL = x + w - ART_W - 8;
        divider(gui, x + 6, y + 22, artL - 4, t);
        // The square markers at y+32, 46 and 60 line up with the text rows drawn at y+30, 44 and
        // 58.
        gui.fill(x + 7, y + 32, x + 11, y + 36, 0xFF000000 | MOON_RED);
        gui.fill(x + 7, y + 46, x + 11, y + 50, 0xFF000000 | GRAY);
        gui.fill(x + 7, y + 60, x + 11, y + 64, 0xFF000000 | EMBER);
    }

    /** Animated rule: a pulsing gradient with a small diamond at its midpoint. */
    private static void divider(GuiGraphics gui, int x0, int y, int x1, float t) {
        // c0 and c1 move in opposite directions as crawl goes from 0 to 1, so the gradient's
        // bright end swaps sides.
        float crawl = 0.5f + 0.5f * Mth.sin(t * 2.0f);
        int c0 = 0xFF000000 | RageWithinItem.lerpRgb(EMBER, 0x4A0B14, crawl);
        int c1 = 0xFF000000 | RageWithinItem.lerpRgb(0x4A0B14, MOON_RED, crawl);
        gui.fillGradient(x0, y, x1, y + 1, c0, c1);
        diamond(gui, (x0 + x1) / 2, y, 0xFF000000 | HOT);
    }

    /**
     * A plus sign 3 px across, centred on (cx, cy).
     */
    private static void diamond(GuiGraphics gui, int cx, int cy, int color) {
        gui.fill(cx - 1, cy, cx + 2, cy + 1, color);
        gui.fill(cx, cy - 1, cx + 1, cy + 2, color);
    }

    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        double t = Util.getMillis() / 1000.0;
        int w = this.width;

        // Relative to x here, unlike the absolute artL in renderImage; values are right-aligned to
        // x + artL.
        int artL = w - ART_W - 8;
        float glow = 0.6f + 0.4f * Mth.sin((float) (t * 2.2));
        int titleColor = 0xFF000000 | RageWithinItem.lerpRgb(MOON_RED, HOT, glow * 0.7f);
        // glow ranges from 0.2 to 1, so the title colour mixes in at most 70% of the hot colour.
        bold(font, TITLE, x + 6, y + 6, titleColor, matrix, buffers);

        label(font, matrix, buffers, x, y + 30, "Attack Damage");
        drawGlitchedDamage(font, matrix, buffers, x, y + 30, artL, t);

        label(font, matrix, buffers, x, y + 44, "Attack Speed");
        font.drawInBatch("1.6", x + artL - font.width("1.6"), y + 44, 0xFF000000 | WHITE, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);

        label(font, matrix, buffers, x, y + 58, "Judgment Beam");
        // The beam text goes on its own indented row under its label instead of being
        // right-aligned beside it.
        font.drawInBatch(BEAM_VALUE, x + 22, y + 68, 0xFF000000 | MOON_RED, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /** The Attack Damage value: a rapid scrambled-glyph roll with occasional tears and two offset ghost copies. */
    private void drawGlitchedDamage(Font font, Matrix4f matrix, MultiBufferSource.BufferSource buffers, int x, int yLine, int artL, double t) {
        // 18 animation frames per second; every jitter and tear choice below depends only on this
        // frame number.
        int frame = (int) (t * 18);
        // scramble can return negative values, so floorMod keeps the result in the range 0 to 99.
        boolean tearing = Math.floorMod(scramble(frame * 13), 100) < 16; // ~16% of frames tear
        // During a tear the salt changes every frame, which gives a different set of glyphs from
        // the one shown otherwise.
        Component damage = alienDamage(t, tearing ? frame * 977 : 0);
        int dmgW = font.width(damage);
        float baseX = x + artL - dmgW;

        // Horizontal jitter of -2 to 2 px and vertical jitter of -1 to 1 px, fixed for each frame.
        float jx = (Math.floorMod(scramble(frame), 5) - 2);
        float jy = (Math.floorMod(scramble(frame * 7), 3) - 1);

        // Two shadowless ghost copies sit 2 px right and 2 px left, the second with its vertical
        // jitter inverted, behind the main copy, which is drawn last.
        font.drawInBatch(damage, baseX + jx + 2, yLine + jy, 0x559E1B2E, false, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(damage, baseX + jx - 2, yLine - jy, 0x44E8452A, false, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        float shimmer = 0.5f + 0.5f * Mth.sin((float) (t * 3.1));
        // A tearing frame flashes the main copy white; otherwise it shimmers between ember and
        // hot.
        int color = tearing ? 0xFF000000 | WHITE : (0xFF000000 | RageWithinItem.lerpRgb(EMBER, HOT, shimmer));
        font.drawInBatch(damage, baseX + jx, yLine + jy, color, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /** Seven shifting letters rendered in the alt font. */
    private static Component alienDamage(double t, int salt) {
        StringBuilder sb = new StringBuilder(DAMAGE_GLYPHS);
        for (int i = 0; i < DAMAGE_GLYPHS; i++) {
            // Glyph i re-rolls 6 + 1.7i times per second, so the first letter changes 6 times a
            // second and the seventh about 16, and the letters never tick together.
            int step = (int) (t * (6 + i * 1.7));
            // floorMod maps the possibly negative hash onto A to Z before the alt font restyles
            // the string.
            sb.append((char) ('A' + Math.floorMod(scramble(step * 31 + i * 7 + salt), 26)));
        }
        return Component.literal(sb.toString())
                .withStyle(s -> s.withFont(ALT_FONT));
    }

    /** Cheap integer hash so glyph picks look chaotic but stable per frame. */
    private static int scramble(int n) {
        // Mixes n with shifts, xors and one multiply; int overflow wraps, so results cover the
        // full signed range including negatives, and equal inputs always give equal outputs.
        n = (n ^ 0x3D) ^ (n >>> 16);
        n += (n << 3);
        n ^= (n >>> 4);
        n *= 0x27D4EB2D;
        return n ^ (n >>> 15);
    }

    /**
     * Stat labels are drawn in gray at x+14.
     */
    private void label(Font font, Matrix4f matrix, MultiBufferSource.BufferSource buffers, int x, int yLine, String text) {
        font.drawInBatch(text, x + 14, yLine, 0xFF000000 | GRAY, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /**
     * Draws the text twice, the second copy 1 px to the right and without a shadow, to thicken the
     * strokes.
     */
    private static void bold(Font font, String s, float x, float y, int color, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        font.drawInBatch(s, x, y, color, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(s, x + 1, y, color, false, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }
}
