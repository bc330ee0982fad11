/*
 * Draws an animated tooltip panel. It has a dark backing with a pulsing gold border and halo, a
 * glowing title and rarity label, and an attack damage value whose digits roll and then lock.
 * Below that is an endlessly scrolling list of enchantment names with changing numeral levels.
 * getWidth computes and stores valueX and width, which both render methods read, so measurement
 * must happen first. Every animated value is recomputed from the system clock, and random-looking
 * choices come from the stateless scramble hash, so the same time always yields the same frame.
 */
package com.zaldalin.client;

import com.zaldalin.RageWithinItem;
import com.zaldalin.SolsticeTooltipData;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class SolsticeTooltipComponent implements ClientTooltipComponent {
    
    private static final String TITLE = "✦ UNLIMITED DIVINE WORKS ✦";
    private static final String RARITY = "MYTHIC";
    private static final String DAMAGE = "✧ 777,777,777 ✧";
    private static final String SPEED_VALUE = "1.6";
    /**
     * All 42 names loop through the scrolling list; names starting with "Curse" get red colouring.
     */
    private static final String[] ENCHANTS = new String[]{"Protection", "Fire Protection", "Feather Falling", "Blast Protection", "Projectile Protection", "Respiration", "Aqua Affinity", "Thorns", "Depth Strider", "Frost Walker", "Curse of Binding", "Soul Speed", "Swift Sneak", "Sharpness", "Smite", "Bane of Arthropods", "Knockback", "Fire Aspect", "Looting", "Sweeping Edge", "Efficiency", "Silk Touch", "Unbreaking", "Fortune", "Power", "Punch", "Flame", "Infinity", "Luck of the Sea", "Lure", "Loyalty", "Impaling", "Riptide", "Channeling", "Multishot", "Quick Charge", "Piercing", "Density", "Breach", "Wind Burst", "Mending", "Curse of Vanishing"};
    /**
     * Ten numerals, indexed 0..9 by the floorMod(..., 10) rolls in renderText.
     */
    private static final String[] ROMAN = new String[]{"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
    
    private static final int BG = 0x16130D;
    private static final int BORDER = 0xC9A24A;
    private static final int GOLD = 0xE8B84A;
    private static final int HOTGOLD = 0xFFE9A0;
    private static final int SOFTGOLD = 0xFFF6D8;
    private static final int MARBLE = 0xF2EDE2;
    private static final int ENCHANT = 0xA9A3C4;
    private static final int CURSE = 0xFF5555;
    private static final int GRAY = 0x9C978A;
    
    private static final int LIST_TOP = 52;
    private static final int LINE_H = 11;
    private static final int VISIBLE = 9;
    private static final int LIST_H = VISIBLE * LINE_H;
    /**
     * With 9 rows of 11 pixels the list is 99 pixels tall, making the panel 52 + 99 + 4 = 155
     * pixels.
     */
    private static final int HEIGHT = LIST_TOP + LIST_H + 4;
    private int width = 210;
    /**
     * x offset of the stat value column; keeps 92 until getWidth recomputes it.
     */
    private int valueX = 92;
    
    public SolsticeTooltipComponent(SolsticeTooltipData data) {}
    
    @Override
    public int getWidth(Font font) {
        // The value column begins 8 pixels past the longest stat label, which starts at a 10-pixel
        // margin.
        this.valueX = 10 + font.width("Attack Damage") + 8;
        int finalW = 210; 
        // The title and rarity label share the top row, so their widths and margins are summed.
        finalW = Math.max(finalW, 4 + 8 + font.width(TITLE) + 14 + font.width(RARITY) + 6);
        finalW = Math.max(finalW, this.valueX + font.width(DAMAGE) + 10);
        for (String e : ENCHANTS) {
            // Each name is measured with room for " VIII", the longest numeral in ROMAN.
            finalW = Math.max(finalW, 4 + 10 + font.width(e) + font.width(" VIII") + 12);
        }
        this.width = finalW;
        return finalW;
    }
    
    @Override
    public int getHeight() { return HEIGHT; }
    
    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics gui) {
        long ms = Util.getMillis();
        float t = (ms % 100000L) / 1000.0f;
        int w = this.width;
        // The backing extends 2 pixels past the content on every side; its near-opaque alpha is
        // combined with the BG colour.
        gui.fill(x - 2, y - 2, x + w + 2, y + HEIGHT + 2, 0xF216130D);
        float p = 0.5f + 0.5f * Mth.sin(t * 1.4f);
        // The border colour never goes more than halfway from BORDER to HOTGOLD.
        int bc = 0xFF000000 | RageWithinItem.lerpRgb(BORDER, HOTGOLD, p * 0.5f);
        gui.fill(x - 2, y - 2, x + w + 2, y - 1, bc);
        gui.fill(x - 2, y + HEIGHT + 1, x + w + 2, y + HEIGHT + 2, bc);
        gui.fill(x - 2, y - 2, x - 1, y + HEIGHT + 2, bc);
        gui.fill(x + w + 1, y - 2, x + w + 2, y + HEIGHT + 2, bc);
        // The halo alpha pulses from 0x22 to 0x3A; it is drawn as a 1-pixel ring just outside the
        // border.
        int glow = (int) (0x22 + 0x18 * p) << 24 | HOTGOLD;
        gui.fill(x - 3, y - 3, x + w + 3, y - 2, glow);
        gui.fill(x - 3, y + HEIGHT + 2, x + w + 3, y + HEIGHT + 3, glow);
        gui.fill(x - 3, y - 3, x - 2, y + HEIGHT + 3, glow);
        gui.fill(x + w + 2, y - 3, x + w + 3, y + HEIGHT + 3, glow);
        // The divider sits 4 pixels above the top of the enchantment list.
        int divY = y + LIST_TOP - 4;
        gui.fillGradient(x + 6, divY, x + w - 6, divY + 1, 0xFF000000 | GOLD, 0xFF000000 | HOTGOLD);
        // Two crossing short fills make a small plus-shaped sparkle at the divider's midpoint.
        int mx = x + w / 2;
        gui.fill(mx - 1, divY, mx + 2, divY + 1, 0xFF000000 | SOFTGOLD);
        gui.fill(mx, divY - 1, mx + 1, divY + 2, 0xFF000000 | SOFTGOLD);
    }
    
    @Override
    public void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource buffers) {
        double t = Util.getMillis() / 1000.0;
        float p = 0.5f + 0.5f * Mth.sin((float) (t * 1.8));
        // Alpha for the two halo copies of the title, pulsing from 0x46 to 0x82.
        int glowA = (int) (0x46 + 0x3C * p);
        // ✦ UNLIMITED DIVINE WORKS ✦
        font.drawInBatch(TITLE, x + 7, y + 6, glowA << 24 | GOLD, false, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        // With the copy one pixel to the right, this copy one pixel to the left forms a
        // translucent glow behind the main title.
        font.drawInBatch(TITLE, x + 5, y + 6, glowA << 24 | GOLD, false, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        // The main title is drawn last, with a shadow, so it sits on top of both glow copies.
        font.drawInBatch(TITLE, x + 6, y + 6, 0xFF000000 | RageWithinItem.lerpRgb(0xFFFFFF, SOFTGOLD, p * 0.5f), true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        
        // MYTHIC
        font.drawInBatch(RARITY, x + this.width - font.width(RARITY) - 6, y + 7, 0xFF000000 | RageWithinItem.lerpRgb(GOLD, HOTGOLD, p), true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);

        // Main Stats
        font.drawInBatch("Attack Damage", x + 10, y + 22, 0xFF000000 | MARBLE, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        drawAngelicDamage(font, matrix, buffers, x + this.valueX, y + 22, t);
        
        font.drawInBatch("Attack Speed", x + 10, y + 34, 0xFF000000 | MARBLE, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(SPEED_VALUE, x + this.valueX, y + 34, 0xFF000000 | GOLD, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);

        // Enchantments
        int n = ENCHANTS.length;
        float top = y + LIST_TOP;
        float speed = 55.0f; 
        float total = n * LINE_H;
        // Scroll offset in pixels wraps every 42 × 11 = 462 pixels (8.4 s at 55 px/s); at t = 1,
        // scroll is 55, so firstIdx is 5 and frac is 0.
        float scroll = (float) ((t * speed) % total);
        int firstIdx = (int) Math.floor(scroll / LINE_H);
        float frac = scroll - firstIdx * LINE_H;
        
        // Changes 11 times per second; each change rerolls every displayed level.
        int gd = (int) (t * 11.0);
        float fadeEdge = 9.0f;

        // VISIBLE + 1 rows are drawn so a partial row fills the bottom while the top row slides
        // out.
        for (int k = 0; k <= VISIBLE; k++) {
            // floorMod wraps past the last name back to the first, so the list loops seamlessly.
            int idx = Math.floorMod(firstIdx + k, n);
            float ly = top + k * LINE_H - frac;
            
            // Fade rows in and out at the top and bottom edges of the list
            float a = 1.0f;
            // A row less than 9 pixels from the top fades in proportion; at ly = top + 4.5, a is
            // 0.5, and a row above top clamps to 0.
            if (ly < top + fadeEdge) {
                a = Mth.clamp((ly - top) / fadeEdge, 0.0f, 1.0f);
            }
            // The bottom edge fades the same way; the extra row k = VISIBLE gets a = frac / 9.
            if (ly > top + LIST_H - fadeEdge) {
                    a = Math.min(a, Mth.clamp((top + LIST_H - ly) / fadeEdge, 0.0f, 1.0f));
            }
            
            // Skips rows that are effectively invisible, including the partial row that has
            // scrolled above the list.
            if (a <= 0.02f) continue;
            int alpha = (int) (255.0f * a);
            boolean curse = ENCHANTS[idx].startsWith("Curse");
            int nameCol;
            if (curse) {
                float f = 0.5f + 0.5f * Mth.sin((float) (t * 6.0) + idx);
                nameCol = RageWithinItem.lerpRgb(0xB03030, CURSE, f);
            } else {
                // Squaring shimmer keeps names mostly at the base colour: shimmer 0.5 moves only
                // 0.25 toward HOTGOLD.
                float shimmer = 0.5f + 0.5f * Mth.sin((float) (t * 2.4) - idx * 0.5f);
                nameCol = RageWithinItem.lerpRgb(ENCHANT, HOTGOLD, shimmer * shimmer);
            }
            font.drawInBatch(ENCHANTS[idx], x + 12, ly, alpha << 24 | nameCol, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            // The level depends on the enchant index and time step gd; floorMod keeps the index in
            // 0..9 even when scramble returns a negative value.
            int roll = Math.floorMod(scramble(idx * 17 + gd * 7), 10);
            String lvl = ROMAN[roll];
            // Higher rolls are whiter, with roll 9 fully white; curses stay flat red.
            int lvlCol = curse ? CURSE : RageWithinItem.lerpRgb(GOLD, 0xFFFFFF, roll / 9.0f);
            // The numeral starts after the name plus one space, 2 pixels further right than the
            // name itself.
            font.drawInBatch(lvl, x + 14 + font.width(ENCHANTS[idx] + " "), ly, alpha << 24 | lvlCol, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        }
    }
    
    /**
     * Runs a 4-second cycle: for 3 s it shows rolling digits with a horizontal jitter, then for 1
     * s it shows DAMAGE locked. lockIn ramps from 0 to 1 over 0.15 s to raise the glow and lift
     * the glyphs; for example, at cycle 3.075, lockIn is 0.5.
     */
    private static void drawAngelicDamage(Font font, Matrix4f matrix, MultiBufferSource.BufferSource buffers, float startX, float yLine, double t) {
        double cycle = t % 4.0;
        boolean locked = cycle > 3.0;
        float lockIn = locked ? Mth.clamp((float) ((cycle - 3.0) / 0.15), 0.0f, 1.0f) : 0.0f;
        String s = locked ? DAMAGE : rollingDamage(t);
        float glow = 0.5f + 0.5f * Mth.sin((float) (t * 1.8));
        // Halo alpha runs from 0x3C up to 0xC3 when fully locked and at peak glow.
        int gc = (int) (0x3C + 0x2D * glow + 0x5A * lockIn);
        int halo = locked ? HOTGOLD : GOLD;
        font.drawInBatch(s, startX + 1, yLine, Math.min(gc, 250) << 24 | halo, false, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(s, startX - 1, yLine, Math.min(gc, 250) << 24 | halo, false, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        
        int fr = (int) (t * 20.0);
        // While rolling, the whole string shifts by -1, 0 or +1 pixel, rerolled 20 times per
        // second.
        float jx = locked ? 0.0f : Math.floorMod(scramble(fr), 3) - 1.0f;
        float cx = startX + jx;
        for (int i = 0; i < s.length(); i++) {
            String ch = String.valueOf(s.charAt(i));
            float shine = 0.5f + 0.5f * Mth.sin((float) (t * 2.6) - i * 0.45f);
            // Rolling glyphs lift up to 1.2 pixels only when shine exceeds 0.55; locked glyphs all
            // lift together by up to 1.5.
            float lift = locked ? -1.5f * lockIn : -1.2f * Math.max(0.0f, shine - 0.55f) / 0.45f;
            int color;
            // Star glyphs twinkle on their own fast phase regardless of the lock state.
            if (s.charAt(i) == '✧') {
                float tw = 0.5f + 0.5f * Mth.sin((float) (t * 3.4) + i * 2.7f);
                color = 0xFF000000 | RageWithinItem.lerpRgb(HOTGOLD, 0xFFFFFF, tw);
            } else if (locked) {
                color = 0xFF000000 | RageWithinItem.lerpRgb(0xFFFFFF, HOTGOLD, 0.25f * glow);
            } else {
                float m = shine * shine;
                color = 0xFF000000 | RageWithinItem.lerpRgb(GOLD, 0xFFFFFF, m);
            }
            font.drawInBatch(ch, cx, yLine + lift, color, true, matrix, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            cx += font.width(ch);
        }
    }
    
    /**
     * Builds "✧ ddd,ddd,ddd ✧" in the same layout as DAMAGE, with commas before digits 3 and 6.
     * Digit i rerolls 11 + 3.1·i times per second, so the first changes 11 times a second and the
     * last about 35.8.
     */
    private static String rollingDamage(double t) {
        StringBuilder sb = new StringBuilder("✧ ");
        for (int i = 0; i < 9; i++) {
            if (i == 3 || i == 6) sb.append(',');
            int step = (int) (t * (11 + i * 3.1));
            sb.append((char) ('0' + Math.floorMod(scramble(step * 31 + i * 7), 10)));
        }
        return sb.append(" ✧").toString();
    }
    
    /**
     * A stateless integer mixing hash that gives the same output for the same input; its result
     * can be negative, so every caller reduces it with floorMod.
     */
    private static int scramble(int n) {
        n = n ^ 0x3D ^ (n >>> 16);
        n += n << 3;
        n ^= n >>> 4;
        n *= 0x27D4EB2D;
        return n ^ (n >>> 15);
    }
}
