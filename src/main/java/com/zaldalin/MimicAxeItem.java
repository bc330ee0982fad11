package com.zaldalin;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

/**
 * MIMIC AXE -- a netherite-tier sword with a shimmering name and no enchantment glint.
 *
 * 8 attack damage but -2.5 attack SPEED = 1.5 attacks/sec.
 *
 * ABILITY: deploys the MAW OF THE ABYSS (see {@code MawOfTheAbyssEntity}) at the player.
 */
public class MimicAxeItem extends SwordItem {
    /** Attack DAMAGE = 8 + 1.0 (the player base) = 9 total. */
    public static final double ATTACK_DAMAGE = 9.0;
    /** Attack SPEED: 4.0 + (-2.5) = 1.5 attacks/sec. */
    public static final double ATTACK_SPEED = 1.5;

    // Palette for the name.
    private static final int GORE = 0x7A1520;
    /**
     * Colour endpoints for the shimmering name.
     */
    private static final int GOLD = 0xE8B84A;

    public MimicAxeItem(Item.Properties properties) {
        // The netherite tier is kept, but the attribute modifiers built below replace the stats.
        super(Tiers.NETHERITE, properties.attributes(createAttributes()));
    }

    private static ItemAttributeModifiers createAttributes() {
        // Modifiers add to the player's base 1.0 damage and 4.0 speed. That gives 9 - 1 = 8 and
        // 1.5 - 4 = -2.5.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                        ATTACK_DAMAGE - 1.0, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID,
                        ATTACK_SPEED - 4.0, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build()
                .withTooltip(false); // hide the vanilla "When in Main Hand" stat block
    }

    @Override
    public Component getName(ItemStack stack) {
        // Per-character bold shimmer between GORE and GOLD, driven by wall-clock time.
        String name = "Mimic Axe";
        MutableComponent out = Component.empty();
        // Wall-clock seconds, so the shimmer runs even while the game is paused.
        double t = System.currentTimeMillis() / 1000.0;
        for (int i = 0; i < name.length(); i++) {
            // Each letter lags 0.7 radians behind the one before. The full cycle takes about 3.14
            // seconds.
            float k = Mth.clamp(0.5F + 0.5F * Mth.sin((float) (t * 2.0) - i * 0.7F), 0F, 1F);
            int c = RageWithinItem.lerpRgb(GORE, GOLD, k);
            out.append(Component.literal(String.valueOf(name.charAt(i)))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(c)).withBold(true)));
        }
        return out;
    }

    /** Never wears the vanilla enchantment glint. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    // =====================================================================
    // Ability
    // =====================================================================

    /** Spawns the {@link MawOfTheAbyssEntity} at the player unless one already exists within 256
     *  blocks, and briefly slows the player. */
    public static void onAbilityPress(ServerPlayer player) {
        Level level = player.level();
        // Only one Maw may exist within 256 blocks of the player, whoever owns it.
        if (!level.getEntitiesOfClass(MawOfTheAbyssEntity.class, player.getBoundingBox().inflate(256)).isEmpty()) return;
        MawOfTheAbyssEntity maw = new MawOfTheAbyssEntity(ZaldaLinMod.MAW_OF_THE_ABYSS.get(), level);
        // Spawned at the player's feet, not their eyes.
        maw.setPos(player.getX(), player.getY(), player.getZ());
        maw.setOwner(player);
        maw.setFacingYaw(player.getYRot());
        level.addFreshEntity(maw);
        // 8 ticks of Slowness at amplifier 10, with no ambient flag and no particles.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 8, 10, false, false));
    }
}
