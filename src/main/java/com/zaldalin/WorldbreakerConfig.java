/*
 * Tuning constants for the Worldbreaker: durations in ticks, sizes, and damage and attribute
 * values. The item's attributes come from the ATTACK_ values.
 */
package com.zaldalin;

public final class WorldbreakerConfig {

    public static final int PRE_DELAY = 20;
    public static final int SLASH_TICKS = 6;
    public static final int REALITY_TICKS = 40;
    /**
     * 20 + 6 + 40 = 66 ticks.
     */
    public static final int WORLD_DELAY = PRE_DELAY + SLASH_TICKS + REALITY_TICKS;
    public static final int TEAR_TICKS = 20;
    public static final int TEAR_FADE = 8;
    public static final int SUN_HOLD = 300;
    public static final int SUN_HEAL = 50;
    public static final int LIFETIME = 400;

    public static final float UNZIP_SPEED = 8f;
    public static final int RIFT_LENGTH = 260;
    public static final int VISUAL_LENGTH = 700;
    public static final int VISUAL_BACK = 120;
    public static final int RIFT_HALF_WIDTH = 9;
    public static final int RIFT_DEPTH = 64;
    public static final int MAX_BLOCKS = 320_000;
   public static final double CLEAVE_HALF_WIDTH = 13.0D;
    public static final float CLEAVE_DAMAGE = 1000f;
    public static final double LAUNCH_SIDE = 2.4D;
    public static final double LAUNCH_UP = 1.3D;
    public static final int CLEAVE_FIRE_SECONDS = 10;

    /**
     * WorldbreakerItem subtracts 1 from this, and 4 from ATTACK_SPEED, before turning them into
     * additive modifiers.
     */
    public static final double ATTACK_DAMAGE = 9999999999999d;
    public static final double ATTACK_SPEED = 1.6D;
    public static final double HELD_HEALTH_BONUS = 40.0D;

    private WorldbreakerConfig() {}
}
