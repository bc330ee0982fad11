/*
 * Draws an animated tooltip panel 50 pixels tall with a field width that getWidth sets and both
 * render methods read. renderImage paints tinted rows, a moving seam, rising sparks and two
 * dividers from a time value that wraps every 1000 s. renderText draws a wavy multicoloured title,
 * a label, the damage glyphs at twice normal size, and the ability line. The damage display is
 * picked by a Random re-seeded every 55 ms, so it holds for that long and then changes. The
 * constructor ignores its data argument.
 */
package com.zaldalin.client;

import com.zaldalin.RageWithinItem;
import com.zaldalin.WorldbreakerTooltipData;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Tooltip panel with shifting spectrum rows, a sweeping seam, rising multicolored
 * sparks, and the damage shown as large glitching glyphs, usually a plain "∞".
 */
public class WorldbreakerTooltipComponent implements ClientTooltipComponent {

    /**
     * Text rows sit at y + 2, 18, 13 (the scaled damage) and 39.
     */
    private static final int HEIGHT = 50;

    private static final String TITLE = "World Slasher";
    private static final String ABILITY_LINE = "\u25C6 MMB: WORLD CUTTING SLASH";
    /**
     * Used both when reserving width and when drawing, so the two stay in step.
     */
    private static final float DMG_SCALE = 2.0F;

    /**
     * Default until getWidth runs.
     */
    private int width = 140;

    public WorldbreakerTooltipComponent(WorldbreakerTooltipData data) {
    }

    @Override
    public int getWidth(Font font) {
        int w = 140;
        w = Math.max(w, font.width(TITLE) + 20);
        w = Math.max(w, font.width(ABILITY_LINE) + 8);
        // Reserves room beside the label for five scaled glyphs, the most the scrambled display
        // can hold.
        w = Math.max(w, font.width("Attack Damage") + (int) (font.width("#####") * DMG_SCALE) + 18);
        this.width = w;
        return w;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics gui) {
        // Seconds, wrapping every 1000 s.
        float t = (Util.getMillis() % 1000000L) / 1000.0F;
        int w = this.width;

        // === Shifting spectrum rows: every row a different phase of the whole spectrum ===
        for (int row = 0; row < HEIGHT - 2; row += 2) {
            // Rows 0, 2, ..., 46 give 24 two-pixel strips, each 0.014 further in hue, at faint
            // alpha 0x18.
            float hue = t * 0.10F + row * 0.014F;
            gui.fill(x + 2, y + 2 + row, x + w - 2, y + 4 + row, 0x18000000 | RageWithinItem.hsv(hue, 0.75F, 0.95F));
        }

        // === A bright seam sweeping the whole panel, flaring in hue as it passes ===
        float sweep = (t * 0.35F) % 1.0F;
        // The seam crosses the panel in 1 / 0.35 ≈ 2.86 s; near either end its outer columns reach
        // past the edge.
        int gx = x + (int) (sweep * w);
        for (int dx = -4; dx <= 4; dx++) {
            // Alpha is 55 at the centre, 27 at ±2 and 0 at ±4.
            int a = (int) (55 * (1.0F - Math.abs(dx) / 4.0F));
            gui.fill(gx + dx, y + 2, gx + dx + 1, y + HEIGHT - 2, a << 24 | RageWithinItem.hsv(t * 0.3F, 0.35F, 1.0F));
        }

        // === Starfield: sparks of every color rising and fading ===
        java.util.Random sp = new java.util.Random(313L);
        // Speed, phase and column come from the fixed seed 313, so each spark keeps its column and
        // only its height changes over time.
        for (int i = 0; i < 12; i++) {
            float speed = 6.0F + sp.nextFloat() * 11.0F;
            float phase = sp.nextFloat() * 50.0F;
            int sx = x + 2 + (int) (sp.nextFloat() * (w - 4));
            // ry cycles from 0 to 44, so sy climbs from y + 46 toward y + 3 while alpha falls from
            // 210 toward 0, then the spark restarts at the bottom.
            float ry = (phase + t * speed) % (HEIGHT - 6);
            int sy = y + HEIGHT - 4 - (int) ry;
            float life = ry / (HEIGHT - 6);
            int a = (int) ((1.0F - life) * 210);
            int col = RageWithinItem.hsv(t * 0.2F + i * 0.06F, 0.7F, 1.0F);
            gui.fill(sx, sy, sx + 1, sy + 1, a << 24 | col);
        }

        // === Rainbow dividers end to end ===
        gui.fillGradient(x + 4, y + 12, x + w - 4, y + 13,
            0xFF000000 | RageWithinItem.hsv(t * 0.22F, 0.85F, 1.0F),
            0xFF000000 | RageWithinItem.hsv(t * 0.22F + 0.35F, 0.85F, 1.0F));
        // The lower divider sits between the damage and ability rows, its hues offset by 0.5 from
        // the upper one.
        gui.fillGradient(x + 4, y + 34, x + w - 4, y + 35,
            0xFF000000 | RageWithinItem.hsv(t * 0.22F + 0.50F, 0.85F, 1.0F),
            0xFF000000 | RageWithinItem.hsv(t * 0.22F + 0.85F, 0.85F, 1.0F));
    }

    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        // Not wrapped, unlike renderImage.
        double t = Util.getMillis() / 1000.0;

