package com.zaldalin;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Marker tooltip component for the sword's custom tooltip.
 */
public record BlackholeTooltipData() implements TooltipComponent {}
