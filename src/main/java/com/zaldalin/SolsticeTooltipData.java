package com.zaldalin;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Tooltip platform component for the Solstice sword. */
public record SolsticeTooltipData() implements TooltipComponent {
}
