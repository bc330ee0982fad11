package com.zaldalin;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Marker for the Flesh Scythe's tooltip frame. */
public record FleshTooltipData() implements TooltipComponent {}
