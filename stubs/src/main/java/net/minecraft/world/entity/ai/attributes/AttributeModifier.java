// Stand-in for Minecraft's AttributeModifier: an id'd amount added to an attribute in one of three ways. Not the game's code.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

/** A change to an attribute: its id, amount and how it combines. */
public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {

    /** How a modifier's amount combines with the base value. */
    public enum Operation {
        /** Added to the base value. */
        ADD_VALUE,
        /** Adds amount x (base + added values). */
        ADD_MULTIPLIED_BASE,
        /** Multiplies the running total by (1 + amount). */
        ADD_MULTIPLIED_TOTAL
    }
}
