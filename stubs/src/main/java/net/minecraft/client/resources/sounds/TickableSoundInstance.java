// Stand-in for Minecraft's TickableSoundInstance: a sound updated every client tick until it stops. Not the game's code.
package net.minecraft.client.resources.sounds;

/** A sound that ticks while it plays and can stop itself. */
public interface TickableSoundInstance extends SoundInstance {
    /** Whether it has stopped. */
    boolean isStopped();

    /** Called every client tick while it plays. */
    void tick();
}
