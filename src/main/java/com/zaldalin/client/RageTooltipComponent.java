/*
 * Draws an animated tooltip card for an item, with text, stat rows and ember effects. getWidth
 * sizes the card to its widest text and stores the result in the width field, which renderImage,
 * renderText and drawStat all read, so the default of 150 applies until getWidth has run.
 * renderImage paints the shapes (embers, underline, heat bar, divider) and renderText draws the
 * lettering on top. Both animate from the millisecond clock, and colours are blended with
 * RageWithinItem.lerpRgb. The constructor ignores its data argument.
 */
package com.zaldalin.client;

import com.zaldalin.RageTooltipData;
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
 * Animated client-side tooltip for the Rage Within item.
 */
public class RageTooltipComponent implements ClientTooltipComponent {
    /**
     * Rows sit at fixed offsets, with the last text line at y+75, so this height has to leave room
     * below that line.
     */
    private static final int HEIGHT = 86;
    private static final String TITLE = "Rage Within";
    private static final String ABILITY_LINE = "\u25c6 Hold RMB: DRAGON BREATH";
    private static final String DESC_LINE = "Charge a quake, then unmake all it touches.";
    // palette — blood red, ember and gold
    private static final int BLOOD = 0x8C2F2F;
    private static final int DARK_BLOOD = 0x452527;
    private static final int GOLD = 0xF8DD72;
    private static final int EMBER = 0xE8442A;
    private static final int STEEL = 0xB7B8B6;

    /**
     * Cached card width, set by getWidth and read when drawing.
     */
    private int width = 150;

    public RageTooltipComponent(RageTooltipData data) {
    }

