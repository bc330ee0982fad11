package com.zaldalin;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Tooltip payload for the Chained Blade. */
public record ChainedTooltipData() implements TooltipComponent {
}
