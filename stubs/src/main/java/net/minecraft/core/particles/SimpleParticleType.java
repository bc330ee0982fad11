// Stand-in for Minecraft's SimpleParticleType: a particle type with no settings, which is its own options. Not the game's code.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** A particle type that takes no settings. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    /** A settings-free particle type with the given id. */
    public SimpleParticleType(ResourceLocation id) {
        super(id);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
