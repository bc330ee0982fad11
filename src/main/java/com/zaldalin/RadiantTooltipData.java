package com.zaldalin;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Marker data for the Radiant Scythe's custom tooltip. */
public record RadiantTooltipData() implements TooltipComponent { }
