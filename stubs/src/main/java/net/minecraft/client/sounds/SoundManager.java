// Stand-in for Minecraft's SoundManager: plays sounds through PlaySoundEvent, records them, stops them by id, ticks tickable ones. Not the game's code.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client's sounds; nothing is heard. A sound plays if the PlaySoundEvent listeners leave it; it then
 * stays active: a tickable one until it stops itself, a looping one until stopped, any other one until the
 * next tick.
 */
public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> dropped = new ArrayList<>();
    private final List<SoundInstance> ended = new ArrayList<>();

    /** A sound manager with nothing playing. */
    public SoundManager() {}

    /** Posts PlaySoundEvent on the game bus, then plays the sound it ends with (none if a listener set null). */
    public void play(SoundInstance sound) {
        PlaySoundEvent event = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound));
        SoundInstance toPlay = event.getSound();
        if (toPlay == null) {
            dropped.add(sound);
            return;
        }
        if (toPlay instanceof TickableSoundInstance tickable && tickable.isStopped()) {
            return;
        }
        played.add(toPlay);
        active.add(toPlay);
    }

    /** Stops the active sounds with this id (any id if null) on this channel (any channel if null). */
    public void stop(@Nullable ResourceLocation id, @Nullable SoundSource source) {
        active.removeIf(s -> (id == null || id.equals(s.getLocation())) && (source == null || source == s.getSource()));
    }

    /** Stops one sound. */
    public void stop(SoundInstance sound) {
        active.remove(sound);
    }

    /** One client tick: tickable sounds tick and go when stopped; plain one-shot sounds end. */
    public void tick() {
        List<SoundInstance> ending = new ArrayList<>();
        for (SoundInstance sound : new ArrayList<>(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) {
                    tickable.tick();
                }
                if (tickable.isStopped()) {
                    ending.add(sound);
                    ended.add(sound);
                }
            } else if (!sound.isLooping()) {
                ending.add(sound);
            }
        }
        active.removeAll(ending);
    }

    /** Whether the sound is still playing. */
    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    /** The sounds playing now. */
    public List<SoundInstance> getActive() {
        return Collections.unmodifiableList(active);
    }

    /** Every sound that started playing, in order. */
    public List<SoundInstance> getPlayed() {
        return Collections.unmodifiableList(played);
    }

    /** Every tickable sound that stopped itself and so ended, in order. */
    public List<SoundInstance> getEnded() {
        return Collections.unmodifiableList(ended);
    }

    /** Every sound a PlaySoundEvent listener dropped, in order. */
    public List<SoundInstance> getDropped() {
        return Collections.unmodifiableList(dropped);
    }
}
