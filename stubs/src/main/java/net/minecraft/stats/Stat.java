// Stand-in for Minecraft's Stat: one counted statistic, a type and a value (e.g. "used" + an item). Not the game's code.
package net.minecraft.stats;

/** A statistic: its type and what it counts. */
public record Stat<T>(StatType<T> type, T value) {
    @Override
    public String toString() {
        return this.type.getName() + ":" + this.value;
    }
}
