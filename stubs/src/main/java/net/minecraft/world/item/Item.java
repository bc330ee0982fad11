// Stand-in for Minecraft's Item: one kind of item, with default components and the hooks stacks call. Not the game's code.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** A kind of item. Its Properties give the default components every stack of it starts with. */
public class Item implements ItemLike {
    /** Id of the attack damage modifier that weapons put on their main-hand attributes. */
    protected static final ResourceLocation BASE_ATTACK_DAMAGE_ID =
            ResourceLocation.withDefaultNamespace("base_attack_damage");
    /** Id of the attack speed modifier that weapons put on their main-hand attributes. */
    protected static final ResourceLocation BASE_ATTACK_SPEED_ID =
            ResourceLocation.withDefaultNamespace("base_attack_speed");

    private final Map<DataComponentType<?>, Object> components;

    /** An item with the components set in {@code properties}. */
    public Item(Properties properties) {
        this.components = Collections.unmodifiableMap(new HashMap<>(properties.components));
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The default components of this item's stacks. */
    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    /** The stack's display name: the item's registry path in words, e.g. "Wither Spawn Egg". */
    public Component getName(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        String path = id == null ? getClass().getSimpleName() : id.getPath();
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (!word.isEmpty()) {
                name.append(name.length() == 0 ? "" : " ");
                name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return Component.literal(name.toString());
    }

    /** Data for a custom tooltip image; none by default. */
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    /** True if the stack shows the enchantment glint: by default, when it is enchanted. */
    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    /** Called each tick for a stack in an entity's inventory ({@code selected}: it is the held one). */
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** Called after {@code attacker} hit {@code target} with the stack; true if the hit counts as a weapon use. */
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** Right-click in the air; does nothing by default. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /** Right-click on a block; does nothing by default. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Called each tick while the stack is being used, with the ticks of use left. */
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
    }

    /** Called when the user lets go before the use ran out, with the ticks of use left. */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /** How many ticks one use lasts; 0 means the item is not used over time. */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    /** The pose while in use. */
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    /** The settings of a new item, kept as its default components. */
    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();

        /** Sets a default component. */
        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /** The attribute modifiers the item gives while equipped. */
        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        /** The item's rarity. */
        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        /** The item survives fire and lava. */
        public Properties fireResistant() {
            return component(DataComponents.FIRE_RESISTANT, Boolean.TRUE);
        }

        /** At most {@code max} per stack. */
        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }
    }
}
