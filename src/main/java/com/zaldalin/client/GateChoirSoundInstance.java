package com.zaldalin.client;

import com.zaldalin.ZaldaLinMod;
import com.zaldalin.GateOfDawnEntity;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Sustains the in-world choir bed at the Gate of Dawn, following the gate's position.
 * Stops as soon as the gate is removed or its exec tick is no longer zero.
 */
public class GateChoirSoundInstance extends AbstractTickableSoundInstance {

    private final GateOfDawnEntity gate;

    /**
     * Position is copied now so playback starts at the gate before the first tick.
     */
    public GateChoirSoundInstance(GateOfDawnEntity gate) {
        super(ZaldaLinMod.SOUND_GATE_CHOIR.get(), SoundSource.PLAYERS, RandomSource.create());
        this.gate = gate;
        this.looping = false; // tick() keeps it alive; we stop it when the gate is gone
        this.delay = 0;
        this.volume = 1.4f;
        this.pitch = 1.0f;
        this.x = gate.getX();
        this.y = gate.getY();
        this.z = gate.getZ();
    }

    @Override
    public void tick() {
        // Once stopped, this instance does not restart. A new instance is needed to play the choir
        // again.
        if (gate.isRemoved() || gate.getExecTick() != 0) {
            stop();
            return;
        }
        this.x = gate.getX();
        this.y = gate.getY();
        this.z = gate.getZ();
    }
}
