// Stand-in for Minecraft's AttributeInstance: base value plus modifiers, computed on demand. Not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/** One attribute of one entity: a base value and modifiers keyed by id (some of them permanent). */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new HashSet<>();
    private double baseValue;

    /** An instance of {@code attribute} starting at its default value. */
    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    /** The attribute this instance is of. */
    public Holder<Attribute> getAttribute() {
        return this.attribute;
    }

    /** Sets the value before modifiers. */
    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /** The modifier with {@code id}, or null. */
    @Nullable
    public AttributeModifier getModifier(ResourceLocation id) {
        return this.modifiers.get(id);
    }

    /** Applies a modifier that is not saved (equipment, effects); replaces one with the same id. */
    public void addTransientModifier(AttributeModifier modifier) {
        this.modifiers.put(modifier.id(), modifier);
        this.permanent.remove(modifier.id());
    }

    /** Applies a modifier that belongs to the entity for good; its id must not be in use. */
    public void addPermanentModifier(AttributeModifier modifier) {
        if (this.modifiers.containsKey(modifier.id())) {
            throw new IllegalArgumentException("Modifier " + modifier.id() + " is already applied on " + this.attribute.value());
        }
        this.modifiers.put(modifier.id(), modifier);
        this.permanent.add(modifier.id());
    }

    /** Removes the modifier with {@code id}; returns whether there was one. */
    public boolean removeModifier(ResourceLocation id) {
        this.permanent.remove(id);
        return this.modifiers.remove(id) != null;
    }

    /** base + ADD_VALUE amounts, plus that sum times each ADD_MULTIPLIED_BASE, times (1 + each ADD_MULTIPLIED_TOTAL), clamped. */
    public double getValue() {
        double added = this.baseValue;
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) {
                added += m.amount();
            }
        }
        double total = added;
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                total += added * m.amount();
            }
        }
        for (AttributeModifier m : this.modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                total *= 1.0 + m.amount();
            }
        }
        return this.attribute.value().sanitizeValue(total);
    }

    /** Writes the base value and the permanent modifiers (transient ones, from items and effects, are not kept). */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("Base", this.baseValue);
        int count = 0;
        for (ResourceLocation id : this.permanent) {
            AttributeModifier modifier = this.modifiers.get(id);
            CompoundTag one = new CompoundTag();
            one.putString("Id", id.toString());
            one.putDouble("Amount", modifier.amount());
            one.putString("Operation", modifier.operation().name());
            tag.put("Modifier" + count++, one);
        }
        tag.putInt("Modifiers", count);
        return tag;
    }

    /** Reads what {@link #save()} wrote, replacing modifiers with the same ids. */
    public void load(CompoundTag tag) {
        this.baseValue = tag.getDouble("Base");
        int count = tag.getInt("Modifiers");
        for (int i = 0; i < count; i++) {
            CompoundTag one = tag.getCompound("Modifier" + i);
            ResourceLocation id = ResourceLocation.tryParse(one.getString("Id"));
            if (id != null) {
                removeModifier(id);
                addPermanentModifier(new AttributeModifier(id, one.getDouble("Amount"),
                        AttributeModifier.Operation.valueOf(one.getString("Operation"))));
            }
        }
    }
}
