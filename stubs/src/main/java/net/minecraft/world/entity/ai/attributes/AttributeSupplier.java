// Stand-in for Minecraft's AttributeSupplier: the attributes and base values a kind of entity has. Not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** Which attributes an entity type has and their base values. */
public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    private AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    /** Starts an empty builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** The attributes and their base values. */
    public Map<Holder<Attribute>, Double> baseValues() {
        return this.baseValues;
    }

    /** A fresh instance of {@code attribute} at its base value. */
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        AttributeInstance instance = new AttributeInstance(attribute);
        Double base = this.baseValues.get(attribute);
        if (base != null) {
            instance.setBaseValue(base);
        }
        return instance;
    }

    /** Collects attributes and base values. */
    public static class Builder {
        private final Map<Holder<Attribute>, Double> baseValues = new LinkedHashMap<>();

        /** Adds {@code attribute} at its default value. */
        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        /** Adds (or overrides) {@code attribute} with base value {@code value}. */
        public Builder add(Holder<Attribute> attribute, double value) {
            this.baseValues.put(attribute, value);
            return this;
        }

        /** The finished supplier. */
        public AttributeSupplier build() {
            return new AttributeSupplier(this.baseValues);
        }
    }
}
