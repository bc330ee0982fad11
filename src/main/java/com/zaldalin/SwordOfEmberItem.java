/*
 * Defines a netherite-tier sword whose main-hand attributes carry a huge flat damage bonus and a
 * reduced attack speed, with modifier lines hidden from the tooltip. Its display name is rebuilt
 * on each call as per-letter colours that travel along a sine wave driven by wall-clock time.
 * getTooltipImage hands the client a SolarTooltipData marker for the custom tooltip, and the
 * static onAbilityPress, called with a server player, spawns a SolarDescentEntity owned by and
 * aimed like that player.
 */
package com.zaldalin;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * <b>Sword of Ember</b> — netherite-tier blade with enormous attack damage.
 * Its custom tooltip shows the <b>Solar Descent</b> ability.
 */
public class SwordOfEmberItem extends SwordItem {

    public SwordOfEmberItem(Item.Properties properties) {
        // The attributes are set on the properties before the super call, so they replace the ones
        // those properties carried.
        super(Tiers.NETHERITE, properties.attributes(createAttributes()));
    }

    private static ItemAttributeModifiers createAttributes() {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                        BASE_ATTACK_DAMAGE_ID,
                        // Obscene raw damage in the vanilla ADD stage.
                        999_999_999_998.0,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                        BASE_ATTACK_SPEED_ID,
                        -3.0,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build().withTooltip(false);
    }

    /** Animated red-to-orange gradient. */
    @Override
    public Component getName(ItemStack stack) {
        String text = "Sword of Ember";
        MutableComponent name = Component.empty();
        // Wall-clock seconds, so the animation keeps moving while the game is paused.
        double t = java.lang.System.currentTimeMillis() / 1000.0;
        for (int i = 0; i < text.length(); i++) {
            // Each letter lags the previous one by 0.55 radians, so the colour pattern sweeps
            // along the name.
            float wave = net.minecraft.util.Mth.sin((float) (t * 3.4) - i * 0.55F);
            // Mostly deep red; brief flashes of full orange at the wave crest.
            float f = wave > 0.7F ? 1.0F : 0.3F + 0.3F * wave;
            int color = RageWithinItem.lerpRgb(0xD41E08, 0xFF8A2E,
                    net.minecraft.util.Mth.clamp(f, 0.0F, 1.0F));
            // One component per character, each bold and coloured on its own.
            name.append(Component.literal(String.valueOf(text.charAt(i)))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(color)).withBold(true)));
        }
        return name;
    }

    /** Enables the custom Solar Descent tooltip. */
    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new SolarTooltipData());
    }

    /**
     * Called server-side when the ability is triggered. Spawns a
     * {@link SolarDescentEntity} at the player, aimed along their view.
     */
    public static void onAbilityPress(ServerPlayer player) {
        Level level = player.level();
        SolarDescentEntity sun = new SolarDescentEntity(
                ZaldaLinMod.SOLAR_DESCENT.get(), level);
        // The projectile starts at the player's feet and takes its direction from their yaw and
        // pitch.
        sun.setPos(player.getX(), player.getY(), player.getZ());
        sun.setOwner(player);
        sun.setAim(player.getYRot(), player.getXRot());
        level.addFreshEntity(sun);

        // A volume of 4.0 stretches the sound's hearing range to about four times the default
        // distance.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ZaldaLinMod.SOUND_SOLAR_INVOKE.get(), SoundSource.PLAYERS, 4.0F, 1.0F);
    }
}
