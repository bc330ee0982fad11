package com.zaldalin.client;

import com.zaldalin.RadiantTooltipData;
import com.zaldalin.RageWithinItem;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class RadiantTooltipComponent implements ClientTooltipComponent {
    /**
     * Fits the title, five damage rows and three ability lines; the last text row starts at y+98,
     * so a 9 px line ends inside 108.
     */
    private static final int HEIGHT = 108;
    private static final int DMG_ROWS = 5;

    private static final String TITLE = "RADIANT SCYTHE";
    private static final String ABILITY = "> END OF THE WORLD";
    private static final String ABILITY_DESC = "reaps all that lives nearby";
    private static final String ABILITY_DESC2 = "and lies that it ended more.";

    // --- Palette ---
    private static final int BG        = 0x070C0A;   // deep void base
    private static final int RAD       = 0x64F0B4;   // radiant green-cyan
    private static final int BRIGHT    = 0xBFFFE0;   // pale green-white
    private static final int GLINT     = 0xE9FFF2;   // glint = the brightest point
    private static final int DIM       = 0x2E6A50;   // dim green-teal
    private static final int GRAYGREEN = 0x8FB0A0;   // greenish gray (secondary text)
    private static final int WARN      = 0xFF6B6B;   // glitch accent
    private static final int WHITE     = 0xEFFFF6;

    private static final String GLITCH_POOL = "!@#$%&*<>/\\|=+~acgtACGT0123456789";

    /**
     * Width last computed by getWidth; both render passes read it, so until getWidth has run they
     * lay out at the 196 default.
     */
    private int width = 196; // cached

    public RadiantTooltipComponent(RadiantTooltipData data) { }

    @Override
    public int getWidth(Font font) {
        // Minimum 196, widened so the title, the ability line plus its right-aligned "MMB" hint,
        // and the first description line always fit.
        int w = 196;
        w = Math.max(w, font.width(TITLE) + 40);
        w = Math.max(w, font.width(ABILITY) + font.width("MMB") + 24);
        w = Math.max(w, font.width(ABILITY_DESC) + 20);
        width = w;
        return w;
    }

    @Override
    public int getHeight() { return HEIGHT; }

    // ============================ BACKGROUND ============================

    @Override
    public void renderImage(Font font, int x, int y, GuiGraphics g) {
        long ms = Util.getMillis();
        // Millis are taken modulo 100 s so the float stays small and keeps sub-second precision;
        // the animations jump once each time this wraps.
        float time = (ms % 100000L) / 1000.0F;
        int w = width;

        // translucent dark backing panel
        g.fill(x - 2, y - 2, x + w + 2, y + HEIGHT + 2, 0xF7070C0A);

        // 1) data-rain field: columns of falling digits — dim teal trail,
        //    brighter lead character.
        int cols = w / 13;
        for (int c = 0; c < cols; c++) {
            // Per-column constants come from the hash, so each column keeps its speed (14..33
            // px/s) and phase (0..89) every frame; floorMod is needed because scramble can return
            // negatives.
            float speed = 14f + Math.floorMod(scramble(c * 31), 20);
            float phase = Math.floorMod(scramble(c * 7), 90);
            // stream position: falls down the whole card, then wraps
            float head = (time * speed + phase) % (HEIGHT + 26);
            int colX = x + 4 + c * 13;
            for (int k = 0; k < 4; k++) {
                int py = (int) head - k * 9;
                // Keeps every 9 px glyph between y+2 and y+108.
                if (py < 2 || py > HEIGHT - 9) continue;
                // The digit depends on head/9, so a character changes each time the stream
                // advances one glyph height.
                char ch = (char) ('0' + Math.floorMod(scramble(c * 53 + k * 17 + (int) (head / 9)), 10));
                // Lead glyph alpha is 70; trail glyphs fade to 28, 24, 20.
                int a = (k == 0) ? 70 : 32 - k * 4;
                int rgb = (k == 0) ? BRIGHT : DIM;
                g.drawString(font, String.valueOf(ch), colX, y + py, (a << 24) | rgb, false);
            }
        }

        // 2) energy border: 1px frame pulsing between dim and radiant
        float sig = 0.6F + 0.4F * Mth.sin(time * 1.7f);
        // sig ranges 0.2..1.0, so the frame never drops fully to DIM.
        int frame = 0xFF000000 | RageWithinItem.lerpRgb(DIM, RAD, sig);
        g.fill(x - 2, y - 2, x + w + 2, y - 1, frame);
        g.fill(x - 2, y + HEIGHT + 1, x + w + 2, y + HEIGHT + 2, frame);
        g.fill(x - 2, y - 2, x - 1, y + HEIGHT + 2, frame);
        g.fill(x + w + 1, y - 2, x + w + 2, y + HEIGHT + 2, frame);

        // 3) soft bloom lines above and below the frame, brightening with the pulse
        int bloom = ((int) (30 + 22 * sig) << 24) | RAD;
        g.fill(x - 3, y - 3, x + w + 3, y - 2, bloom);
        g.fill(x - 3, y + HEIGHT + 2, x + w + 3, y + HEIGHT + 3, bloom);

        // 4) soft horizontal scanlines
        int scroll = (int) (time * 6) % 4;
        for (int sy = y + scroll; sy < y + HEIGHT; sy += 4) {
            g.fill(x, sy, x + w, sy + 1, 0x0E0A2018);
        }

        // 5) section dividers: thin gradient energy rules
        divider(g, x + 6, y + 21, x + w - 6, time);
        divider(g, x + 6, y + 74, x + w - 6, time);
    }

    /** Faint luminous rule that breathes left->right in the Radiant's energy. */
    private static void divider(GuiGraphics g, int x0, int yy, int x1, float time) {
        for (int px = x0; px < x1; px++) {
            // Wavelength is about 45 px (2π/0.14); subtracting time makes the bright band travel
            // rightward.
            float f = 0.5F + 0.5F * Mth.sin((px - x0) * 0.14f - time * 3f);
            int c = RageWithinItem.lerpRgb(DIM, RAD, f);
            g.fill(px, yy, px + 1, yy + 1, 0xFF000000 | c);
        }
    }

    // ============================ TEXT ============================

    @Override
    public void renderText(Font font, int x, int y, Matrix4f pose, MultiBufferSource.BufferSource buffers) {
        double t = Util.getMillis() / 1000.0;
        int w = width;

        // ---- row 1: animated title ----
        int tx = x + 6;
        int ty = y + 5;
        // The glitch pattern is recomputed 14 times a second and holds steady between those ticks.
        int glitchFrame = (int) (t * 14);

        drawRadiantTitle(font, pose, buffers, tx, ty, t);

        // ---- row 2: attack damage label and rows of scrambling digits ----
        int ty2 = y + 27;
        String lbl = "Attack Damage";
        int lblW = font.width(lbl);
        // Label sits on ty2+18, the middle of the five damage rows (ty2 .. ty2+36).
        font.drawInBatch(lbl, tx + 2, ty2 + 18, 0xFF000000 | WHITE, true, pose, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        int valLeft = tx + 2 + lblW + 14;
        int valRight = x + w - 8;
        // At least nine columns; the width of "0" sets the column count, while actual glyph widths
        // set the spacing.
        int digits = Math.max(9, (valRight - valLeft) / font.width("0"));
        drawDamageRows(font, pose, buffers, valLeft, digits, ty2, t, glitchFrame);

        // ---- ability line with pulsing glow underlay, key hint and description ----
        float aw = 0.55F + 0.45F * Mth.sin((float) (t * 2.2));
        int aCol = 0xFF000000 | RageWithinItem.lerpRgb(DIM, RAD, aw);
        // The translucent underlay is queued first so the opaque, shadowed copy at the same spot
        // draws over it; 0xF000F0 is the full-bright packed light used for every text draw here.
        font.drawInBatch(ABILITY, x + 6, y + 78, ((int) (45 + 40 * aw) << 24) | RAD,
                false, pose, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(ABILITY, x + 6, y + 78, aCol, true, pose, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch("MMB", x + w - font.width("MMB") - 6, y + 78, 0xFF000000 | GRAYGREEN, true, pose, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);

        font.drawInBatch(ABILITY_DESC, x + 8, y + 89, 0xFF000000 | BRIGHT, true, pose, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        font.drawInBatch(ABILITY_DESC2, x + 8, y + 98, 0xFF000000 | GRAYGREEN, true, pose, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /** The damage readout: rows of cycling digits with a shine sweeping across
     *  them, and occasional glitch glyphs in the warning colour. */
    private void drawDamageRows(Font font, Matrix4f pose, MultiBufferSource.BufferSource buffers,
                                int vx, int digits, int ty2, double t, int frame) {
        for (int row = 0; row < DMG_ROWS; row++) {
            float gx = vx;
            int rowY = ty2 + row * 9;
            for (int i = 0; i < digits; i++) {
                // each column cycles its digit at its own speed
                double speed = 1.5 + i * 2.6 + row * 1.3;
                int cycles = (int) (t * speed);
                // The hash gives each column a distinct starting digit; each whole cycle advances
                // the digit by one.
                int flip = scramble(i * 31 + row * 977) + cycles;
                String c = String.valueOf((char) ('0' + Math.floorMod(flip, 10))); // digits only
                int col;
                // About 7% of glyphs are replaced by a glitch character in each glitch frame.
                boolean bug = Math.floorMod(scramble(frame * 5 + i * 13 + row * 41), 100) < 7;
                if (bug) {
                    col = 0xFF000000 | WARN; c = String.valueOf(GLITCH_POOL.charAt(
                            Math.floorMod(scramble(frame * 3 + i), GLITCH_POOL.length())));
                } else {
                    // slow shine sweeping the numbers: radiant green -> glint
                    float shine = 0.5F + 0.5F * Mth.sin((float) (t * 4.0) - i * 0.6F - row * 1.1F);
                    // Squaring the shine keeps most digits near RAD and reserves GLINT for the
                    // crest.
                    col = 0xFF000000 | RageWithinItem.lerpRgb(RAD, GLINT, shine * shine);
                }
                font.drawInBatch(c, gx, rowY, col, true, pose, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
                // Advances by the drawn glyph's own width, since glitch characters differ from
                // digits.
                gx += font.width(c);
            }
        }
    }

    /** Title drawn per letter: a hue wave moves across the letters, each with a
     *  four-sample halo and a core that pulses toward the glint colour. */
    private void drawRadiantTitle(Font font, Matrix4f pose, MultiBufferSource.BufferSource buffers,
                                  int tx, int ty, double t) {
        float gx = 0;
        final int n = TITLE.length();
        for (int i = 0; i < n; i++) {
            String ch = String.valueOf(TITLE.charAt(i));
            // Spaces get no halo or colour, only their advance.
            if (ch.equals(" ")) {
                gx += font.width(ch);
                continue;
            }
            // hue offset advances per letter
            float hue = (float) ((t * 0.32 + i * 0.055) % 1.0);
            float core = 0.5F + 0.5F * Mth.sin((float) (t * 3.0) - i * 0.5F); // halation pulse
            float cx = tx + gx;
            // halo: the letter drawn offset by one pixel in four directions
            int glowC = (((int) (80 + 90 * core)) << 24) | (Mth.hsvToRgb(hue, 0.7F, 1.0F) & 0xFFFFFF);
            font.drawInBatch(ch, cx - 1, ty, glowC, false, pose, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            font.drawInBatch(ch, cx + 1, ty, glowC, false, pose, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            font.drawInBatch(ch, cx, ty - 1, glowC, false, pose, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            font.drawInBatch(ch, cx, ty + 1, glowC, false, pose, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            // hot core = hue blended toward the white glint by the pulse
            int hueRgb = Mth.hsvToRgb(hue, 0.85F, 1.0F) & 0xFFFFFF;
            // The blend toward GLINT peaks at 0.5, so the letter keeps some of its hue even at
            // full pulse.
            int coreC = 0xFF000000 | RageWithinItem.lerpRgb(hueRgb, GLINT, core * core * 0.5F);
            font.drawInBatch(ch, cx, ty, coreC, true, pose, buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            gx += font.width(ch);
        }
    }

    /** Integer hash driving the rain and glitch patterns. */
    private static int scramble(int n) {
        // `>>>` binds tighter than `^`, so the first step is n ^ 0x3d ^ (n >>> 16); the result may
        // be negative.
        n = n ^ 0x3d ^ n >>> 16; n += n << 3; n ^= n >>> 4; n *= 0x27d4eb2d; n ^= n >>> 15;
        return n;
    }
}
