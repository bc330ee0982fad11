package com.zaldalin;

/** Sizing and balance for the Solar event. */
public final class SolarConfig {
    // Master timeline.
    /** Last tick of the ECLIPSE phase. */
    public static final int ECLIPSE_END = 20;
    /** Last tick of the BIRTH phase. ~1.5s. */
    public static final int BIRTH_END = 50;
    /** Last tick of the HEARTBEAT phase. ~2.4s. */
    public static final int HEARTBEAT_END = 98;
    /** Last tick of the COLLAPSE phase. ~0.6s. */
    public static final int COLLAPSE_END = 110;
    /** Last tick of the BREATH phase. ~6s. */
    public static final int BREATH_END = 230;
    /** Last tick of the EXHALE phase. ~3s. */
    public static final int LIFETIME = 290;

    // Geometry.
    public static final float SUN_HEIGHT = 26.0F;
    public static final float SUN_RADIUS = 11.0F;
    /**
     * The pull radius reaches beyond both damage rings, since the edge radius is 9.5.
     */
    public static final double PULL_RADIUS = 24.0;
    public static final double PULL = 0.25;

    // The beam. Pitch range in degrees, steering rate and length.
    public static final float BEAM_PITCH_MIN_DEG = 12.0F;
    /**
     * The beam pitch is bounded to 12..85 degrees.
     */
    public static final float BEAM_PITCH_MAX_DEG = 85.0F;
    public static final float BEAM_STEER = 0.22F;
    public static final float BEAM_LENGTH = 80.0F;

    // Damage zones: inner core and outer edge ring.
    public static final double CORE_RADIUS = 4.5;
    /**
     * The core radius of 4.5 lies inside the edge radius of 9.5.
     */
    public static final float CORE_DAMAGE = 60.0F;
    public static final int CORE_PULSE = 2;
    public static final double EDGE_RADIUS = 9.5;
    public static final float EDGE_DAMAGE = 10.0F;
    public static final double EDGE_LAUNCH = 1.6;

    // Held weapon attributes.
    public static final double ATTACK_DAMAGE = 999_999_999_999D;
    /**
     * This is a flat bonus added to the held weapon's health attribute.
     */
    public static final double HELD_HEALTH_BONUS = 1200.0;
    public static final double ATTACK_SPEED = 1.0;

    /**
     * The class holds constants only and is never instantiated.
     */
    private SolarConfig() {}
}
