// Stand-in for Minecraft's StatType: a family of statistics, one per value. Not the game's code.
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

/** A family of statistics such as "times used", with one Stat per value. */
public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    /** A stat type called {@code name}. */
    public StatType(String name) {
        this.name = name;
    }

    /** The stat of this type for {@code value} (the same object each time). */
    public synchronized Stat<T> get(T value) {
        return this.stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }

    /** The type's name, e.g. "minecraft.used". */
    public String getName() {
        return this.name;
    }
}
