package com.zaldalin;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Tooltip payload for the custom description panel. */
public record SolarTooltipData() implements TooltipComponent {
}
