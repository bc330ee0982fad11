// Stand-in for Minecraft's MobEffects: the vanilla effects the mod applies. Not the game's code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Vanilla status effects, with the attribute modifiers that give them their effect. */
public final class MobEffects {
    /** Slowness: -15% movement speed per level. */
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect("slowness")
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, ResourceLocation.withDefaultNamespace("effect.slowness"),
                    -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /** Weakness: -4 attack damage per level. */
    public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect("weakness")
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, ResourceLocation.withDefaultNamespace("effect.weakness"),
                    -4.0, AttributeModifier.Operation.ADD_VALUE));
    /** Blindness: no attribute change. */
    public static final Holder<MobEffect> BLINDNESS = Holder.direct(new MobEffect("blindness"));
    /** Glowing: no attribute change. */
    public static final Holder<MobEffect> GLOWING = Holder.direct(new MobEffect("glowing"));

    private MobEffects() {
    }
}
