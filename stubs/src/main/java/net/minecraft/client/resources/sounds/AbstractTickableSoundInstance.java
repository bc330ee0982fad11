// Stand-in for Minecraft's AbstractTickableSoundInstance: a tickable sound that stops when stop() is called. Not the game's code.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A tickable sound; subclasses call {@link #stop()} to end it. */
public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean stopped;

    /** A tickable instance of a sound event on a channel. */
    protected AbstractTickableSoundInstance(SoundEvent soundEvent, SoundSource source, RandomSource random) {
        super(soundEvent, source, random);
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /** Stops the sound; the sound manager drops it on its next tick. */
    protected final void stop() {
        stopped = true;
    }
}
