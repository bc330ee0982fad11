package com.zaldalin;

/**
 * Timing and tuning constants for the Maw of the Abyss, the Mimic Axe's ultimate.
 */
public final class MawConfig {
    private MawConfig() {}

    // --- phase timing (ticks) ---
    public static final int AWAKEN_END     = 30;
    /**
     * Phase boundaries are ages in ticks since spawn and must stay ascending. At 20 ticks a
     * second, LIFETIME 268 is 13.4 seconds.
     */
    public static final int MOUTH_FADE_END = 56;
    public static final int JAW_OPEN_END   = 100;
    public static final int APPROACH_END   = 124;
    public static final int BITE_END       = 148;
    public static final int DARK_END       = 160;
    public static final int BURST_TICK     = 176;
    public static final int GALAXY_FULL    = 204;
    public static final int WAVE_TICK      = 210;  // the white wave starts sweeping outward
    public static final int COLLAPSE_START = 216;
    public static final int SUN_RETURN     = 244;
    public static final int LIFETIME       = 268;  // the entity is removed

    // --- geometry ---
    public static final float SKY_DIST     = 95.0F;

    public static final float SUN_HALF     = 14.0F;

    public static final float GUM_R        = 23.0F;

    public static final float WINDOW_OPEN  = 19.0F;

    public static final float RING_OUT     = 44.0F;

    public static final float ELLIPSE_X    = 1.12F;
    public static final float ELLIPSE_Y    = 0.92F;

    public static final float GALAXY_R     = 40.0F;

    public static final float ROT_SPEED    = 0.010F;

    /**
     * At 2.5 blocks a tick the wave reaches WAVE_MAX 36 ticks after WAVE_TICK, at age 246. That
     * must stay below LIFETIME or the outer rings are never swept.
     */
    public static final float WAVE_SPEED   = 2.5F;                          // how fast the wave sweeps out
    public static final float WAVE_MAX     = 90F;                           // outer edge of the wave

    // Targets with at least BOSS_HEALTH max health lose BOSS_FRACTION of it instead of dying.
    public static final float BOSS_HEALTH    = 150.0F;
    /**
     * A 200-max-health target loses 120 health per touch.
     */
    public static final float BOSS_FRACTION  = 0.60F;
}
