package com.zaldalin;

/**
 * Tunable values for the Soul Sovereign's ultimate, <b>Force of Thunderfall</b>.
 */
public final class ThunderfallConfig {

    /** Damage dealt to the caster when the Thunderstorm fizzles. */
    public static final float FIZZLE_DAMAGE = 5.0F;

    /** Radius (blocks) around the caster used by the fizzle. */
    public static final double FIZZLE_RANGE = 30.0;

    /**
     * How long (ticks) victims stay frozen when the fizzle triggers.
     * {@code 200} = <b>10 seconds</b>.
     */
    public static final int FREEZE_TICKS = 200;

    // ----- Thunderstorm timeline (ticks) ----------------------------------------

    /** End of the initial charge; the caster is slowed until here. */
    public static final int CHARGE_END = 30;
    /** End of the gathering phase; paralysis pulses run until here. */
    public static final int GATHER_END = 90;
    /** End of the silence; the World Splitter fires on this tick. */
    public static final int SILENCE_END = 105;
    /** Total lifetime of the storm entity. */
    public static final int LIFETIME = 190;

    /** Horizontal radius (blocks) of the thunder vortex zone. */
    public static final double ZONE_RADIUS = 16.0;
    /** Range (blocks) of the ability. */
    public static final double RANGE = 60.0;
    /** Pillar height (blocks) above the storm's ground point. */
    public static final float VORTEX_HEIGHT = 44.0F;

    // ----- Paralysis ----------------------------------------------------------

    /** Amplifier for the vanilla slowness applied every paralysis pulse. */
    public static final int PARALYZE_AMPLIFIER = 3;
    /**
     * Duration (ticks) of each paralysis pulse. Short and renewed on a
     * cadence so the effect wears off within ~1 second once pulses stop.
     */
    public static final int EFFECT_LINGER_TICKS = 20;

    // ----- Splitter blow -----------------------------------------------------

    /** Damage dealt to zone victims by the World Splitter. */
    public static final float SPLITTER_DAMAGE = 200.0F;
    /** Horizontal knockback strength applied to zone victims at the Splitter. */
    public static final double SPLITTER_KNOCKBACK = 2.2;
    /** Upward component of the Splitter knockback. */
    public static final double SPLITTER_KNOCKUP = 1.2;

    // ----- Weapon -------------------------------------------------------------

    /** Attack damage of the weapon. */
    public static final double ATTACK_DAMAGE = 9999.0;
    /** Attack speed of the weapon. */
    public static final double ATTACK_SPEED = 1.0;

    /**
     * Only holds constants. The storm compares its age against the timeline: ages 1–30 charge,
     * 31–90 gather, with pulses on multiples of 4 (32 to 88, 15 pulses). Age 105 fires the
     * Splitter, and the entity is discarded at 190, which is 9.5 seconds. Each pulse lasts 20
     * ticks, so the last one runs until age 108 and victims are still slowed when the Splitter
     * hits.
     */
    private ThunderfallConfig() {
    }
}
