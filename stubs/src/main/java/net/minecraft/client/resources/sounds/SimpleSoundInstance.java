// Stand-in for Minecraft's SimpleSoundInstance: a sound played once at a place. Not the game's code.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound that plays once, not looping, at a fixed place. */
public class SimpleSoundInstance extends AbstractSoundInstance {

    /** A sound at (x, y, z) with the given volume and pitch. */
    public SimpleSoundInstance(SoundEvent soundEvent, SoundSource source, float volume, float pitch,
                               RandomSource random, double x, double y, double z) {
        super(soundEvent, source, random);
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
