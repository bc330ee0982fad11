// Stand-in for Minecraft's ItemDisplayContext: where an item model is being drawn. Not the game's code.
package net.minecraft.world.item;

/** The place an item is rendered in. */
public enum ItemDisplayContext {
    /** No particular place (untransformed). */
    NONE
}
