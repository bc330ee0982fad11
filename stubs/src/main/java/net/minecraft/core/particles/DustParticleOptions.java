// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle of a given size. Not the game's code.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Dust of an RGB colour (each 0..1) and a scale. */
public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    /** Dust of the given colour and scale. */
    public DustParticleOptions(Vector3f color, float scale) {
        this.color = new Vector3f(color);
        this.scale = scale;
    }

    /** The colour, RGB each 0..1. */
    public Vector3f getColor() {
        return color;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }

    @Override
    public String toString() {
        return "dust[" + color.x() + ", " + color.y() + ", " + color.z() + " x" + scale + "]";
    }
}
