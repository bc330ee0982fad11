/*
 * Draws a fixed-height animated tooltip panel for an item. renderImage paints the background, the
 * border chain links, the hanging chains, sparkles, pulsing crosses, divider lines and a
 * pentagram. renderText then lays the title, stats, ability line and an italic closing line over
 * it. getWidth measures the widest text row and stores the result in the width field, which both
 * render methods read, so the layout uses the default of 200 until getWidth has run. The animation
 * follows the system clock, and the random effects use seeded generators so they repeat the same
 * way each time.
 */
package com.zaldalin.client;

import com.zaldalin.FallenAngelTooltipData;
import com.zaldalin.RageWithinItem;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Custom tooltip for the Fallen Angel. Dark panel with a breathing blood glow, iron chain links along the
 * border, short chains hanging from the top edge, pulsing blood crosses, and a pentagram seal.
 */
public class FallenAngelTooltipComponent implements ClientTooltipComponent {

    /**
     * Fixed panel height; the text rows in renderText sit between y+9 and y+88, so those offsets
     * must be checked if this changes.
     */
    private static final int HEIGHT = 104;
    private static final String TITLE = "Fallen Angel";
    private static final String ABILITY_LINE = "MMB: BANISHMENT";
    private static final String RARITY_TAG = "FALLEN";
    private static final String CURSE_LINE = "Bound in chains. Cast out forever.";

    private static final int BONE = 0xF2E8DC;        // parchment ink
    private static final int BLOOD = 0xC81E1E;
    private static final int RED = 0xFF2418;
    private static final int DARK_IRON = 0x3A0E10;
    private static final int IRON_LIT = 0x7A1E1C;    // chain highlight
    private static final int PANEL = 0x180608;

    /**
     * Last width computed by getWidth; both render methods use it to size the panel and to
     * right-align values.
     */
    private int width = 200;

    public FallenAngelTooltipComponent(FallenAngelTooltipData data) {}

    @Override public int getWidth(Font font) {
        // Starts at 200 px and grows only when a text row plus its padding is wider; for example a
        // 60 px title needs 104, so 200 wins.
        int w = 200;
        w = Math.max(w, font.width(TITLE) + 44);
        w = Math.max(w, font.width(ABILITY_LINE) + font.width(RARITY_TAG) + 52);
        w = Math.max(w, font.width("Attack Damage") + font.width("666,666,666") + 30);
        w = Math.max(w, font.width("Banishment") + font.width("drag to hell") + 30);
        w = Math.max(w, font.width(CURSE_LINE) + 26);
        this.width = w;
        return w;
    }

