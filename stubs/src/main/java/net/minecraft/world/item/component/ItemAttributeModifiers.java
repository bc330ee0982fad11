// Stand-in for Minecraft's ItemAttributeModifiers: the attribute modifiers an item gives, per equipment slot group. Not the game's code.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** A list of (attribute, modifier, slot group) entries, and whether the tooltip lists them. */
public record ItemAttributeModifiers(List<Entry> modifiers, boolean showInTooltip) {
    /** No modifiers. */
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of(), true);

    /** A builder of modifiers, shown in the tooltip by default. */
    public static Builder builder() {
        return new Builder();
    }

    /** The same modifiers, shown in the tooltip or not. */
    public ItemAttributeModifiers withTooltip(boolean show) {
        return new ItemAttributeModifiers(modifiers, show);
    }

    /** One modifier of one attribute, active while the item is in a slot of {@code slot}. */
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
    }

    /** Collects entries in order. */
    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();

        /** Adds a modifier of {@code attribute} for slot group {@code slot}. */
        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        /** The modifiers, shown in the tooltip. */
        public ItemAttributeModifiers build() {
            return new ItemAttributeModifiers(List.copyOf(entries), true);
        }
    }
}
