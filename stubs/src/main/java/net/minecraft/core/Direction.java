// Stand-in for Minecraft's Direction: the six axis directions with their unit steps. Not the game's code.
package net.minecraft.core;

import javax.annotation.Nullable;

/** One of the six faces of a block, with its unit step. */
public enum Direction {
    DOWN("down", 0, -1, 0),
    UP("up", 0, 1, 0),
    NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1),
    WEST("west", -1, 0, 0),
    EAST("east", 1, 0, 0);

    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(String name, int stepX, int stepY, int stepZ) {
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** The direction with the given lower-case name, or null if there is none. */
    @Nullable
    public static Direction byName(@Nullable String name) {
        for (Direction d : values()) {
            if (d.name.equals(name)) {
                return d;
            }
        }
        return null;
    }

    /** The x step: -1, 0 or 1. */
    public int getStepX() {
        return stepX;
    }

    /** The y step: -1, 0 or 1. */
    public int getStepY() {
        return stepY;
    }

    /** The z step: -1, 0 or 1. */
    public int getStepZ() {
        return stepZ;
    }

    @Override
    public String toString() {
        return name;
    }
}
