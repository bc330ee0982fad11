// Stand-in for Minecraft's ClientTooltipComponent: one block of a tooltip, sized and drawn on the client. Not the game's code.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

import org.joml.Matrix4f;

/** A tooltip block: its size, its text pass and its image pass. */
public interface ClientTooltipComponent {
    /** The client component for tooltip data, from the factory registered for its class. */
    static ClientTooltipComponent create(TooltipComponent data) {
        ClientTooltipComponent component = RegisterClientTooltipComponentFactoriesEvent.createFor(data);
        if (component == null) {
            throw new IllegalArgumentException("Unknown TooltipComponent: " + data.getClass().getName());
        }
        return component;
    }

    /** Height in pixels. */
    int getHeight();

    /** Width in pixels, measured with the font. */
    int getWidth(Font font);

    /** Draws the text at (x, y) through the matrix into the buffers. */
    default void renderText(Font font, int x, int y, Matrix4f matrix, MultiBufferSource.BufferSource bufferSource) {
    }

    /** Draws the shapes at (x, y). */
    default void renderImage(Font font, int x, int y, GuiGraphics guiGraphics) {
    }
}