    @Override public int getHeight() { return HEIGHT; }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics gui) {
        // Seconds on the system clock, wrapped every 100 seconds so the float keeps sub-second
        // precision; the sine phases jump once at each wrap.
        float t = (Util.getMillis() % 100000L) / 1000.0f;
        int w = this.width;

        gui.fill(x, y, x + w, y + HEIGHT, 0xF0180608);

        // Oscillates between 0 and 1, so the glow alpha runs from 14 to 24; a breathe of 0.5 gives
        // 19. The glow covers only the lower-right quarter of the panel.
        float breathe = 0.5f + 0.5f * Mth.sin(t * 1.1f);
        gui.fill(x + w / 2, y + 52, x + w - 2, y + HEIGHT - 2,
                ((int) (14 + 10 * breathe)) << 24 | 0x8F1010);

        int border = 0xFF000000 | DARK_IRON;
        gui.fill(x, y, x + w, y + 2, border);
        gui.fill(x, y + HEIGHT - 2, x + w, y + HEIGHT, border);
        gui.fill(x, y, x + 2, y + HEIGHT, border);
        gui.fill(x + w - 2, y, x + w, y + HEIGHT, border);

        // Chain links along the border.
        for (int i = 4; i < w - 4; i += 7) {
            // Alternates lit and dark links: i = 4, 11 and 18 give i/7 = 0, 1 and 2, so the links
            // go lit, dark, lit.
            int iron = ((i / 7) % 2 == 0) ? IRON_LIT : DARK_IRON;
            gui.fill(x + i, y, x + i + 3, y + 3, 0xFF000000 | iron);
            gui.fill(x + i, y + HEIGHT - 3, x + i + 3, y + HEIGHT, 0xFF000000 | iron);
        }
        // Side links start 6 px down and stop 6 px short, which leaves the corners to the top and
        // bottom rows.
        for (int j = 6; j < HEIGHT - 6; j += 7) {
            int iron = ((j / 7) % 2 == 0) ? IRON_LIT : DARK_IRON;
            gui.fill(x, y + j, x + 3, y + j + 3, 0xFF000000 | iron);
            gui.fill(x + w - 3, y + j, x + w, y + j + 3, 0xFF000000 | iron);
        }

        // Hanging chains from the top edge.
        Random dr = new Random(6660L);
        // The generator is rebuilt with the same seed every frame, so the chain lengths stay put
        // instead of flickering; each chain, 11 px from the last, is 2 to 5 px of dark iron ending
        // in one lit pixel.
        for (int i = 8; i < w - 8; i += 11) {
            int len = 2 + dr.nextInt(4);
            gui.fill(x + i, y + 3, x + i + 1, y + 3 + len, 0xFF000000 | DARK_IRON);
            gui.fill(x + i, y + 3 + len, x + i + 1, y + 4 + len, 0xFF000000 | IRON_LIT);
        }

        // The four corner sparkles share one speed but have different phase offsets, so they do
        // not pulse in unison.
        sparkle(gui, x + 9, y + 10, t * 1.6f);
        sparkle(gui, x + w - 10, y + 10, t * 1.6f + 1.9f);
        sparkle(gui, x + 9, y + HEIGHT - 11, t * 1.6f + 4.1f);
        sparkle(gui, x + w - 10, y + HEIGHT - 11, t * 1.6f + 2.9f);

        // Pulsing blood crosses down the left edge.
        for (int i = 0; i < 4; i++) {
            // Each cross lags the one above it by 1.05 rad, so the pulse appears to travel down
            // the edge.
            float pulse = Mth.sin(t * 2.2f - i * 1.05f);
            // Negative values are clipped to 0 and the rest squared, so a cross rests at alpha 70
            // for half the cycle and flashes briefly; a pulse of 0.5 becomes 0.25, giving alpha
            // 115.
            pulse = Math.max(0f, pulse); pulse *= pulse;
            int a = (int) (70 + 180 * pulse);
            // The crosses sit 16 px apart, at y+22, 38, 54 and 70.
            int ry = y + 22 + i * 16;
            gui.fill(x + 6, ry + 1, x + 9, ry + 2, (a << 24) | BLOOD);
            gui.fill(x + 7, ry, x + 8, ry + 3, (a << 24) | BLOOD);
            // The centre pixel is drawn again in a lighter orange at the same alpha.
            gui.fill(x + 7, ry + 1, x + 8, ry + 2, (a << 24) | 0xFF7040);
        }

        // Swaps the gradient's two ends over time: at a sweep of 0 the left end is dark iron and
        // the right end blood, and at 1 they are reversed.
        float sweep = 0.5f + 0.5f * Mth.sin(t * 1.4f);
        gui.fillGradient(x + 12, y + 24, x + w - 12, y + 25,
                0xFF000000 | RageWithinItem.lerpRgb(DARK_IRON, BLOOD, sweep),
                0xFF000000 | RageWithinItem.lerpRgb(BLOOD, DARK_IRON, sweep));
        // Static divider at y+64, between the stat rows and the ability line at y+72.
        gui.fillGradient(x + 12, y + 64, x + w - 12, y + 65, 0xFF000000 | DARK_IRON, 0xFF5A1212);

        // Placed left of the ability line, whose text starts at x+30.
        drawPentagram(gui, x + 17, y + 75, 7.0f, t);
    }

    /**
     * Draws a plus-shaped twinkle: p ranges from 0.35 to 1, which gives alpha 70 to 200, and the
     * arms grow from 2 to 3 px once p exceeds 0.8.
     */
    private static void sparkle(GuiGraphics gui, int cx, int cy, float phase) {
        float p = 0.35f + 0.65f * (0.5f + 0.5f * Mth.sin(phase));
        int a = (int) (200 * p);
        int len = p > 0.8f ? 3 : 2;
        gui.fill(cx - len, cy, cx + len + 1, cy + 1, (a << 24) | RED);
        gui.fill(cx, cy - len, cx + 1, cy + len + 1, (a << 24) | RED);
        // The centre pixel is 55 brighter, capped at 255, so at a = 200 it reaches exactly 255.
        gui.fill(cx, cy, cx + 1, cy + 1, (Math.min(255, a + 55) << 24) | 0xFFD0A0);
    }

    /**
     * Draws a dotted ring of radius r and a five-pointed star inside it, all in one colour whose
     * alpha pulses between 38 and 190.
     */
    private static void drawPentagram(GuiGraphics gui, int cx, int cy, float r, float t) {
        float glow = 0.6f + 0.4f * Mth.sin(t * 2.0f);
        int a = (int) (190 * glow);
        int col = (a << 24) | BLOOD;

        // Sixteen dots placed π/8 apart; with r = 7 they round to a rough circle of single pixels.
        for (int i = 0; i < 16; i++) {
            float ang = i * (float) Math.PI / 8;
            int px = cx + Math.round(Mth.cos(ang) * r);
            int py = cy + Math.round(Mth.sin(ang) * r);
            gui.fill(px, py, px + 1, py + 1, col);
        }

        // The star's points sit 1.5 px inside the ring (5.5 px from the centre for r = 7), so they
        // do not merge with it.
        float inner = r - 1.5f;
        for (int i = 0; i < 5; i++) {
            // Vertex i starts at the top (-π/2) and moves 72° per step; joining each vertex to
            // vertex (i+2) mod 5 skips one, which draws a star rather than a pentagon: 0→2, 1→3,
            // 2→4, 3→0, 4→1.
            float a0 = -(float) Math.PI / 2 + i * 2f * (float) Math.PI / 5;
            float a1 = -(float) Math.PI / 2 + ((i + 2) % 5) * 2f * (float) Math.PI / 5;
            float x0 = cx + Mth.cos(a0) * inner, y0 = cy + Mth.sin(a0) * inner;
            float x1 = cx + Mth.cos(a1) * inner, y1 = cy + Mth.sin(a1) * inner;
            // Each edge is stamped as 9 points (s = 0 to 8 inclusive), which is enough for edges
            // of about 10 px.
            int steps = 8;
            for (int s = 0; s <= steps; s++) {
                int px = Math.round(Mth.lerp((float) s / steps, x0, x1));
                int py = Math.round(Mth.lerp((float) s / steps, y0, y1));
                gui.fill(px, py, px + 1, py + 1, col);
            }
        }
    }

    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        // This clock is not wrapped the way renderImage's is; ms is read separately to seed the
        // time-bucket generators below.
        double t = Util.getMillis() / 1000.0;
        long ms = Util.getMillis();
        int titleWidth = font.width(TITLE);
        // Centres the title within the stored width.
        float baseX = x + (this.width - titleWidth) / 2.0f;

        // With the 12-character title, the window start cycles from -2 to 13 at 1.4 characters per
        // second, so the three-letter window slides in from beyond the left edge and out past the
        // right before repeating.
        int windowStart = (int) ((t * 1.4) % (TITLE.length() + 4)) - 2;
        // Seeded by the 80 ms time bucket, so the jitter and letter swaps hold steady for 80 ms
        // and then change, instead of changing every frame.
        Random gl = new Random((ms / 80L) * 7451L);
        float cursor = 0;
        for (int i = 0; i < TITLE.length(); i++) {
            String ch = String.valueOf(TITLE.charAt(i));
            // Spaces are never cursed, so the gap in the title stays blank.
            boolean cursed = i >= windowStart && i < windowStart + 3 && !ch.equals(" ");
            int color = 0xFF000000 | BONE;
            float dy = 0;
            if (cursed) {
                color = 0xFF000000 | RED;
                dy = (gl.nextFloat() - 0.5f) * 1.6f;
                // About one in four cursed letters is swapped for a random character from the
                // short symbol list.
                if (gl.nextFloat() < 0.25f) ch = String.valueOf("!?/x".charAt(gl.nextInt(4)));
            }
            font.drawInBatch(ch, baseX + cursor, y + 9 + dy, color, true,
                    matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            // Advances by the original letter's width, so a swapped glyph never shifts the letters
            // after it.
            cursor += font.width(String.valueOf(TITLE.charAt(i)));
        }

        font.drawInBatch("Attack Damage", x + 14, y + 30, 0xFF000000 | BONE, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        // Reseeded every 90 ms; about 62% of buckets show "UNFORGIVEN" and the rest "666,666,666",
        // jittered up to 0.8 px sideways, and about 12% draw the value nearly black.
        Random dg = new Random((ms / 90L) * 6971L);
        String dmg = dg.nextFloat() < 0.62f ? "UNFORGIVEN" : "666,666,666";
        float jx = (dg.nextFloat() - 0.5f) * 1.6f;
        int core = dg.nextFloat() < 0.12f ? 0xFF200810 : 0xFF000000 | RED;
        // Right-aligned 12 px from the panel's right edge, matching drawStat.
        font.drawInBatch(dmg, x + this.width - font.width(dmg) - 12 + jx, y + 30, core, true,
                matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        drawStat(font, matrix, buffers, x, y + 42, "Attack Speed", String.format("%.1f", 1.2), 0xFF000000 | BONE);
        drawStat(font, matrix, buffers, x, y + 54, "Banishment", "drag to hell",  0xFF000000 | RED);

        // A shared glow ranging from 0.1 to 1 drives the ability, rarity and closing lines
        // together.
        float glow = 0.55f + 0.45f * Mth.sin((float) (t * 2.2));
        int abilityColor = 0xFF000000 | RageWithinItem.lerpRgb(0x8A1A18, BLOOD, glow);
        font.drawInBatch(ABILITY_LINE, x + 30, y + 72, abilityColor, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(RARITY_TAG, x + this.width - font.width(RARITY_TAG) - 12, y + 72,
                0xFF000000 | RageWithinItem.lerpRgb(0xA82020, RED, glow), true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);

        // Wraps the line in an italic styled component, since a plain string draw would carry no
        // style.
        font.drawInBatch(Component.literal(CURSE_LINE).withStyle(ChatFormatting.ITALIC).getVisualOrderText(),
                x + 14, y + 88, 0xFF000000 | RageWithinItem.lerpRgb(0x7A1616, 0xA82020, glow), true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /**
     * Draws a parchment-coloured label at x+14 and its value right-aligned 12 px in from the right
     * edge of the stored width.
     */
    private void drawStat(Font font, Matrix4f matrix, MultiBufferSource.BufferSource buffers, int x, int yLine, String label, String value, int valueColor) {
        font.drawInBatch(label, x + 14, yLine, 0xFF000000 | BONE, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(value, x + this.width - font.width(value) - 12, yLine, valueColor, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }
}
