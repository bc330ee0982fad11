// Stand-in for Minecraft's Stats: the statistic types the mod awards. Not the game's code.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

/** Vanilla statistic types. */
public final class Stats {
    /** Times an item was used. */
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft.used");

    private Stats() {
    }
}
