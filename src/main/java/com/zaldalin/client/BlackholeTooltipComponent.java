package com.zaldalin.client;

import com.zaldalin.ZaldaLinItem;
import com.zaldalin.BlackholeTooltipData;

import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Tooltip for the Blackhole Sword.
 *
 * <p>Draws twinkling stars, an animated title underline and stat bars in the
 * image pass; the orbiting title, jittering stats, the colour-cycling ability
 * line, the description and the rarity badge are drawn in the text pass.</p>
 */
public class BlackholeTooltipComponent implements ClientTooltipComponent {

    private static final int HEIGHT = 105;
    private static final String TITLE = "Blackhole Sword";
    private static final String DESC_LINE_1 = "Press once to plant a dormant singularity.";
    private static final String DESC_LINE_2 = "Press again \u2014 it erupts and devours everything.";

    // Cosmic palette (used by the animated accents)
    private static final int EMBER      = 0xFF5B08;
    private static final int ORANGE     = 0xF06B1E;
    private static final int MAGENTA    = 0x7F0767;
    private static final int PURPLE     = 0x820B94;
    private static final int VIOLET     = 0x6B11B3;

    /**
     * Cached by getWidth and read by both render passes, which get no width argument; it stays 210
     * until getWidth has run.
     */
    private int width = 210;

    public BlackholeTooltipComponent(BlackholeTooltipData data) {}

    // -------- Ability line (colour-cycled in renderText) --------

    /** Builds the ability line with the live key name of the black hole key. */
    private static String abilityLine() {
        // The key mapping may not be registered yet, so "?" is shown instead of a key name.
        String keyName = ZaldaLinClient.fireBlackHoleKey != null
                ? ZaldaLinClient.fireBlackHoleKey.getTranslatedKeyMessage().getString()
                : "?";
        return "\u25c6 [" + keyName + "] BLACK HOLE";
    }

    // ---------------- Sizing ----------------

    @Override
    public int getWidth(Font font) {
        int w = 210;
        w = Math.max(w, font.width(TITLE) + 28);
        w = Math.max(w, font.width(DESC_LINE_1) + 8);
        w = Math.max(w, font.width(DESC_LINE_2) + 8);
        // Ability line is colour-cycled \u2014 measure with plain string width
        w = Math.max(w, font.width(abilityLine()) + font.width("EPIC") + 16);
        // This reserves room for the widest value the jitter can produce: one digit, four decimals
        // and a three-digit exponent.
        w = Math.max(w, font.width("Attack Damage") + font.width("9.9999\u00d710^999 \u221e") + 20);
        this.width = w;
        return w;
    }

    @Override
    public int getHeight() { return HEIGHT; }

