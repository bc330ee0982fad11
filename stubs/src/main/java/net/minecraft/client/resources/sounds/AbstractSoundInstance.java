// Stand-in for Minecraft's AbstractSoundInstance: a sound instance with plain fields for its settings. Not the game's code.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound instance whose settings are fields subclasses set. */
public abstract class AbstractSoundInstance implements SoundInstance {
    /** The sound's id. */
    protected final ResourceLocation location;
    /** The channel. */
    protected final SoundSource source;
    /** The random source (picks among a sound's variants in the game). */
    protected final RandomSource random;
    /** Volume. */
    protected float volume = 1f;
    /** Pitch. */
    protected float pitch = 1f;
    /** Position x. */
    protected double x;
    /** Position y. */
    protected double y;
    /** Position z. */
    protected double z;
    /** Whether it loops. */
    protected boolean looping;
    /** Ticks before it plays. */
    protected int delay;

    /** An instance of a sound event on a channel. */
    protected AbstractSoundInstance(SoundEvent soundEvent, SoundSource source, RandomSource random) {
        this(soundEvent.getLocation(), source, random);
    }

    /** An instance of a sound id on a channel. */
    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.location = location;
        this.source = source;
        this.random = random;
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public int getDelay() {
        return delay;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + location + "]";
    }
}
