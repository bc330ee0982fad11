// Stand-in for Minecraft's MobEffect: a status effect and the attribute modifiers it applies. Not the game's code.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** A status effect; while active it adds its attribute modifiers, scaled by (amplifier + 1). */
public class MobEffect {
    private final String name;
    private final List<Modifier> modifiers = new ArrayList<>();

    /** An effect called {@code name}. */
    protected MobEffect(String name) {
        this.name = name;
    }

    /** Adds a modifier applied while the effect is active; {@code amountPerLevel} is scaled by (amplifier + 1). */
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amountPerLevel,
            AttributeModifier.Operation operation) {
        this.modifiers.add(new Modifier(attribute, id, amountPerLevel, operation));
        return this;
    }

    /** Puts this effect's modifiers for {@code amplifier} on the attributes the map has. */
    public void addAttributeModifiers(AttributeMap attributes, int amplifier) {
        for (Modifier m : this.modifiers) {
            AttributeInstance instance = attributes.getInstance(m.attribute());
            if (instance != null) {
                instance.removeModifier(m.id());
                instance.addTransientModifier(new AttributeModifier(m.id(), m.amountPerLevel() * (amplifier + 1),
                        m.operation()));
            }
        }
    }

    /** Takes this effect's modifiers off the attributes again. */
    public void removeAttributeModifiers(AttributeMap attributes) {
        for (Modifier m : this.modifiers) {
            AttributeInstance instance = attributes.getInstance(m.attribute());
            if (instance != null) {
                instance.removeModifier(m.id());
            }
        }
    }

    /** The effect's name, e.g. "slowness". */
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    private record Modifier(Holder<Attribute> attribute, ResourceLocation id, double amountPerLevel,
            AttributeModifier.Operation operation) {
    }
}
