package com.zaldalin;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Tooltip platform component for the Storm sword. */
public record StormTooltipData() implements TooltipComponent {
}
