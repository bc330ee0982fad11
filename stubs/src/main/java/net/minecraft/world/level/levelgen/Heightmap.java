// Stand-in for Minecraft's Heightmap: the kinds of column height a level answers. Not the game's code.
package net.minecraft.world.level.levelgen;

/** Column heights. */
public final class Heightmap {
    private Heightmap() {
    }

    /** Which blocks count for a column's height; here every non-air block counts for both. */
    public enum Types {
        /** The highest non-air block. */
        WORLD_SURFACE,
        /** The highest block that blocks motion. */
        MOTION_BLOCKING
    }
}
