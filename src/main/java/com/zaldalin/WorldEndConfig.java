package com.zaldalin;

/** Tuning for the World End ultimate. */
public final class WorldEndConfig {

    /** Phase boundaries, in ticks. */
    public static final int DREAD_END = 46;
    /**
     * After DREAD_END, the phases last 28, 36, 8, 28 and 44 ticks.
     */
    public static final int SAVING_END = 74;
    public static final int CRASH_END = 110;
    public static final int BLACK_END = 118;
    public static final int VOID_END = 146;
    /**
     * The snap falls on the same tick the void phase ends.
     */
    public static final int SNAP_TICK = VOID_END;
    public static final int HEAL_END = 190;
    /**
     * 200 ticks is 10 seconds, 10 ticks past HEAL_END.
     */
    public static final int LIFETIME = 10 * 20;

    /** Field radius in blocks. */
    public static final float REAP_RADIUS = 40.0F;
    /** Boss health: 75 hearts. */
    public static final float BOSS_HEALTH = 150.0F;
    public static final float BOSS_FRACTION = 0.6F;

    private WorldEndConfig() {}
}
