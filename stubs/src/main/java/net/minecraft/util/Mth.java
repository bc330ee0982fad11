// Stand-in for Minecraft's Mth: the maths helpers the mod calls, computed with java.lang.Math. Not the game's code.
package net.minecraft.util;

/** Small maths helpers: trigonometry in floats, clamping, interpolation, rounding, colour conversion. */
public final class Mth {
    /** Pi as a float. */
    public static final float PI = (float) Math.PI;
    /** Two pi as a float. */
    public static final float TWO_PI = (float) (Math.PI * 2.0);
    /** Multiply degrees by this to get radians. */
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    private Mth() {
    }

    /** Sine of an angle in radians, the angle first cut down to a 65536th of a turn (so sin(PI) is not below 0). */
    public static float sin(float radians) {
        return (float) Math.sin((int) (radians * 10430.378F) * (Math.PI * 2.0 / 65536.0));
    }

    /** Cosine of an angle in radians, cut down to a 65536th of a turn as {@link #sin} is. */
    public static float cos(float radians) {
        return (float) Math.sin((int) (radians * 10430.378F + 16384.0F) * (Math.PI * 2.0 / 65536.0));
    }

    /** Square root as a float. */
    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    /** Angle of the point (x, y) from the x axis, in radians. */
    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    /** Largest integer not above the value. */
    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    /** Smallest integer not below the value. */
    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    /** Absolute value. */
    public static float abs(float value) {
        return Math.abs(value);
    }

    /** The value limited to [min, max]. */
    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** The value limited to [min, max]. */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** The value limited to [min, max]. */
    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Linear interpolation from start (delta 0) to end (delta 1). */
    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** The angle in degrees brought into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }

    /** Converts hue, saturation, value (each 0..1) to a packed 0xRRGGBB colour. */
    public static int hsvToRgb(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6.0F;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r;
        float g;
        float b;
        switch (sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        int ri = clamp((int) (r * 255.0F), 0, 255);
        int gi = clamp((int) (g * 255.0F), 0, 255);
        int bi = clamp((int) (b * 255.0F), 0, 255);
        return ri << 16 | gi << 8 | bi;
    }
}
