// Stand-in for Minecraft's Tiers: the vanilla tool materials the mod names. Not the game's code.
package net.minecraft.world.item;

/** Vanilla tool materials. */
public enum Tiers implements Tier {
    /** Wooden tools. */
    WOOD,
    /** Netherite tools. */
    NETHERITE
}
