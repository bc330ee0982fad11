package com.zaldalin;

/**
 * Numbers that define the Fallen Angel's execution and weapon stats.
 */
public final class FallenAngelConfig {
    // --- the ceremony, in ticks ---
    public static final int MARK_END = 10;
    /**
     * Ceremony tick marks, in ascending order. At 20 ticks per second, LIFETIME is 8.5 seconds.
     */
    public static final int SUMMON_END = 30;
    public static final int LIFT_END = 40;
    public static final int PORTAL_OPEN = 50;
    public static final int EXECUTE_TICK = 70;
    public static final int VANISH_TICK = 74;
    public static final int EXECUTE_END = 80;
    public static final int LIFETIME = 170;

    // --- the moves ---
    public static final double LIFT_HEIGHT = 4.0;
    public static final double RIP_SPEED = 3.4;

    // --- consequences ---
    public static final float EXECUTE_DAMAGE = 100_000f;
    public static final float SURVIVOR_HP = 6f;
    /**
     * Durations in ticks: 5 and 10 seconds.
     */
    public static final int SURVIVOR_FIRE = 5 * 20;
    public static final int SURVIVOR_DEBUFF = 10 * 20;

    // --- weapon ---
    public static final double RANGE = 48.0;     // how far the aimed target may be
    public static final double CORRIDOR = 4.0;   // how far off the view line the target may sit
    /**
     * The total damage shown on the weapon; FallenAngelItem subtracts the player's base of 1 when
     * building the modifier.
     */
    public static final double ATTACK_DAMAGE = 666_666_666.0;
    public static final double ATTACK_SPEED = 1.2;

    private FallenAngelConfig() {}
}
