// Stand-in for Minecraft's UseAnim: the pose a player takes while using an item. Not the game's code.
package net.minecraft.world.item;

/** How an item in use is held. */
public enum UseAnim {
    /** No special pose. */
    NONE,
    /** Raised like a trident. */
    SPEAR
}
