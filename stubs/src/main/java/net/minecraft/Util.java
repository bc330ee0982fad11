// Stand-in for Minecraft's Util: the clock helper the mod reads. Not the game's code.
package net.minecraft;

/** Miscellaneous helpers. */
public final class Util {
    private Util() {
    }

    /** Milliseconds from a monotonic clock. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
