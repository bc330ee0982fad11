// Stand-in for Minecraft's SoundInstance: one playing of a sound, with its id, source, volume, pitch and place. Not the game's code.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** A sound to play: what, on which channel, how loud, how high, and where. */
public interface SoundInstance {
    /** The sound's id. */
    ResourceLocation getLocation();

    /** The channel (volume slider) it plays on. */
    SoundSource getSource();

    /** Whether it starts again when it ends. */
    boolean isLooping();

    /** Ticks to wait before playing. */
    int getDelay();

    /** Volume. */
    float getVolume();

    /** Pitch. */
    float getPitch();

    /** X of where it plays. */
    double getX();

    /** Y of where it plays. */
    double getY();

    /** Z of where it plays. */
    double getZ();
}
