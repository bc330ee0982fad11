// Stand-in for Minecraft's GuiGraphics: records the rectangles it fills and the strings it draws. Not the game's code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Screen drawing; nothing reaches a screen, every fill and string is recorded in pose-transformed coordinates. */
public class GuiGraphics {
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Font.Drawn> strings = new ArrayList<>();

    /** Graphics drawing text into the given buffer source. */
    public GuiGraphics(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    /** The pose stack fills and strings are transformed by. */
    public PoseStack pose() {
        return pose;
    }

    /** Fills the rectangle between the two corners with one ARGB colour. */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        fillGradient(x0, y0, x1, y1, color, color);
    }

    /** Fills the rectangle with a vertical gradient from {@code colorFrom} (top) to {@code colorTo} (bottom). */
    public void fillGradient(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
        Matrix4f m = pose.last().pose();
        Vector3f a = m.transformPosition(Math.min(x0, x1), Math.min(y0, y1), 0f, new Vector3f());
        Vector3f b = m.transformPosition(Math.max(x0, x1), Math.max(y0, y1), 0f, new Vector3f());
        fills.add(new Fill(Math.round(a.x()), Math.round(a.y()), Math.round(b.x()), Math.round(b.y()), colorFrom, colorTo));
    }

    /** Draws a string with a shadow; returns the x after it. */
    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /** Draws a string; returns the x after it. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        int end = font.drawInBatch(text, x, y, color, dropShadow, pose.last().pose(), bufferSource,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        strings.add(font.drawn().get(font.drawn().size() - 1));
        return end;
    }

    /** Draws a component with a shadow; returns the x after it. */
    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /** Draws a component; returns the x after it. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        int end = font.drawInBatch(text, x, y, color, dropShadow, pose.last().pose(), bufferSource,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        strings.add(font.drawn().get(font.drawn().size() - 1));
        return end;
    }

    /** The rectangles filled so far, in order. */
    public List<Fill> fills() {
        return Collections.unmodifiableList(fills);
    }

    /** The strings drawn so far, in order. */
    public List<Font.Drawn> strings() {
        return Collections.unmodifiableList(strings);
    }

    /** One filled rectangle (after the pose), with its top and bottom ARGB colours. */
    public record Fill(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {}
}
