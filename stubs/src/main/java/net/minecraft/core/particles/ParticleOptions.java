// Stand-in for Minecraft's ParticleOptions: a particle type plus its settings. Not the game's code.
package net.minecraft.core.particles;

/** What to spawn: a particle type and any settings it takes. */
public interface ParticleOptions {
    /** The particle type. */
    ParticleType<?> getType();
}
