// Stand-in for Minecraft's Attribute: a named number with a default and a valid range. Not the game's code.
package net.minecraft.world.entity.ai.attributes;

/** An attribute kind such as max health: its id, default value and the range values are clamped to. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    /** An attribute with a default and a [min, max] range. */
    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** The value an instance starts with when a supplier gives none. */
    public double getDefaultValue() {
        return this.defaultValue;
    }

    /** Clamps a computed value into the attribute's range. */
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? this.minValue : Math.max(this.minValue, Math.min(this.maxValue, value));
    }

    /** The attribute's id, e.g. "attribute.name.generic.max_health". */
    public String getDescriptionId() {
        return this.descriptionId;
    }

    @Override
    public String toString() {
        return this.descriptionId;
    }
}
