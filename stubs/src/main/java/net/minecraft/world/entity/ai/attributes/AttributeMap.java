// Stand-in for Minecraft's AttributeMap: an entity's attribute instances. Not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;

/** The attribute instances of one entity, made from its type's supplier. */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    /** One instance per attribute the supplier names, at its base value. */
    public AttributeMap(AttributeSupplier supplier) {
        for (Holder<Attribute> attribute : supplier.baseValues().keySet()) {
            this.instances.put(attribute, supplier.createInstance(attribute));
        }
    }

    /** The instance of {@code attribute}, or null if the entity does not have it. */
    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return this.instances.get(attribute);
    }

    /** The current value of {@code attribute}; the entity must have it. */
    public double getValue(Holder<Attribute> attribute) {
        return require(attribute).getValue();
    }

    /** All instances. */
    public Collection<AttributeInstance> getInstances() {
        return Collections.unmodifiableCollection(this.instances.values());
    }

    private AttributeInstance require(Holder<Attribute> attribute) {
        AttributeInstance instance = this.instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        }
        return instance;
    }
}
