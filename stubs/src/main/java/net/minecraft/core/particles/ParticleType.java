// Stand-in for Minecraft's ParticleType: a kind of particle, carrying its id. Not the game's code.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** A kind of particle, named by its id (e.g. {@code minecraft:flame}). */
public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    /** A particle type with the given id. */
    protected ParticleType(ResourceLocation id) {
        this.id = id;
    }

    /** The particle's id. */
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
