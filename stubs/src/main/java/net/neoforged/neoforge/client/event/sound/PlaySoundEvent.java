// Stand-in for NeoForge's PlaySoundEvent: posted on the game bus before the client plays a sound; the sound may be replaced or dropped. Not NeoForge's code.
package net.neoforged.neoforge.client.event.sound;

import javax.annotation.Nullable;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.bus.api.Event;

/** A sound about to play; set it to another sound, or to null to drop it. */
public class PlaySoundEvent extends Event {
    private final SoundInstance originalSound;
    @Nullable
    private SoundInstance sound;

    /** The event for a sound about to play. */
    public PlaySoundEvent(SoundInstance sound) {
        this.originalSound = sound;
        this.sound = sound;
    }

    /** The sound that will play, or null if a listener dropped it. */
    @Nullable
    public SoundInstance getSound() {
        return sound;
    }

    /** Replaces the sound; null drops it. */
    public void setSound(@Nullable SoundInstance sound) {
        this.sound = sound;
    }
}
