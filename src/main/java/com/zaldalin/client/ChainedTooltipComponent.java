/*
 * Draws an animated tooltip in two passes that share one layout: getWidth measures the labels and
 * text, stores the panel width and the stat value column, and both render methods read those
 * fields, so positions match the font only once getWidth has run. renderImage paints the backdrop,
 * twinkling stars, a haloed moon with chain bands, a hanging chain, rising sparks, a crawling iron
 * frame and two dividers. renderText then lays the colour-crawling title, two stat rows, the
 * ability line and the description over that art. Motion comes from Util.getMillis. Star and spark
 * positions come from fixed-seed Random, so they stay put between frames.
 */
package com.zaldalin.client;

import com.zaldalin.ChainedTooltipData;
import com.zaldalin.RageWithinItem;

import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Tooltip for the Chained Blade: animated chain frame, chained moon and colour-crawling text.
 */
public class ChainedTooltipComponent implements ClientTooltipComponent {

    /**
     * All vertical offsets in both passes are fixed pixel values laid out against this height.
     */
    private static final int HEIGHT = 88;

    private static final String TITLE           = "Chained Blade";
    private static final String ABILITY_LINE    = "\u25c6 MMB: LUNAR JUDGMENT";
    private static final String DESC_LINE       = "Chain the moon. Drag it down.";
    private static final String DAMAGE_VALUE    = "7.35 \u00d7 10\u00b2\u00b2 kilograms";
    private static final String SPEED_VALUE     = "1.4";

    private static final String[] STAT_LABELS = { "Attack Damage", "Attack Speed" };
    private static final int LABEL_GAP        = 6;

    /**
     * Room kept free at the right for the moon, whose centre sits 24 px from the right edge with a
     * radius of 15.
     */
    private static final int MOON_CLEARANCE = 36;
    /**
     * The lower divider stops this far from the right edge, 10 px short of the chain hanging at w
     * - 24.
     */
    private static final int CHAIN_CLEARANCE = 34;

    // Palette
    private static final int PANEL        = 0x090910;
    private static final int IRON         = 0x6E6472;
    private static final int DARK_IRON    = 0x3A3444;
    private static final int MOLTEN       = 0xFFA027;
    private static final int EMBER        = 0xE8632A;
    private static final int MOON_LIT     = 0xDAD6CC;
    private static final int MOON_MID     = 0xA8A49C;
    private static final int MOON_DARK    = 0x7C7870;
    private static final int HALO         = 0xBFD0F0;
    private static final int STEEL        = 0xB7B8B6;

    private int width = 190;
    private int valueX = 90;

    public ChainedTooltipComponent(ChainedTooltipData data) {}

    @Override
    public int getWidth(Font font) {
        int labelCol = 0;
        for (String l : STAT_LABELS) labelCol = Math.max(labelCol, font.width(l));
        // Every value starts one column past the widest label. If the widest label is 70 px,
        // valueX = 8 + 70 + 6 = 84.
        valueX = 8 + labelCol + LABEL_GAP;

        int w = 190;
        w = Math.max(w, font.width(TITLE) + 40);
        w = Math.max(w, font.width(DESC_LINE) + 40);
        w = Math.max(w, font.width(ABILITY_LINE) + 26);

        // Fits the damage value, its 8 px margin and the moon. Example: 84 + 120 + 8 + 36 = 248,
        // which overrides the 190 minimum.
        w = Math.max(w, valueX + font.width(DAMAGE_VALUE) + 8 + MOON_CLEARANCE);

        this.width = w;
        return w;
    }

