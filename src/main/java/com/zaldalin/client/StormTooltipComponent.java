/*
 * Draws an animated tooltip panel 86 pixels tall whose width is recomputed from its text. getWidth
 * stores the width in a field that renderImage and renderText both read for right-aligned and
 * full-width drawing, so until getWidth runs they use the default of 150. renderImage paints
 * background effects and renderText paints the title, damage, stats and ability lines, both driven
 * by Util.getMillis. Most randomness comes from java.util.Random seeded by a time slot, so a spark
 * or bolt holds still for its whole slot and jumps when the slot changes. The constructor ignores
 * its data argument.
 */
package com.zaldalin.client;

import com.zaldalin.RageWithinItem;
import com.zaldalin.StormTooltipData;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Electric tooltip panel: hopping sparks, occasional jagged bolts across the frame,
 * and a title and damage value that flicker as if the air itself is charged.
 */
public class StormTooltipComponent implements ClientTooltipComponent {

    /**
     * The text rows in renderText sit at y + 5 through y + 75, and the background effects are
     * placed inside this height.
     */
    private static final int HEIGHT = 86;

    private static final String TITLE = "Lightning Core Axe";
    private static final String ABILITY_LINE = "\u25C6 MMB ×2: THUNDERFALL";
    private static final String DESC_LINE = "A weak zap... then the sky comes down.";

    private static final int BLUE = 0x5BBCF4;
    private static final int TEAL = 0x95D9C6;
    private static final int GOLD = 0xF8DD72;
    private static final int WHITE = 0xF4FBFF;
    private static final int DEEP = 0x1E3A52;
    private static final int STEEL = 0xB7C4CC;

    /**
     * Starts at 150 and is overwritten by each getWidth call; it must stay positive because
     * renderImage passes it to nextInt.
     */
    private int width = 150;

    public StormTooltipComponent(StormTooltipData data) {
    }