        // === Title: full-spectrum rainbow rolling across every letter ===
        int titleWidth = font.width(TITLE);
        // Centres the title in the current width.
        float baseX = x + (this.width - titleWidth) / 2.0F;
        float cursor = 0.0F;
        for (int i = 0; i < TITLE.length(); i++) {
            String ch = String.valueOf(TITLE.charAt(i));
            // Hue drops 0.06 per letter so the colours roll along the title, while dy bobs each
            // letter by up to 0.8 px.
            float hue = (float) (t * 0.30) - i * 0.06F;
            float dy = Mth.sin((float) (t * 3.0) + i * 0.5F) * 0.8F;
            int color = 0xFF000000 | RageWithinItem.hsv(hue, 0.72F, 1.0F);
            font.drawInBatch(ch, baseX + cursor, y + 2.0F + dy, color, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            cursor += font.width(ch);
        }

        // === Label small & calm ===
        font.drawInBatch("Attack Damage", x + 4, y + 18, 0xFFDDE6FF, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);

        // === Damage: huge glyphs — usually a pure ∞, sometimes scrambled symbols ===
        long ms = Util.getMillis();
        // Every value in this frame's damage draw comes from gl in a fixed order (choice, length,
        // characters, jitter, core colour), so adding or moving a call changes what each draw
        // gets.
        java.util.Random gl = new java.util.Random((ms / 55L) * 6971L);
        String display;
        // 70% of 55 ms slots show a single "∞"; the rest show 1 to 5 characters from the pool.
        if (gl.nextFloat() < 0.7F) {
            display = "∞";
        } else {
            String pool = "∞#%&@?!0123456789ØΞ▓░";
            int len = 1 + gl.nextInt(5);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                sb.append(pool.charAt(gl.nextInt(pool.length())));
            }
            display = sb.toString();
        }

        // Right-aligns the scaled text 4 pixels from the edge.
        float dw = font.width(display) * DMG_SCALE;
        float sx = x + this.width - dw - 4.0F;
        float sy = y + 13;
        // One jitter of up to ±1.5 px is shared by all three copies, so they move together.
        float jx = (gl.nextFloat() - 0.5F) * 3.0F;
        float jy = (gl.nextFloat() - 0.5F) * 3.0F;

        // Soft chromatic aberration: red and cyan copies offset slightly.
        drawScaled(font, matrix, buffers, display, sx - 1.6F + jx, sy + jy, 0xFFFF0033, false);
        drawScaled(font, matrix, buffers, display, sx + 1.6F + jx, sy + jy, 0xFF00FFEE, false);
        // Core: white, rarely flipping to near-black.
        int core = gl.nextFloat() < 0.14F ? 0xFF101010 : 0xFFFFFFFF;
        drawScaled(font, matrix, buffers, display, sx + jx, sy + jy, core, true);

        int abilityColor = 0xFF000000 | RageWithinItem.hsv((float) (t * 0.35), 0.6F, 1.0F);
        font.drawInBatch(ABILITY_LINE, x + 4, y + 39, abilityColor, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /**
     * Works on a copy of the matrix so the caller's is left unchanged; translating before scaling
     * keeps sx and sy in unscaled pixels while the glyphs grow from that point.
     */
    private static void drawScaled(Font font, Matrix4f matrix, MultiBufferSource.BufferSource buffers, String s, float sx, float sy, int color, boolean shadow) {
        Matrix4f m = new Matrix4f(matrix);
        m.translate(sx, sy, 0.0F);
        m.scale(DMG_SCALE, DMG_SCALE, 1.0F);
        font.drawInBatch(s, 0.0F, 0.0F, color, shadow, m, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }
}
