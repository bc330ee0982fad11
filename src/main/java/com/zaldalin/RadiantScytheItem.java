package com.zaldalin;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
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
 * The Radiant Scythe.
 *
 * Its ability summons the World's End at the player.
 *
 * Lorebound phrases occasionally appear on its hits.
 */
public class RadiantScytheItem extends SwordItem {

    // Weapon stats
    public static final double ATTACK_DAMAGE = 12.0D;
    public static final double ATTACK_SPEED = 1.6D;

    // Aesthetic palette: dark base, radiant green, pale glint
    private static final int DARK = 0x1B2A24;
    private static final int RADIANT = 0x64F0B4;
    private static final int GLINT = 0xE8FFD8;

    // Lorebound lines. They appear in the action bar, in rotation,
    // on roughly 1/3 of hits.
    private static final String[] HIT_LINES = {
        "§a\"was that supposed to hurt me?\"",
        "§a\"another one for the harvest.\"",
        "§a\"you're all so fragile.\"",
        "§a\"i've reaped better.\""
    };
    /**
     * One item instance serves every stack, so this cursor and its rotation are shared by all
     * players holding the scythe.
     */
    private int hitCursor;

    public RadiantScytheItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties.attributes(createAttributes()));
    }

    /**
     * The modifiers add to the player's base values of 1 damage and 4 speed, so 12 - 1 = 11 and
     * 1.6 - 4 = -2.4 give totals of 12 and 1.6 in the main hand.
     */
    private static ItemAttributeModifiers createAttributes() {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(BASE_ATTACK_DAMAGE_ID, ATTACK_DAMAGE - 1, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(BASE_ATTACK_SPEED_ID, ATTACK_SPEED - 4, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build().withTooltip(false);
    }

    // ---- Visual: "Radiant Scythe" with a moving radiant-to-glint shine ----

    @Override
    public Component getName(ItemStack stack) {
        String text = "Radiant Scythe";
        MutableComponent name = Component.empty();
        // Wall-clock seconds, so the shine moves only because the name is rebuilt each time it is
        // fetched.
        double t = System.currentTimeMillis() / 1000.0;
        for (int i = 0; i < text.length(); i++) {
            // The sine phase drops 0.5 per letter, so the bright band slides along the name.
            // Squaring in the lerp keeps most letters near RADIANT: shine 0.5 gives 0.25.
            float shine = Mth.clamp(0.5F + 0.5F * Mth.sin((float) (t * 2.2) - i * 0.5F), 0f, 1f);
            int color = RageWithinItem.lerpRgb(RADIANT, GLINT, shine * shine);
            name.append(Component.literal(String.valueOf(text.charAt(i)))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(color)).withBold(true)));
        }
        return name;
    }

    // No enchantment glint: the name is shown by itself, without the foil.
    @Override
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    // ---- Custom tooltip ----

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new RadiantTooltipData());
    }

    // ---- Lorebound speech (occasional, on landing a hit; no cooldown) ----

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only server-side players get a line, with one chance in three per hit.
        if (attacker instanceof ServerPlayer player && player.getRandom().nextInt(3) == 0) {
            String line = HIT_LINES[hitCursor++ % HIT_LINES.length];
            player.displayClientMessage(Component.literal(line), true); // true = action bar
        }
        return super.hurtEnemy(stack, target, attacker);
    }

    /**
     * Fired from the ability press. Summons a World's End at the player, unless one
     * already exists within 256 blocks.
     */
    public static void onAbilityPress(ServerPlayer player) {
        Level level = player.level();
        // The inflated box is a cube reaching 256 blocks along each axis, and only the player's
        // level is searched.
        if (!level.getEntitiesOfClass(WorldEndEntity.class,
                player.getBoundingBox().inflate(256.0)).isEmpty()) return; // already active
        WorldEndEntity end = new WorldEndEntity(ZaldaLinMod.WORLD_END.get(), level);
        end.setPos(player.getX(), player.getY(), player.getZ());
        end.setOwner(player);
        level.addFreshEntity(end);
    }

}
