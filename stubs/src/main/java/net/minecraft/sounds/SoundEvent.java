// Stand-in for Minecraft's SoundEvent: a sound's id and how far it carries. Not the game's code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound named by a ResourceLocation, heard up to a fixed range or a range that grows with volume. */
public class SoundEvent {
    private static final float DEFAULT_RANGE = 16.0F;

    private final ResourceLocation location;
    private final float fixedRange;
    private final boolean hasFixedRange;

    private SoundEvent(ResourceLocation location, float fixedRange, boolean hasFixedRange) {
        this.location = location;
        this.fixedRange = fixedRange;
        this.hasFixedRange = hasFixedRange;
    }

    /** A sound whose range grows with its volume (16 blocks per unit of volume above 1). */
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location, 0.0F, false);
    }

    /** A sound heard up to {@code range} blocks whatever its volume. */
    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) {
        return new SoundEvent(location, range, true);
    }

    /** The sound's id. */
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
