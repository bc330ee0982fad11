// Stand-in for Minecraft's MobEffectInstance: an effect with duration and amplifier that ticks down. Not the game's code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** One active effect: which, for how many more ticks, at what amplifier. */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;

    /** An effect for {@code duration} ticks at amplifier 0. */
    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    /** An effect for {@code duration} ticks at {@code amplifier}. */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    /** An effect with ambient and particle-visibility flags. */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    /** The effect. */
    public Holder<MobEffect> getEffect() {
        return this.effect;
    }

    /** Ticks left. */
    public int getDuration() {
        return this.duration;
    }

    /** Level minus one. */
    public int getAmplifier() {
        return this.amplifier;
    }

    /** Merges a re-applied instance: a higher amplifier replaces, an equal one keeps the longer duration. Returns true if changed. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > this.amplifier) {
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (other.amplifier == this.amplifier && other.duration > this.duration) {
            this.duration = other.duration;
            changed = true;
        }
        if (other.ambient != this.ambient || other.visible != this.visible) {
            this.ambient = other.ambient;
            this.visible = other.visible;
            changed = true;
        }
        return changed;
    }

    /** Counts one tick down; returns true while time remains. */
    public boolean tick() {
        if (this.duration > 0) {
            this.duration--;
        }
        return this.duration > 0;
    }

    @Override
    public String toString() {
        return this.effect.value() + " x " + (this.amplifier + 1) + ", Duration: " + this.duration;
    }
}
