/*
 * Holds the Moonfall ultimate's tuning values as constants in a class that cannot be created: tick
 * marks for its chain and fall phases, chain and moon sizes, targeting range, impact strength and
 * crater size, and the weapon's attack stats.
 */
package com.zaldalin;

/**
 * Timing, geometry and damage constants for the Moonfall ultimate.
 */
public final class MoonfallConfig {
    private MoonfallConfig() {}

    // --- chain sequence ---
    public static final int CHAIN_COUNT    = 12;
    public static final int MARK_END       = 16;
    /**
     * The tick constants rise from 16 up to LIFETIME at 280.
     */
    public static final int CHAIN_END      = 28;
    public static final int DARK_END       = 40;
    public static final int MOON_APPEAR    = 56;
    // --- fall ---
    public static final int WRAP_START     = 76;
    public static final int PULL_START     = 104;
    public static final int IGNITE_TICK    = 150;
    public static final int IMPACT_TICK    = 204;
    public static final int SHOCK_END      = 240;
    /**
     * Same tick as SHOCK_END.
     */
    public static final int RETURN_TICK    = 240;
    public static final int LIFETIME       = 280;

    // --- geometry ---
    public static final float CHAIN_RING_RADIUS = 8F;
    public static final float CHAIN_WIDTH       = 0.32F;
    public static final float MOON_ALT      = 260F;
    public static final float MOON_START_RADIUS = 6F;
    public static final float MOON_END_RADIUS   = 60F;
    public static final float FALL_CURVE     = 2.2F;
    // --- targeting ---
    public static final double RANGE        = 48D;
    public static final double CORRIDOR     = 3D;

    // --- impact ---
    public static final float  IMPACT_DAMAGE = 6666F;
    public static final double IMPACT_RADIUS = 45D;
    public static final double IMPACT_KNOCKBACK = 3.6;
    public static final double PULL_RADIUS = 35D;
    public static final int    CRATER_RADIUS = 60;
    public static final int    CRATER_DEPTH  = 12;
    public static final int    CRATER_TICKS  = 20;
    // The weapon's own attack stats.
    public static final double ATTACK_DAMAGE = 1_000_000D;
    public static final double ATTACK_SPEED  = 1.4D;
}