    @Override
    public int getHeight() { return HEIGHT; }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics gui) {
        long ms = Util.getMillis();
        // t runs from 0 to just under 1000 seconds and then restarts, so every animation phase
        // jumps once per wrap.
        float t = (ms % 1000000L) / 1000.0f;
        int w = this.width;

        gui.fill(x, y, x + w, y + HEIGHT, 0xF4090910);
        // A 24-row top vignette whose alpha falls from 26 at the first row to 1 at the last.
        for (int i = 0; i < 24; i++) {
            int a = (int)(26f * (1 - i / 24f));
            gui.fill(x + 2, y + 2 + i, x + w - 2, y + 3 + i, (a << 24) | 0x1A2038);
        }

        // The fixed seed gives the same positions every frame. Each star takes nextInt, nextInt
        // and nextFloat in that order, so changing the count or the call order moves every later
        // star.
        Random r = new Random(9931L);
        for (int i = 0; i < 34; i++) {
            int sx = x + 4 + r.nextInt(w - 8);
            int sy = y + 4 + r.nextInt(HEIGHT - 8);
            // Each star gets its own rate (1.5 to 4 rad/s) and phase, so alpha swings between 20
            // and 170.
            float twinkle = 0.5f + 0.5f * Mth.sin(t * (1.5f + r.nextFloat() * 2.5f) + i * 1.7f);
            int a = (int)(150 * twinkle) + 20;
            gui.fill(sx, sy, sx + 1, sy + 1, (a << 24) | 0xF0ECE0);
        }

        // Damaged moon
        int mcx = x + w - 24;
        int mcy = y + 24;
        int moonR = 15;
        // Halo rings are painted from the outside in and stack their alpha towards the rim. The
        // outermost ring (fr = 1) gets alpha 0. The ring at radius 16 peaks near 53 when the pulse
        // factor is 1.
        for (int hr = moonR + 9; hr > moonR; hr--) {
            float fr = (hr - moonR) / 9.0f;
            int a = (int)(60 * (1 - fr) * (0.7f + 0.3f * Mth.sin(t * 1.4f)));
            drawDisc(gui, mcx, mcy, hr, (a << 24) | HALO);
        }
        drawDisc(gui, mcx, mcy, moonR, 0xFF000000 | MOON_MID);
        // The lit cap only fills pixels inside both the shifted disc and the moon, so the
        // highlight never spills past the outline.
        drawDiscClip(gui, mcx - 3, mcy - 3, moonR, mcx, mcy, moonR, 0xFF000000 | MOON_LIT);
        drawDisc(gui, mcx + 4, mcy - 5, 3, 0xFF000000 | MOON_DARK);
        drawDisc(gui, mcx - 5, mcy + 3, 2, 0xFF000000 | MOON_DARK);
        drawDisc(gui, mcx + 2, mcy + 5, 3, 0xFF000000 | MOON_DARK);
        drawDisc(gui, mcx - 2, mcy - 2, 2, 0xFF000000 | MOON_DARK);
        // Two chain bands, 8 px apart, each made of 3 px links every 4 px across the moon's full
        // width.
        for (int wI = 0; wI < 2; wI++) {
            float yy = mcy - 4 + wI * 8;
            for (int lx = mcx - moonR; lx <= mcx + moonR; lx += 4) {
                int dx = lx - mcx;
                if (Math.abs(dx) <= moonR) {
                    int ly = (int) yy;
                    gui.fill(lx, ly, lx + 3, ly + 2, 0xFF000000 | DARK_IRON);
                    // Adding wI offsets the pattern, so the glinting links on the two bands sit
                    // staggered.
                    if (((lx + wI) / 4) % 2 == 0) {
                        float crawl = 0.5f + 0.5f * Mth.sin(t * 3.0f - lx * 0.2f);
                        gui.fill(lx + 1, ly, lx + 2, ly + 1, 0xFF000000 | RageWithinItem.lerpRgb(DARK_IRON, MOLTEN, crawl));
                    }
                }
            }
        }
        // The chain runs from the moon's bottom to 6 px above the panel bottom. The int cast
        // truncates the ±1.5 sway to -1, 0 or 1 px.
        for (int cy = mcy + moonR; cy < y + HEIGHT - 6; cy += 4) {
            float crawl = 0.5f + 0.5f * Mth.sin(t * 3.0f - cy * 0.25f);
            // Squaring crawl keeps links dark for most of the cycle and brings out only short
            // molten flashes.
            int col = RageWithinItem.lerpRgb(DARK_IRON, MOLTEN, crawl * crawl);
            int cx = mcx + (int)(Mth.sin(t * 1.2f + cy * 0.3f) * 1.5f);
            gui.fill(cx, cy, cx + 2, cy + 3, 0xFF000000 | col);
        }

        // Fourteen sparks in the left half climb at 5 to 15 px/s. Their height wraps modulo HEIGHT
        // - 12 = 76, so each one restarts at y + HEIGHT - 8.
        Random er = new Random(77742L);
        for (int i = 0; i < 14; i++) {
            int sx = x + 4 + er.nextInt(w / 2);
            float speed = 5 + er.nextFloat() * 10;
            float phase = er.nextFloat() * HEIGHT;
            float ey = (phase + t * speed) % (HEIGHT - 12);
            int sy = y + HEIGHT - 8 - (int)ey;
            float rise = ey / (HEIGHT - 12);
            // As rise goes from 0 to 1, colour reaches PANEL at about rise 0.77 and alpha fades
            // from 150 to 20.
            int col = RageWithinItem.lerpRgb(MOLTEN, PANEL, Math.min(1.0f, rise * 1.3f));
            int a = (int)((1 - rise) * 130) + 20;
            gui.fill(sx, sy, sx + 1, sy + 1, (a << 24) | col);
        }

        // The 2 px border is painted after the stars and sparks, so it covers any that land on the
        // edge.
        gui.fill(x, y, x + w, y + 2, 0xFF000000 | DARK_IRON);
        gui.fill(x, y + HEIGHT - 2, x + w, y + HEIGHT, 0xFF000000 | DARK_IRON);
        gui.fill(x, y, x + 2, y + HEIGHT, 0xFF000000 | DARK_IRON);
        gui.fill(x + w - 2, y, x + w, y + HEIGHT, 0xFF000000 | DARK_IRON);

        // Studs every 7 px along the top and bottom edges. The phase falls with i, so the glow
        // travels along the frame.
        for (int i = 4; i < w - 4; i += 7) {
            float crawl = 0.5f + 0.5f * Mth.sin(t * 2.5f - i * 0.14f);
            int col = RageWithinItem.lerpRgb(DARK_IRON, MOLTEN, crawl * crawl);
            gui.fill(x + i, y, x + i + 3, y + 3, 0xFF000000 | col);
            gui.fill(x + i, y + HEIGHT - 3, x + i + 3, y + HEIGHT, 0xFF000000 | col);
        }
        for (int j = 6; j < HEIGHT - 6; j += 7) {
            float crawl = 0.5f + 0.5f * Mth.sin(t * 2.5f - j * 0.14f);
            int col = RageWithinItem.lerpRgb(DARK_IRON, MOLTEN, crawl * crawl);
            gui.fill(x, y + j, x + 3, y + j + 3, 0xFF000000 | col);
            gui.fill(x + w - 3, y + j, x + w, y + j + 3, 0xFF000000 | col);
        }

        // The title divider is drawn one pixel at a time so each pixel gets its own crawl phase.
        // It ends MOON_CLEARANCE short of the inner edge, leaving the moon clear.
        int divY = y + 21;
        int dEnd = x + w - 6 - MOON_CLEARANCE;
        for (int px = x + 6; px < dEnd; px++) {
            float crawl = 0.5f + 0.5f * Mth.sin(t * 3.0f - (px - x) * 0.11f);
            int col = RageWithinItem.lerpRgb(DARK_IRON, MOLTEN, crawl);
            gui.fill(px, divY, px + 1, divY + 1, 0xFF000000 | col);
        }

        gui.fillGradient(x + 6, y + 58, x + w - CHAIN_CLEARANCE, y + 59, 0xFF000000 | DARK_IRON, 0xFF000000 | EMBER);
    }

    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        // Unlike renderImage, this clock is unwrapped double seconds.
        double t = Util.getMillis() / 1000.0;

        float tx = x + 8;
        float dx = 0;
        for (int i = 0; i < TITLE.length(); i++) {
            String ch = String.valueOf(TITLE.charAt(i));
            float crawl = Mth.sin((float)(t * 2.6) - i * 0.7f);
            // Letters above 0.55 flash fully molten. The rest stay between 0.28 and 0.456; for
            // example, crawl 0.5 gives 0.28 + 0.16 = 0.44. A hard-edged flash therefore sweeps
            // across the title.
            float bright = (crawl > 0.55f) ? 1.0f : 0.28f + 0.32f * Math.max(0, crawl);
            int col = 0xFF000000 | RageWithinItem.lerpRgb(IRON, MOLTEN, Mth.clamp(bright, 0f, 1f));
            font.drawInBatch(ch, tx + dx, y + 7, col, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            dx += font.width(ch);
        }

        float smolder = 0.5f + 0.5f * Mth.sin((float)(t * 1.7));
        // The stat rows sit 13 px apart, between the dividers at y + 21 and y + 58.
        drawStat(font, matrix, buffers, x, y + 28, STAT_LABELS[0], DAMAGE_VALUE,
                0xFF000000 | RageWithinItem.lerpRgb(EMBER, MOLTEN, smolder));
        drawStat(font, matrix, buffers, x, y + 41, STAT_LABELS[1], SPEED_VALUE, 0xFF000000 | MOON_LIT);

        // ◆ MMB: LUNAR JUDGMENT (glowing crawl)
        float glow = 0.55f + 0.45f * Mth.sin((float)(t * 2.4));
        // glow ranges from 0.1 to 1.0, so the ability line never drops fully to the dark base.
        int abCol = 0xFF000000 | RageWithinItem.lerpRgb(0x8A4A18, MOLTEN, glow);
        font.drawInBatch(ABILITY_LINE, x + 8, y + 64, abCol, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(DESC_LINE, x + 8, y + 76, 0xFFC8CADA, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    private void drawStat(Font font, Matrix4f matrix, MultiBufferSource.BufferSource buffers,
                          int x, int yLine, String label, String value, int valueColor) {
        font.drawInBatch(label, x + 8, yLine, 0xFF000000 | STEEL, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        // Values start at valueX from getWidth; before that call it keeps its default of 90.
        font.drawInBatch(value, x + valueX, yLine, valueColor, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    private static void drawDisc(GuiGraphics gui, int cx, int cy, int r, int argb) {
        for (int dy = -r; dy <= r; dy++) {
            // Each row's half-width is floor(sqrt(r² - dy²)), so a row spans 2dx + 1 pixels.
            // Radius 0 draws a single pixel.
            int dx = (int) Math.sqrt(Math.max(0, r * r - dy * dy));
            gui.fill(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, argb);
        }
    }
    /**
     * Tests every pixel of the first disc against the second one and costs up to (2ar + 1)²
     * checks, which is 961 for radius 15.
     */
    private static void drawDiscClip(GuiGraphics gui, int ax, int ay, int ar, int bx, int by, int br, int argb) {
        for (int dy = -ar; dy <= ar; dy++) {
            for (int dx = -ar; dx <= ar; dx++) {
                if (dx * dx + dy * dy <= ar * ar) {
                    int px = ax + dx, py = ay + dy;
                    int bdx = px - bx, bdy = py - by;
                    if (bdx * bdx + bdy * bdy <= br * br) {
                        gui.fill(px, py, px + 1, py + 1, argb);
                    }
                }
            }
        }
    }
}
