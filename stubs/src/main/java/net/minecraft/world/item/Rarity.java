// Stand-in for Minecraft's Rarity: how rare an item is. Not the game's code.
package net.minecraft.world.item;

/** An item's rarity, kept in its RARITY component. */
public enum Rarity {
    /** The default. */
    COMMON,
    /** The rarest. */
    EPIC
}