    @Override
    public int getWidth(Font font) {
        // Each candidate is a text width plus its margins; the widest one wins, with 150 as the
        // floor.
        int w = 150;
        w = Math.max(w, font.width(TITLE) + 20);
        w = Math.max(w, font.width(DESC_LINE) + 8);
        // The ability line and "STORM" share the row at y + 64, so both widths plus a 14-pixel gap
        // are reserved.
        w = Math.max(w, font.width(ABILITY_LINE) + font.width("STORM") + 14);
        // The "World Splitter" stat row needs its label and right-aligned value side by side.
        w = Math.max(w, font.width("World Splitter") + font.width("200 dmg + launch") + 16);
        this.width = w;
        return w;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics gui) {
        long ms = Util.getMillis();
        // Time in seconds wraps every 100 s: ms = 123456 gives t = 23.456.
        float t = (ms % 100000L) / 1000.0F;

        // === Plasma motes: an ionized charge hopping between random spots ===
        java.util.Random sparks = new java.util.Random(4207L);
        // Each of the 14 motes draws its speed (12 to 32) and phase (0 to 1000) from the fixed
        // seed 4207, so these values repeat on every frame.
        for (int i = 0; i < 14; i++) {
            float speed = 12.0F + sparks.nextFloat() * 20.0F;
            float phase = sparks.nextFloat() * 1000.0F;
            // hop goes up by one each time t * speed + phase passes a multiple of 6; at speed 18 a
            // mote jumps every 6 / 18 ≈ 0.33 s.
            int hop = (int) ((t * speed + phase) / 6.0F);         // teleporting jitter
            java.util.Random pos = new java.util.Random(i * 891L + hop * 7919L);
            // The position is seeded by mote index and hop, so a mote keeps its spot for its whole
            // hop; sy stays in y + 3 to y + 80.
            int sx = x + pos.nextInt(this.width);
            int sy = y + 3 + pos.nextInt(78);
            float tw = 0.4F + 0.6F * pos.nextFloat();
            int color = RageWithinItem.lerpRgb(BLUE, WHITE, tw);
            gui.fill(sx, sy, sx + 1, sy + 1, 0xC8000000 | color);
        }

        // === Lightning bolt strikes: a jagged living bolt flashes every few moments ===
        int strikeCycle = (int) (t * 2.2F);
        // strikeCycle goes up every 1 / 2.2 ≈ 0.45 s, and its seed decides whether that cycle gets
        // a bolt, with a 40% chance.
        java.util.Random strike = new java.util.Random(strikeCycle * 104729L);
        if (strike.nextFloat() < 0.4F) {
            float lifePos = (t * 2.2F) % 1.0F;
            // A bolt shows only in the first 35% of its cycle; alpha fades from 200 down to 0, and
            // lifePos 0.175 gives 100.
            if (lifePos < 0.35F) {
                // HEIGHT - 24 = 62, so the bolt starts between y + 8 and y + 69.
                int sy = y + 8 + strike.nextInt(HEIGHT - 24);
                int sx = x + 4;
                int alpha = (int) (200 * (1.0F - lifePos / 0.35F));
                // Each step is 4 to 11 pixels long and moves up to 2 pixels up or down; the last
                // step may run past the stopping point.
                while (sx < x + this.width - 6) {
                    int len = 4 + strike.nextInt(8);
                    int ny = sy + strike.nextInt(5) - 2;
                    // Each fill spans from the old y to the new y, so the steps join into one
                    // line.
                    gui.fill(sx, Math.min(sy, ny), sx + len, Math.max(sy, ny) + 1, alpha << 24 | RageWithinItem.lerpRgb(BLUE, WHITE, strike.nextFloat()));
                    sx += len;
                    sy = ny;
                }
            }
        }

        // === Gleaming electric gradient rule + crackling void bar ===
        float sweep = 0.5F + 0.5F * Mth.sin(t * 3.1F);
        // sweep runs from 0 to 1 with a period of about 2π / 3.1 ≈ 2.03 s, shifting both ends of
        // the rule at y + 19.
        gui.fillGradient(x + 4, y + 19, x + this.width - 4, y + 20,
            0xFF000000 | RageWithinItem.lerpRgb(DEEP, BLUE, sweep),
            0xFF000000 | RageWithinItem.lerpRgb(TEAL, DEEP, sweep));

        int barY = y + 32;
        int barW = this.width - 8;
        // The seed changes 30 times a second, so the bar's tip and crackle pick new values each
        // time.
        java.util.Random crackle = new java.util.Random((long) (t * 30.0F));
        // The tip is 0 to 2 pixels.
        int jitterTip = crackle.nextInt(3);           // the bolt end flickers
        // The dark track goes down first, so the gradient drawn over it, cut short by jitterTip,
        // leaves the track showing at the right end.
        gui.fill(x + 4, barY, x + this.width - 4, barY + 2, 0xFF0A1420);
        gui.fillGradient(x + 4, barY, x + 4 + barW - jitterTip, barY + 2, 0xFF000000 | BLUE, 0xFF000000 | WHITE);
        for (int i = 0; i < 3; i++) {
            if (crackle.nextFloat() < 0.6F) {
                // Crackle x falls from barW - 6 to barW + 1 past x + 4, so the sparks gather
                // around the bar's right end.
                int sx = x + 4 + barW - 6 + crackle.nextInt(8);
                int sy = barY - 2 + crackle.nextInt(6);
                gui.fill(sx, sy, sx + 1, sy + 1, 0xFF000000 | (crackle.nextBoolean() ? WHITE : GOLD));
            }
        }

        // === Divider above the ability line ===
        gui.fillGradient(x + 4, y + 59, x + this.width - 4, y + 60, 0xFF000000 | DEEP, 0xFF2C5878);
    }

    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        // Unlike renderImage, this time value is not wrapped.
        double t = Util.getMillis() / 1000.0;

