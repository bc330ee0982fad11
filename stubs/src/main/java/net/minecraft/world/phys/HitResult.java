// Stand-in for Minecraft's HitResult: where a ray or pick ended and what it hit. Not the game's code.
package net.minecraft.world.phys;

/** The end point of a ray and what kind of thing it hit. */
public abstract class HitResult {
    /** The point where the ray ended. */
    protected final Vec3 location;

    /** A hit at the given point. */
    protected HitResult(Vec3 location) {
        this.location = location;
    }

    /** The point where the ray ended. */
    public Vec3 getLocation() {
        return location;
    }

    /** What was hit. */
    public abstract Type getType();

    /** The kinds of hit. */
    public enum Type {
        /** Nothing was hit. */
        MISS,
        /** A block was hit. */
        BLOCK,
        /** An entity was hit. */
        ENTITY
    }
}
