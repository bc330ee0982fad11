// Stand-in for Minecraft's ItemStack: an item, a count and the stack's data components. Not the game's code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * A stack of one item. It starts with the item's default components; set/update/remove change this
 * stack's own copy. An empty stack (no item or count 0) answers {@code minecraft:air}.
 */
public final class ItemStack {
    /** The empty stack. */
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack(Void empty) {
        this.item = null;
        this.count = 0;
        this.components = new HashMap<>();
    }

    /** One of {@code item}. */
    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    /** {@code count} of {@code item}. */
    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new HashMap<>(this.item.components());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(components);
    }

    /** True if there is no item or no count. */
    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    /** The item ({@code minecraft:air} when empty). */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    /** True if this stack holds {@code other}. */
    public boolean is(Item other) {
        return getItem() == other;
    }

    /** How many items the stack holds (0 when empty). */
    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    /** Sets the count. */
    public void setCount(int count) {
        this.count = count;
    }

    /** Takes {@code amount} away from the count. */
    public void shrink(int amount) {
        this.count -= amount;
    }

    /** A separate stack with the same item, count and components. */
    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    /** The component's value, or null if the stack has none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    /** The component's value, or {@code fallback}. */
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    /** Sets a component; answers the previous value. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** Replaces a component by {@code updater} applied to its value (or to {@code fallback}). */
    @Nullable
    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, fallback)));
    }

    /** The stack's enchantments. */
    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /** True if the stack carries any enchantment. */
    public boolean isEnchanted() {
        return !getEnchantments().isEmpty();
    }

    /** The stack's custom tooltip image data (the item decides). */
    public Optional<TooltipComponent> getTooltipImage() {
        return getItem().getTooltipImage(this);
    }

    /** The attribute modifiers this stack gives while equipped. */
    public ItemAttributeModifiers getAttributeModifiers() {
        return getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
    }

    /** Right-click in the air with this stack. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    /** Right-click on a block with this stack. */
    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    /** Ticks of one use. */
    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    /** The pose while in use. */
    public UseAnim getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    /** One tick of use, with the ticks of use left. */
    public void onUseTick(Level level, LivingEntity entity, int remainingUseTicks) {
        getItem().onUseTick(level, entity, this, remainingUseTicks);
    }

    /** The user let go, with the ticks of use left. */
    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    /** {@code attacker} hit {@code target} with this stack. */
    public boolean hurtEnemy(LivingEntity target, Player attacker) {
        return getItem().hurtEnemy(this, target, attacker);
    }

    /** One tick in an entity's inventory. */
    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) {
            getItem().inventoryTick(this, level, entity, slot, selected);
        }
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