    @Override
    public int getWidth(Font font) {
        int w = 150;
        w = Math.max(w, font.width(TITLE) + 20);
        w = Math.max(w, font.width(DESC_LINE) + 8);
        // Reserves room for the ability line plus the right-aligned EPIC tag on the same row, so
        // the two don't overlap.
        w = Math.max(w, font.width(ABILITY_LINE) + font.width("EPIC") + 14);
        // Covers the Dragon Breath stat row, whose label and long value share one line.
        w = Math.max(w, font.width("Dragon Breath") + font.width("60 blocks \u2014 annihilates all") + 16);
        width = w;
        return w;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
        long now = Util.getMillis();
        // Wrapping the clock at 100 seconds keeps the float small enough to stay precise, at the
        // cost of one animation jump per wrap.
        float time = (now % 100000L) / 1000.0F;
        // rising ember particles, fixed seed so they stay in place between frames
        Random emb = new Random(66642L);
        // The fixed seed gives each of the 22 embers the same x, speed and offset on every frame,
        // so only time moves them.
        for (int i = 0; i < 22; i++) {
            int px = x + emb.nextInt(width);
            float speed = 5 + emb.nextFloat() * 11;
            float off = emb.nextFloat() * HEIGHT;
            // Rise wraps within 0 to 80 (HEIGHT minus 6). For example, off 10, speed 5 and time 20
            // give (10+100)%80 = 30, so py is y+50.
            float rise = (off + time * speed) % (HEIGHT - 6);
            int py = y + (HEIGHT - 6) - (int) rise;
            // h is the fraction of the climb. Colour reaches full blood at h of about 0.71 because
            // of the 1.4 factor, and alpha fades from 185 at the bottom to 25 at the top.
            float h = rise / (HEIGHT - 6);
            int rgb = RageWithinItem.lerpRgb(GOLD, BLOOD, Math.min(1, h * 1.4f));
            int a = (int) ((1 - h) * 160) + 25;
            graphics.fill(px, py, px + 1, py + 1, (a << 24) | rgb);
        }
        // title underline with a shifting gradient
        float crawl = 0.5F + 0.5F * Mth.sin(time * 2.2F);
        int gc0 = 0xFF000000 | RageWithinItem.lerpRgb(EMBER, DARK_BLOOD, crawl);
        int gc1 = 0xFF000000 | RageWithinItem.lerpRgb(DARK_BLOOD, GOLD, crawl);
        graphics.fillGradient(x + 4, y + 19, x + width - 4, y + 20, gc0, gc1);
        // heat bar with a slow breathing fill
        float breathe = 0.5F + 0.5F * Mth.sin(time * 1.6F);
        int barY = y + 32;
        // The fill breathes between 84% and 100% of the track. With width 150 that is 119 to 142
        // pixels.
        int fill = (int) ((width - 8) * (0.84F + 0.16F * breathe));
        graphics.fill(x + 4, barY, x + width - 4, barY + 2, 0xFF1C0F10);
        graphics.fillGradient(x + 4, barY, x + 4 + fill, barY + 2,
                0xFF000000 | EMBER, 0xFF000000 | RageWithinItem.lerpRgb(BLOOD, GOLD, breathe));
        // divider above the ability line
        graphics.fillGradient(x + 4, y + 59, x + width - 4, y + 60, 0xFF000000 | DARK_BLOOD, 0xFF3A1A10);
    }

    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        double t = Util.getMillis() / 1000.0;
        // centred title; every letter jitters and flickers between blood and gold
        int titleW = font.width(TITLE);
        float titleX = x + (width - titleW) / 2.0F;
        float titleY = y + 5;
        // jitter strength
        float fury = 0.5F + 0.3F * Mth.sin((float) (t * 1.1));
        // tcx sums the plain advance widths, so jitter shifts each drawn letter without changing
        // the spacing.
        float tcx = 0;
        for (int i = 0; i < TITLE.length(); i++) {
            String ch = String.valueOf(TITLE.charAt(i));
            // per-letter jitter
            float jx = (Mth.sin((float) (t * 13.0) + i * 12.9898F) * 0.6F
                    + Mth.sin((float) (t * 7.0) + i * 4.1F) * 0.35F) * fury;
            // Each axis adds sines of amplitude 0.6 and 0.35, scaled by fury (0.2 to 0.8), so a
            // letter strays less than one pixel.
            float jy = (Mth.cos((float) (t * 11.0) + i * 78.233F) * 0.6F
                    + Mth.cos((float) (t * 8.0) + i * 5.3F) * 0.35F) * fury;
            // per-letter heat flicker
            float core = 0.5F + 0.32F * Mth.sin((float) (t * 4.0) + i * 1.7F)
                    + 0.18F * Mth.sin((float) (t * 7.0) + i * 0.6F);
            // The sum spans exactly 0 to 1 at its extremes, so the clamp only catches float drift.
            core = Mth.clamp(core, 0, 1);
            int col = 0xFF000000 | RageWithinItem.lerpRgb(BLOOD, GOLD, core);
            font.drawInBatch(ch, titleX + tcx + jx, titleY + jy, col,
                    true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            tcx += font.width(ch);
        }

        // stat rows: label left, value right-aligned
        float smolder = 0.5F + 0.5F * Mth.sin((float) (t * 1.6));
        // The stat values are fixed literals. The %,.0f format groups digits by the default
        // locale, for example 1,000.
        drawStat(font, matrix, buffers, x, y + 23, "Attack Damage", String.format("%,.0f", 1000.0),
                0xFF000000 | brighten(RageWithinItem.lerpRgb(EMBER, GOLD, smolder * 0.6f), 1.2f));
        drawStat(font, matrix, buffers, x, y + 39, "Attack Speed", String.format("%.1f", 1.8), 0xFF000000 | GOLD);
        drawStat(font, matrix, buffers, x, y + 49, "Dragon Breath", "60 blocks \u2014 annihilates all", 0xFFFF7A3C);

        float glow = 0.55F + 0.45F * Mth.sin((float) (t * 3.0));
        int abilityColor = 0xFF000000 | brighten(RageWithinItem.lerpRgb(BLOOD, EMBER, glow), 1.5f);
        font.drawInBatch(ABILITY_LINE, x + 4, y + 64, abilityColor, true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(DESC_LINE, x + 4, y + 75, 0xFFC7A79A, true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch("EPIC", x + width - font.width("EPIC") - 4, y + 64,
                0xFF000000 | brighten(BLOOD, 1.7f), true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    private void drawStat(Font font, Matrix4f matrix, MultiBufferSource.BufferSource buffers,
                          int x, int yLine, String label, String value, int valueColor) {
        font.drawInBatch(label, x + 4, yLine, 0xFF000000 | STEEL, true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        int vw = font.width(value);
        // The value is right-aligned against the cached width with a 4-pixel margin.
        font.drawInBatch(value, x + width - vw - 4, yLine, valueColor, true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /**
     * Scales each channel and caps it at 255, dropping alpha, which is why callers OR in
     * 0xFF000000. For example, BLOOD times 1.7 gives 140 to 238 and 47 to 79, which is 0xEE4F4F.
     */
    private static int brighten(int rgb, float f) {
        int r = Math.min(255, (int) ((rgb >> 16 & 0xFF) * f));
        int g = Math.min(255, (int) ((rgb >> 8 & 0xFF) * f));
        int b = Math.min(255, (int) ((rgb & 0xFF) * f));
        return (r << 16) | (g << 8) | b;
    }
}
