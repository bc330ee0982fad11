// Stand-in for Minecraft's EntityDimensions: an entity's width, height and eye height. Not the game's code.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** Width, height and eye height of an entity; {@code fixed} sizes do not scale. */
public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {

    /** A size that scales, with the eyes at 85% of the height. */
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, false);
    }

    /** The same size with another eye height. */
    public EntityDimensions withEyeHeight(float eyeHeight) {
        return new EntityDimensions(this.width, this.height, eyeHeight, this.fixed);
    }

    /** This size times {@code factor} (unchanged if fixed). */
    public EntityDimensions scale(float factor) {
        return this.fixed || factor == 1.0F ? this
                : new EntityDimensions(this.width * factor, this.height * factor, this.eyeHeight * factor, false);
    }

    /** The box of this size standing at (x, y, z). */
    public AABB makeBoundingBox(double x, double y, double z) {
        double half = this.width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + this.height, z + half);
    }
}
