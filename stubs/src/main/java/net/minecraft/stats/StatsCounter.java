// Stand-in for Minecraft's StatsCounter: a player's statistic values. Not the game's code.
package net.minecraft.stats;

import java.util.LinkedHashMap;
import java.util.Map;

/** The values of one player's statistics. */
public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new LinkedHashMap<>();

    /** Adds {@code amount} to {@code stat}. */
    public void increment(Stat<?> stat, int amount) {
        this.values.merge(stat, amount, Integer::sum);
    }
}
