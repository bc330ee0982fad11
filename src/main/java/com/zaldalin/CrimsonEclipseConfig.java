package com.zaldalin;

/**
 * Timing and tuning values for the Crimson Eclipse, in ticks and blocks.
 */
public final class CrimsonEclipseConfig {

    public static final int RISE_END = 24;
    /** Dripping lava sounds begin. */
    public static final int RAIN_START = 8;

    // --- Phase timing ---------------------------------------------------------
    /** The moon cracks. */
    public static final int EYE_CRACK = 40;
    public static final int EYE_OPEN = 58;
    /** The gaze locks and slews faster. */
    public static final int LOCK_TICK = 70;
    /**
     * The drain and gaze drift run from EYE_OPEN up to FIRE_TICK. The beam then runs from here up
     * to BEAM_END, 100 ticks.
     */
    public static final int FIRE_TICK = 86;
    /** The beam ends. */
    public static final int BEAM_END = 186;
    /** One overwhelming bass impact. */
    public static final int BASS_TICK = 196;
    /**
     * Daylight is restored at this tick. It must stay below LIFETIME, where the entity is
     * discarded.
     */
    public static final int MOON_CLOSE = 204;
    public static final int LIFETIME = 250;

    // --- Moon -----------------------------------------------------------------
    /** Moon center, relative to the entity position. */
    public static final float MOON_ALT = 92f;
    public static final float MOON_NORTH = -64f;
    public static final float MOON_RADIUS_START = 7f;
    public static final float MOON_RADIUS_END = 47f;

    // --- Verdict --------------------------------------------------------------
    /** Anything with 150+ max HP takes 8% of its max health per hit instead. */
    public static final float BOSS_HEALTH = 150f;
    /**
     * Example: a mob with 400 max HP loses 32 per beam pulse, and pulses land every 2 ticks.
     */
    public static final float BOSS_FRACTION = 0.08f;
    public static final float MORTAL_DAMAGE = 5_000f;

    // --- Beam -----------------------------------------------------------------
    public static final double BEAM_RADIUS = 8.5;
    /** Breakable terrain inside this radius is carved away. */
    public static final double TRENCH_RADIUS = 4.5;
    public static final double SHOCK_RADIUS = 16.0;
    /** Blocks per tick the beam can slew toward its target. */
    public static final double BEAM_SLEW = 1.7;
    /**
     * Radius around the entity's box for the slowing drain.
     */
    public static final double HUNT_RADIUS = 56.0;

    private CrimsonEclipseConfig() {
    }
}
