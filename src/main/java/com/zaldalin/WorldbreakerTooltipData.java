/*
 * An empty marker that WorldbreakerItem returns to request its custom tooltip image.
 */
package com.zaldalin;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public record WorldbreakerTooltipData() implements TooltipComponent {
}
