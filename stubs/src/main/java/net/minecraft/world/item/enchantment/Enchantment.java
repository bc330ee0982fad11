// Stand-in for Minecraft's Enchantment: an enchantment's definition, here just its maximum level. Not the game's code.
package net.minecraft.world.item.enchantment;

/** An enchantment; its name is its key in the enchantment registry. */
public final class Enchantment {
    private final int maxLevel;

    /** An enchantment that goes up to {@code maxLevel}. */
    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    /** The highest level it can have. */
    public int getMaxLevel() {
        return maxLevel;
    }
}
