// Stand-in for Minecraft's Attributes: the vanilla attributes the mod and the stand-in use. Not the game's code.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** Vanilla attributes with their defaults and ranges. */
public final class Attributes {
    /** Maximum health. */
    public static final Holder<Attribute> MAX_HEALTH =
            Holder.direct(new Attribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));
    /** Movement speed. */
    public static final Holder<Attribute> MOVEMENT_SPEED =
            Holder.direct(new Attribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0));
    /** Melee attack damage. */
    public static final Holder<Attribute> ATTACK_DAMAGE =
            Holder.direct(new Attribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));
    /** Attacks per second. */
    public static final Holder<Attribute> ATTACK_SPEED =
            Holder.direct(new Attribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0));
    /** Share of knockback resisted, 0 to 1. */
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE =
            Holder.direct(new Attribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0));

    private Attributes() {
    }
}
