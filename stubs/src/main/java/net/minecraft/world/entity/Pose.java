// Stand-in for Minecraft's Pose: an entity's body pose. Not the game's code.
package net.minecraft.world.entity;

/** Body poses that change an entity's size. */
public enum Pose {
    /** Upright. */
    STANDING,
    /** Sneaking. */
    CROUCHING
}
