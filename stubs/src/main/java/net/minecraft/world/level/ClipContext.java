// Stand-in for Minecraft's ClipContext: the segment a ray test follows and what it stops at. Not the game's code.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from {@code from} to {@code to}; blocks with a collision shape stop it, fluids never do here. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    /** A ray for {@code entity} (may be null); here every solid block stops it and no fluid does. */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
    }

    /** Where the ray starts. */
    public Vec3 getFrom() {
        return from;
    }

    /** Where the ray ends. */
    public Vec3 getTo() {
        return to;
    }

    /** Which block shapes stop the ray. */
    public enum Block {
        /** Blocks' collision shapes. */
        COLLIDER
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        /** None. */
        NONE
    }
}
