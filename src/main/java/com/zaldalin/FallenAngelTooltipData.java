package com.zaldalin;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Marker for the Fallen Angel's tooltip image. */
public record FallenAngelTooltipData() implements TooltipComponent {}
