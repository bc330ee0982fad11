// Stand-in for Minecraft's InteractionHand: which hand is used. Not the game's code.
package net.minecraft.world;

/** A player's or mob's hand. */
public enum InteractionHand {
    /** The main hand. */
    MAIN_HAND,
    /** The off hand. */
    OFF_HAND
}