        // === Title: per-character electric field — characters arc and flash ===
        int titleWidth = font.width(TITLE);
        // Centres the title using the width from the last getWidth call.
        float baseX = x + (this.width - titleWidth) / 2.0F;
        float baseY = y + 5.0F;
        float cursor = 0.0F;
        for (int i = 0; i < TITLE.length(); i++) {
            String ch = String.valueOf(TITLE.charAt(i));
            // surge is the product of two sines; it passes 0.62 only when both are large with the
            // same sign, so arcing is brief.
            float surge = Mth.sin((float) (t * 9.0) + i * 3.7F) * Mth.sin((float) (t * 15.0) + i * 1.3F);
            boolean arcing = surge > 0.62F;
            float dx = arcing ? Mth.sin((float) (t * 60.0) + i) * 0.7F : 0.0F;
            float dy = arcing ? Mth.cos((float) (t * 55.0) + i) * 0.7F : 0.0F;
            int color = 0xFF000000 | (arcing ? WHITE : RageWithinItem.lerpRgb(BLUE, TEAL, 0.5F + 0.5F * Mth.sin((float) (t * 1.8) + i * 0.4F)));
            // The last argument, 0xF000F0, is the packed full-bright light value used for every
            // line of text here.
            font.drawInBatch(ch, baseX + cursor + dx, baseY + dy, color, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            // Advancing by each character's own width lays the letters out along the title.
            cursor += font.width(ch);
        }

        // === Damage: digits flicker in colour and jitter like an unstable charge ===
        String dmg = String.format("%,.0f", 9999.0);
        // The label and the digits share the row at y + 23.
        font.drawInBatch("Attack Damage", x + 4, y + 23, 0xFF000000 | STEEL, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        // Right-aligns the formatted number 4 pixels from the edge; the "%,.0f" format uses the
        // default locale, giving 9,999 where commas group digits.
        float vx = x + this.width - font.width(dmg) - 4;
        // frame changes 16 times a second, and each digit gets its own seed from frame and index.
        int frame = (int) (t * 16.0);
        for (int i = 0; i < dmg.length(); i++) {
            String ch = String.valueOf(dmg.charAt(i));
            java.util.Random glitch = new java.util.Random(frame * 2861L + i * 7919L);
            float roll = glitch.nextFloat();
            float ox = 0.0F;
            float oy = 0.0F;
            int color;
            // Of the rolls, 8% darken the digit, 12% turn it white with up to ±0.7 px jitter, and
            // the other 80% get the blue-teal wave.
            if (roll < 0.08F) {
                color = 0xFF000000 | DEEP;                      // blackout flicker
            } else if (roll < 0.20F) {
                color = 0xFF000000 | WHITE;                     // electric arc digit
                ox = (glitch.nextFloat() - 0.5F) * 1.4F;
                oy = (glitch.nextFloat() - 0.5F) * 1.4F;
            } else {
                color = 0xFF000000 | RageWithinItem.lerpRgb(BLUE, TEAL, 0.5F + 0.5F * Mth.sin((float) (t * 2.4) + i));
            }
            font.drawInBatch(ch, vx + ox, y + 23 + oy, color, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            vx += font.width(ch);
        }

        // "%.1f" also follows the default locale, giving 1.0, or 1,0 where a comma marks decimals.
        drawStat(font, matrix, buffers, x, y + 39, "Attack Speed", String.format("%.1f", 1.0), 0xFF000000 | TEAL);
        drawStat(font, matrix, buffers, x, y + 49, "World Splitter", "200 dmg + launch", 0xFF7FD4FF);

        // === Ability: slow white-hot charge pulse ===
        float glow = 0.55F + 0.45F * Mth.sin((float) (t * 3.4));
        // glow ranges from 0.1 to 1.0 with a period of about 1.85 s.
        int abilityColor = 0xFF000000 | RageWithinItem.lerpRgb(0x2E7FB8, WHITE, glow);
        font.drawInBatch(ABILITY_LINE, x + 4, y + 64, abilityColor, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(DESC_LINE, x + 4, y + 75, 0xFFA9BFCC, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        // Right-aligned on the ability row, in the space getWidth set aside for it.
        font.drawInBatch("STORM", x + this.width - font.width("STORM") - 4, y + 64, 0xFF000000 | GOLD, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /**
     * Draws a steel label at the left and its value right-aligned 4 pixels from the edge, so the
     * value's position depends on width.
     */
    private void drawStat(Font font, Matrix4f matrix, MultiBufferSource.BufferSource buffers, int x, int yLine, String label, String value, int valueColor) {
        font.drawInBatch(label, x + 4, yLine, 0xFF000000 | STEEL, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(value, x + this.width - font.width(value) - 4, yLine, valueColor, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }
}
