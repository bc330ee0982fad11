// Stand-in for Minecraft's AxeItem: an axe of some tier, also a weapon. Not the game's code.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

/** An axe; its damage and speed come from the attribute modifiers in its Properties. */
public class AxeItem extends Item {
    /** An axe of {@code tier}. */
    public AxeItem(Tier tier, Item.Properties properties) {
        super(properties);
    }

    /** An axe hit counts as a weapon use. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return true;
    }
}