    // ---------------- Image pass ----------------

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics gui) {
        long ms = Util.getMillis();

        // Stable star seed so stars stay in the same place between frames
        // (only their twinkle phase shifts). 40 stars, deep space sprinkled.
        Random r = new Random(9917L);
        for (int i = 0; i < 40; i++) {
            int sx = x + r.nextInt(width);
            // HEIGHT - 4 keeps stars off the bottom 4 px.
            int sy = y + r.nextInt(HEIGHT - 4);
            // Twinkle \u2014 each star has its own phase offset
            float twinkle = 0.4f + 0.6f * Mth.sin((ms / 900f) * (float) (Math.PI * 2) + r.nextFloat() * 20f);
            // twinkle runs from -0.2 to 1.0, and squaring it gives 0 to 1, so alpha stays between
            // 30 and 190. For example, twinkle 1 gives 160 + 30 = 190. Alpha never reaches 256, so
            // the shift stays inside the top byte.
            int a = (int) (twinkle * twinkle * 160) + 30;
            int col = (i % 3 == 0) ? 0xFFC79A :   // warm white
                      (i % 3 == 1) ? 0xD9B8FF :   // lavender
                                     0xFFFFFF;    // cool white
            gui.fill(sx, sy, sx + 1, sy + 1, (a << 24) | col);
        }

        // Title underline with a sweeping colour gradient
        float hueShift = 0.5f + 0.5f * Mth.sin((ms % 3000L) / 3000.0f * (float) (Math.PI * 2));
        int from = ZaldaLinItem.lerpRgb(EMBER, PURPLE, hueShift);
        int to   = ZaldaLinItem.lerpRgb(PURPLE, EMBER, hueShift);
        gui.fillGradient(x + 4, y + 26, x + width - 4, y + 27, from, to);

        // Bar under the Attack Damage line
        int barY = y + 40;
        // Palette constants carry no alpha; OR in 0xFF000000 so the fill is opaque.
        gui.fillGradient(x + 4, barY, x + width - 4, barY + 3, 0xFF000000 | EMBER, 0xFF000000 | MAGENTA);

        // Thin gradient divider between the stats and the ability line
        gui.fillGradient(x + 4, y + 61, x + width - 4, y + 62, 0xFF000000 | VIOLET, 0xFF3A0430);
    }

    // ---------------- Text pass ----------------

    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        double t = Util.getMillis() / 1000.0;

        // Galaxy-style orbiting title
        int titleWidth = font.width(TITLE);
        // Float division keeps an odd width difference centred to the half pixel.
        float tx = x + (width - titleWidth) / 2f;
        float ty = y + 8;
        // The whole title circles on an ellipse 12 px wide and 8 px tall, once every π seconds.
        float pulse = (float) Math.cos(t * 2.0) * 6;
        float pulseY = (float) Math.sin(t * 2.0) * 4;
        float dx = 0;
        // Each character is drawn on its own so it can get its own offset and colour. dx adds up
        // the real glyph widths, so spacing matches a normal string.
        for (int i = 0; i < TITLE.length(); i++) {
            String ch = String.valueOf(TITLE.charAt(i));
            double phase = i * 0.45;
            float localX = (float) Math.cos(t * 3.5 + phase) * 1.5f;
            float localY = (float) Math.sin(t * 3.5 + phase) * 1.5f;
            float lerpT = 0.5f + 0.5f * Mth.sin((float) (t * 1.6) + i * 0.4f);
            int col = ZaldaLinItem.lerpRgb(EMBER, VIOLET, lerpT);
            col = brighten(col, 1.35f);   // nudge brighter
            font.drawInBatch(ch, tx + dx + pulse + localX, ty + pulseY + localY, col,
                    true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            dx += font.width(ch);
        }

        // Attack Damage ticks to a new nonsense value every 160ms.
        Random numRng = new Random(Util.getMillis() / 160L + 31337L);
        // Gives 1–9, then 1000–9999, then 100–999, which is the widest case measured in getWidth.
        String dmgVal = (1 + numRng.nextInt(9)) + "." + (1000 + numRng.nextInt(9000))
                + "\u00d710^" + (100 + numRng.nextInt(900)) + " \u221e";
        drawStat(font, matrix, buffers, x, y + 31, "Attack Damage", dmgVal, brighten(EMBER, 1.25f));

        // Speed lives in its own jitter clock seeded differently
        Random spdRng = new Random(Util.getMillis() / 160L);
        String spdVal = (1 + spdRng.nextInt(9)) + "." + (1000 + spdRng.nextInt(9000))
                + "\u00d710^" + (100 + spdRng.nextInt(900)) + " \u221e";
        // Speed color pulses through cosmic purples.
        float spdT = 0.5f + 0.5f * Mth.sin((float) (t * 1.5));
        int spdCol = ZaldaLinItem.lerpRgb(ORANGE, PURPLE, spdT);
        drawStat(font, matrix, buffers, x, y + 50, "Attack Speed", spdVal, brighten(spdCol, 1.5f));

        // ---- Ability line: \u25c6 [key] BLACK HOLE ----
        // Cycling accent in the cosmic palette.
        float abT = 0.6f + 0.4f * Mth.sin((float) (t * 4.0));
        int abCol = ZaldaLinItem.lerpRgb(MAGENTA, EMBER, abT);
        abCol = brighten(abCol, 1.6f);  // extra luminance
        font.drawInBatch(abilityLine(),
                x + 4, y + 67, abCol, true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);

        // ---- Description (2 lines so wording isn't truncated) ----
        font.drawInBatch(DESC_LINE_1, x + 4, y + 80, 0xFFB08FA8, true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(DESC_LINE_2, x + 4, y + 91, 0xFFB08FA8, true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);

        // Rarity badge
        font.drawInBatch("EPIC",
                x + width - font.width("EPIC") - 4, y + 67,
                brighten(PURPLE, 1.6f), true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /**
     * The label is left-aligned 4 px in; the value is right-aligned 4 px from the cached width.
     */
    private void drawStat(Font font, Matrix4f matrix, MultiBufferSource.BufferSource buffers,
                          int x, int yLine, String label, String value, int valueColor) {
        font.drawInBatch(label, x + 4, yLine, 0xFFE8C9B0, true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(value, x + width - font.width(value) - 4, yLine, valueColor, true, matrix, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /** Brightens an RGB colour by multiplying each channel and clamping to 255. */
    private static int brighten(int rgb, float factor) {
        // A factor above 1 can push a channel past 255, hence the clamp. For example, 0xF0 × 1.6 =
        // 384 becomes 255, while 0x82 × 1.6 = 208 is kept.
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((rgb & 0xFF) * factor));
        // Any alpha in the input is dropped; the result is always fully opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
