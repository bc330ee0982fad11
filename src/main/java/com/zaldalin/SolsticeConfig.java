/*
 * Holds shared constants for the set-piece: tick timings, gate and cloud staging sizes, the
 * arsenal's weapon count and radius, and the mark, sanctity and boss numbers. SolsticeItem reads
 * SANCTITY_REQUIRED and MARK_TICKS. The private constructor prevents instances.
 */
package com.zaldalin;

/** Balance constants for The Unlimited Divine Works set-piece. */
public final class SolsticeConfig {
    // --- timeline (ticks) ---
    public static final int RISE_END = 30;
    /**
     * The timeline values increase in order from RISE_END to LIFETIME.
     */
    public static final int FADE_END = 60;
    public static final int GATES_OPEN_END = 80;
    public static final int SILENCE_TICK = 110;
    public static final int LAUNCH_TICK = 114;
    public static final int WINDOW_END = 122;
    public static final int RESEAL_END = 158;
    public static final int LIFETIME = 175;

    // --- staging ---
    public static final float GATE_ALT = 46.0F;
    public static final float GATE_NORTH = 0.0F;
    public static final float GATE_BACK = 28.0F;
    public static final float DOOR_W = 12.0F;
    public static final float DOOR_H = 15.0F;
    public static final float CLOUD_R = 28.0F;

    // --- arsenal ---
    public static final int WEAPON_COUNT = 90;
    public static final float ARSENAL_R = 24.0F;

    // --- Judgement of Ages ---
    public static final int SANCTITY_REQUIRED = 8;
    /**
     * 240 ticks, used in SolsticeItem both as the hallmark lifetime and as the length of the
     * glowing effect.
     */
    public static final int MARK_TICKS = 240;
    public static final float BOSS_HEALTH = 150.0F;
    public static final float BOSS_FRACTION = 0.60F;

    private SolsticeConfig() {}
}
