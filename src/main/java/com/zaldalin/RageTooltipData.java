package com.zaldalin;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Marker data for the Rage Within's custom tooltip. */
public record RageTooltipData() implements TooltipComponent { }
