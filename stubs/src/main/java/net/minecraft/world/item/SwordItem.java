// Stand-in for Minecraft's SwordItem: a melee weapon of some tier. Not the game's code.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

/** A sword; its damage and speed come from the attribute modifiers in its Properties. */
public class SwordItem extends Item {
    /** A sword of {@code tier}. */
    public SwordItem(Tier tier, Item.Properties properties) {
        super(properties);
    }

    /** A sword hit always counts as a weapon use. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return true;
    }
}
