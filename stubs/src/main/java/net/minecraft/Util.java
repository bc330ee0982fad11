// Stand-in for Minecraft's Util: the clock and the nil UUID the mod reads. Not the game's code.
package net.minecraft;

import java.util.UUID;

/** Miscellaneous helpers. */
public final class Util {
    /** The all-zero UUID, for "no one". */
    public static final UUID NIL_UUID = new UUID(0L, 0L);

    private Util() {
    }

    /** Milliseconds from a monotonic clock. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
