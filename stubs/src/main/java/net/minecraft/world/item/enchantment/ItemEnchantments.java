// Stand-in for Minecraft's ItemEnchantments: an immutable map from enchantment to level. Not the game's code.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

/** The enchantments on a stack and their levels; change them through {@link Mutable}. */
public final class ItemEnchantments {
    /** No enchantments. */
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new LinkedHashMap<>());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(levels);
    }

    /** The enchantments present. */
    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    /** The level of {@code enchantment}, 0 if absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    /** True if there are none. */
    public boolean isEmpty() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + levels;
    }

    /** A changeable copy of a set of enchantments. */
    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        /** Starts from the enchantments of {@code from}. */
        public Mutable(ItemEnchantments from) {
            this.levels = new LinkedHashMap<>(from.levels);
        }

        /** Sets the level of {@code enchantment}; 0 or less removes it. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                levels.remove(enchantment);
            } else {
                levels.put(enchantment, level);
            }
        }

        /** Raises {@code enchantment} to {@code level} unless it is already higher. */
        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > levels.getOrDefault(enchantment, 0)) {
                levels.put(enchantment, level);
            }
        }

        /** The enchantments as an immutable set. */
        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(new LinkedHashMap<>(levels));
        }
    }
}
