/*
 * Draws an animated tooltip panel. The top-right corner has a pulsing orb with a dozen particles
 * drifting into it, and the panel has gradient dividers and a flickering bar. Over that it draws a
 * title in moving colours, a damage figure, stat rows and an ability line. getWidth measures every
 * text row and stores the result in the width field. renderImage, renderText and drawStat use that
 * field for right alignment and fill extents, so getWidth must run before them. No animation state
 * is kept: each call derives everything from the system clock.
 */
package com.zaldalin.client;

import com.zaldalin.RageWithinItem;
import com.zaldalin.SolarTooltipData;

import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class SolarTooltipComponent implements ClientTooltipComponent {
    
    /**
     * The lowest text row is drawn at y + 75, so about one font line fits below it inside this
     * fixed height.
     */
    private static final int HEIGHT = 85;
    private static final String TITLE = "Sword of Ember";
    private static final String ABILITY_LINE = "◆ MMB: SOL INFERNUM";
    private static final String DESC_LINE = "Hell's Breath. The sun exhales.";
    /**
     * Colours are plain RGB with no alpha byte; every draw call ORs in an alpha before use.
     */
    private static final int CORE = 0xE8280C;
    private static final int HOT = 0xFF7A28;
    private static final int NIMBUS = 0xFFD8A8;
    private static final int DEEP = 0x400A04;
    private static final int LABEL = 0xD8A898;
    /**
     * Holds the last value from getWidth; the initial 150 matches getWidth's minimum, so rendering
     * before measurement still uses a sensible width.
     */
    private int width = 150;
    
    /**
     * The data argument is not read, so every value this component shows is constant.
     */
    public SolarTooltipComponent(SolarTooltipData data) {}
    
    @Override
    public int getWidth(Font font) {
        int finalW = 150; 
        
        finalW = Math.max(finalW, font.width(TITLE) + 20);
        finalW = Math.max(finalW, font.width(DESC_LINE) + 8);
        
        // The ability line and "SOLAR" share the row at y + 64, one left-aligned and one
        // right-aligned, so both widths are summed.
        finalW = Math.max(finalW, font.width(ABILITY_LINE) + font.width("SOLAR") + 14);
        
        finalW = Math.max(finalW, font.width("Hell's Breath") + font.width("vaporizes + launch") + 16);

        // Uses the same format call as renderText so the measured width matches the drawn string;
        // %,.0f adds locale grouping separators, for example "999,999,999,999" in English.
        finalW = Math.max(finalW, font.width("Attack Damage") + font.width(String.format("%,.0f", 999999999999.0)) + 16);
        
        this.width = finalW;
        return finalW;
    }
    
    @Override
    public int getHeight() { return HEIGHT; }
    
    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics gui) {
        long ms = Util.getMillis();
        // Time is wrapped to 0..100 seconds so the float stays precise.
        float t = (ms % 100000L) / 1000.0f;
        int cx = x + width - 12;
        int cy = y + 9;
        // Oscillates between 0.6 and 1.0 and scales every orb layer's alpha.
        float glow = 0.8f + 0.2f * Mth.sin(t * 2.2f);
        
        // Layers are drawn largest first so smaller ones sit on top: radius 4 uses CORE at alpha
        // 60·glow, radii 3 and 2 use HOT at 140·glow, and radius 1 uses NIMBUS at 230·glow (230
        // when glow is 1.0).
        for (int r = 4; r >= 1; r--) {
            int c = r >= 4 ? CORE : (r >= 2 ? HOT : NIMBUS);
            int a = (int) ((r >= 4 ? 60 : (r >= 2 ? 140 : 230)) * glow);
            gui.fill(cx - r, cy - r, cx + r, cy + r, (a << 24) | c);
        }
        
        // The fixed seed gives each particle the same speed and phase on every call, so its motion
        // stays continuous from frame to frame.
        Random fr = new Random(8117L);
        for (int k = 0; k < 12; k++) {
            float sp = 6 + fr.nextFloat() * 8;
            float ph = fr.nextFloat() * 1000;
            // life runs from 0 to 1 over 40 units of t·sp + ph; with sp = 10 one flight lasts 4
            // seconds.
            float life = ((t * sp + ph) % 40.0f) / 40.0f;
            // The seed uses the completed-cycle count, so a particle's start point stays fixed for
            // one flight and jumps to a new random spot when the next flight begins.
            Random lr = new Random((long) k * 641 + (int) ((t * sp + ph) / 40.0f) * 7013L);
            int sx = x + lr.nextInt(width);
            int sy = y + 4 + lr.nextInt(75);
            // The particle moves in a straight line from its start point to the orb centre as life
            // goes from 0 to 1.
            int px = (int) Mth.lerp(life, sx, cx);
            int py = (int) Mth.lerp(life, sy, cy);
            int col = RageWithinItem.lerpRgb(HOT, NIMBUS, life);
            // Alpha rises from 72 at the start of a flight to 180 at the orb.
            int al = (int) (180 * (0.4f + 0.6f * life));
            gui.fill(px, py, px + 1, py + 1, (al << 24) | col);
        }
        
        float sweep = 0.5f + 0.5f * Mth.sin(t * 2.6f);
        gui.fillGradient(x + 4, y + 19, x + width - 4, y + 20, 0xFF000000 | RageWithinItem.lerpRgb(DEEP, CORE, sweep), 0xFF000000 | RageWithinItem.lerpRgb(HOT, DEEP, sweep));
        
        int barY = y + 32;
        int barW = width - 8;
        // Seeded from time in thirtieths of a second, so the jitter and sparks stay still within
        // each 1/30 s step.
        Random crackle = new Random((long) (t * 30.0f));
        int jitterTip = crackle.nextInt(3);
        // A dark track is drawn first; the gradient then covers all of it except the 0 to 2 pixels
        // trimmed from the tip.
        gui.fill(x + 4, barY, x + width - 4, barY + 2, 0xFF1A0E02);
        gui.fillGradient(x + 4, barY, x + 4 + barW - jitterTip, barY + 2, 0xFF000000 | CORE, 0xFF000000 | NIMBUS);
        
        // Up to three sparks, each drawn with 60% chance, land in an 8-pixel band around the bar's
        // right end and from 2 pixels above to 3 below the bar.
        for (int k = 0; k < 3; k++) {
            if (crackle.nextFloat() < 0.6f) {
                int ex = x + 4 + barW - 6 + crackle.nextInt(8);
                int ey = barY - 2 + crackle.nextInt(6);
                gui.fill(ex, ey, ex + 1, ey + 1, 0xFF000000 | (crackle.nextBoolean() ? NIMBUS : HOT));
            }
        }
        
        gui.fillGradient(x + 4, y + 59, x + width - 4, y + 60, 0xFF000000 | DEEP, 0xFF8A2A14);
    }
    
    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        double t = Util.getMillis() / 1000.0;
        
        int tw = font.width(TITLE);
        // Float division keeps half-pixel centring when the spare width is odd.
        float sx = x + (width - tw) / 2.0f;
        float sy = y + 5.0f;
        float total = 0.0f;
        
        // The title is drawn one character at a time so each glyph can get its own colour and
        // lift; total accumulates glyph widths to place the next one.
        for (int i = 0; i < TITLE.length(); i++) {
            String s = String.valueOf(TITLE.charAt(i));
            // Subtracting i·0.55 delays the phase for later characters, so the bright crest
            // travels left to right.
            float wave = Mth.sin((float)(t * 3.4) - i * 0.55f);
            // Near the crest (wave > 0.7) a glyph is raised half a pixel and drawn in the
            // brightest colour.
            boolean hot = wave > 0.7f;
            float dy = hot ? -0.5f : 0.0f;
            int col;
            if (hot) {
                col = 0xFF000000 | NIMBUS;
            } else {
                float m = 0.5f + 0.5f * Mth.sin((float)(t * 1.6) + i * 0.4f);
                col = 0xFF000000 | RageWithinItem.lerpRgb(CORE, HOT, m);
            }
            font.drawInBatch(s, sx + total, sy + dy, col, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            total += font.width(s);
        }
        
        String dmg = String.format("%,.0f", 999999999999.0);
        int dmgY = y + 23;
        font.drawInBatch("Attack Damage", x + 4, dmgY, 0xFF000000 | LABEL, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        // Starting from the full string width and then advancing per glyph right-aligns the number
        // 4 pixels from the edge.
        float dx = x + width - font.width(dmg) - 4;
        
        for (int i = 0; i < dmg.length(); i++) {
            String s = String.valueOf(dmg.charAt(i));
            // wave is in 0..1; the 1.1 phase step per character makes neighbouring digits peak at
            // clearly different times.
            float wave = 0.5f + 0.5f * Mth.sin((float) (t * 3.6) - i * 1.1f);
            int col;
            // Above 0.82 a digit is drawn white-hot and lifted; below it the mix from DEEP toward
            // HOT runs from 0.4 up to about 0.89.
            if (wave > 0.82f) {
                col = 0xFF000000 | NIMBUS;
            } else {
                col = 0xFF000000 | RageWithinItem.lerpRgb(DEEP, HOT, 0.4f + 0.6f * wave);
            }
            float yy = dmgY + (wave > 0.82f ? -0.5f : 0.0f);
            font.drawInBatch(s, dx, yy, col, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            dx += font.width(s);
        }
        
        drawStat(font, matrix, buffers, x, y + 39, "Attack Speed", String.format("%.1f", 1.0), 0xFF000000 | HOT);
        drawStat(font, matrix, buffers, x, y + 49, "Hell's Breath", "vaporizes + launch", 0xFFFF8244);
        
        // p ranges from 0.1 to 1.0 and sets how far the ability line's colour moves toward NIMBUS.
        float p = 0.55f + 0.45f * Mth.sin((float)(t * 2.6));
        int ac = RageWithinItem.lerpRgb(0xB83000, NIMBUS, p);
        font.drawInBatch(ABILITY_LINE, x + 4, y + 64, 0xFF000000 | ac, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(DESC_LINE, x + 4, y + 75, 0xFFD6A896, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch("SOLAR", x + width - font.width("SOLAR") - 4, y + 64, 0xFF000000 | HOT, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }
    
    /**
     * Draws the label at the left margin and right-aligns the value 4 pixels from the stored
     * width.
     */
    private void drawStat(Font font, Matrix4f matrix, MultiBufferSource.BufferSource buffers, int x, int yLine, String label, String value, int valueColor) {
        font.drawInBatch(label, x + 4, yLine, 0xFF000000 | LABEL, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(value, x + width - font.width(value) - 4, yLine, valueColor, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }
}
