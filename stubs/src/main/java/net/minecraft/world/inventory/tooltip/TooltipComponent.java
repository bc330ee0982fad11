// Stand-in for Minecraft's TooltipComponent: data for a custom image in an item's tooltip. Not the game's code.
package net.minecraft.world.inventory.tooltip;

/** Marker for tooltip image data; the client turns it into a ClientTooltipComponent through a registered factory. */
public interface TooltipComponent {
}
