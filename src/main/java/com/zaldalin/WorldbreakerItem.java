/*
 * A sword item whose attack attributes are set from WorldbreakerConfig. Its bold name shifts
 * through colours over time, it always has the enchantment glint, and it asks for a custom tooltip
 * image. onAbilityPress spawns a RiftEntity two blocks in front of a server player, carrying the
 * owner and the facing yaw.
 */
package com.zaldalin;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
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
import net.minecraft.world.phys.Vec3;

public class WorldbreakerItem extends SwordItem {

    public WorldbreakerItem(Item.Properties properties) {
        // The wooden tier only supplies the sword base; the attribute component passed in sets the
        // damage and speed.
        super(Tiers.WOOD, properties.attributes(createAttributes()));
    }

    /**
     * The modifiers are additive on top of the player's base values of 1 damage and 4 speed, so
     * the totals match the config; for example 4 + (1.6 - 4) gives a speed of 1.6.
     * withTooltip(false) hides the default attribute lines.
     */
    private static ItemAttributeModifiers createAttributes() {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(BASE_ATTACK_DAMAGE_ID, WorldbreakerConfig.ATTACK_DAMAGE - 1.0d, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(BASE_ATTACK_SPEED_ID, WorldbreakerConfig.ATTACK_SPEED - 4.0d, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build()
                .withTooltip(false);
    }

    @Override
    public Component getName(ItemStack stack) {
        String label = "World Slasher";
        MutableComponent out = Component.empty();
        // The time is read on every call, so the colours change each time the name is shown.
        double t = System.currentTimeMillis() / 1000.0D;
        for (int i = 0; i < label.length(); i++) {
            // The hue drifts by 0.28 per second, and each later letter lags by 0.055, so the
            // colour ripples along the text.
            float hue = (float) (t * 0.28D) - i * 0.055f;
            int rgb = RageWithinItem.hsv(hue, 0.72f, 1.0f);
            out.append(Component.literal(String.valueOf(label.charAt(i)))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb)).withBold(true)));
        }
        return out;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new WorldbreakerTooltipData());
    }

    public static void onAbilityPress(ServerPlayer player) {
        Level level = player.level();
        float yaw = player.getYRot();
        // A flat forward vector from the yaw only, ignoring pitch: yaw 0 gives (0, 0, 1), and yaw
        // 90 gives (-1, 0, 0).
        Vec3 dir = new Vec3(-Mth.sin(yaw * Mth.DEG_TO_RAD), 0.0D, Mth.cos(yaw * Mth.DEG_TO_RAD));
        Vec3 start = player.position().add(dir.scale(2.0D));

        RiftEntity rift = new RiftEntity(ZaldaLinMod.RIFT.get(), level);
        // X and Z are two blocks ahead; Y stays at the player's feet.
        rift.setPos(start.x, player.getY(), start.z);
        rift.setOwner(player);
        rift.setCastYaw(yaw);
        level.addFreshEntity(rift);
    }
}
