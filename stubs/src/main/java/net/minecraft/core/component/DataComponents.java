// Stand-in for Minecraft's DataComponents: the component types items and stacks carry here. Not the game's code.
package net.minecraft.core.component;

import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** The component types: an item's Properties set its defaults, a stack may override them. */
public final class DataComponents {
    /** Free-form NBT data. */
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    /** Enchantments and their levels. */
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("enchantments");
    /** Attribute modifiers applied while the stack is equipped. */
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS =
            new DataComponentType<>("attribute_modifiers");
    /** The item's rarity. */
    public static final DataComponentType<Rarity> RARITY = new DataComponentType<>("rarity");
    /** How many fit in one stack. */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("max_stack_size");
    /** Present (true) when the item survives fire and lava. */
    public static final DataComponentType<Boolean> FIRE_RESISTANT = new DataComponentType<>("fire_resistant");

    private DataComponents() {
    }
}
