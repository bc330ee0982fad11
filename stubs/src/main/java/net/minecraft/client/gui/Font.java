// Stand-in for Minecraft's Font: measures text with a fixed glyph width and records what it draws. Not the game's code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** A font where every glyph is {@link #GLYPH_WIDTH} pixels wide (one more when bold); nothing is rasterized. */
public class Font {
    /** Width of one glyph, spacing included, in pixels. */
    public static final int GLYPH_WIDTH = 6;
    /** Height of a line of text, in pixels. */
    public final int lineHeight = 9;
    private final List<Drawn> drawn = new ArrayList<>();

    /** A font with nothing drawn yet. */
    public Font() {}

    /** Width of plain text. */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    /** Width of a component's text (bold glyphs are one pixel wider). */
    public int width(Component text) {
        return width(text.getVisualOrderText());
    }

    /** Width of a styled character sequence (bold glyphs are one pixel wider). */
    public int width(FormattedCharSequence text) {
        int[] width = {0};
        text.accept((index, style, codePoint) -> {
            width[0] += GLYPH_WIDTH + (style.isBold() ? 1 : 0);
            return true;
        });
        return width[0];
    }

    /** Draws (records) plain text at (x, y) transformed by the matrix; returns the x after it. */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        record(text, x, y, color, dropShadow, matrix);
        return (int) x + width(text);
    }

    /** Draws (records) a component's text; returns the x after it. */
    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        record(text.getString(), x, y, color, dropShadow, matrix);
        return (int) x + width(text);
    }

    /** Draws (records) a styled character sequence; returns the x after it. */
    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        StringBuilder plain = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            plain.appendCodePoint(codePoint);
            return true;
        });
        record(plain.toString(), x, y, color, dropShadow, matrix);
        return (int) x + width(text);
    }

    private void record(String text, float x, float y, int color, boolean shadow, Matrix4f matrix) {
        Vector3f at = matrix.transformPosition(x, y, 0f, new Vector3f());
        drawn.add(new Drawn(text, at.x(), at.y(), color, shadow));
    }

    /** Everything drawn with this font so far, in order. */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    /** One piece of text drawn: where it starts (after the matrix), its ARGB colour and whether it had a shadow. */
    public record Drawn(String text, float x, float y, int color, boolean shadow) {}

    /** How text is layered with the world. */
    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
