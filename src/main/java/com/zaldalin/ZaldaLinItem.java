/*
 * Defines a netherite-tier sword with huge main-hand damage and attack speed, a name that shimmers
 * in an animated gradient, and healing for whoever holds it. tryFireBlackHole is the server-side
 * ability: it activates the caller's dormant singularities within reach, or places a new dormant
 * one in front of them if there are none. Both paths share the item cooldown, so a placement locks
 * the ability for 15 ticks and an activation locks it for 200.
 */
package com.zaldalin;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Blackhole Sword.
 * <ul>
 *   <li>Held in either hand, it keeps healing its holder.</li>
 *   <li>Its strikes deal near-infinite damage.</li>
 *   <li>Its ability places a dormant singularity where you're looking, and a
 *       second use activates your dormant singularities nearby.</li>
 * </ul>
 */
public class ZaldaLinItem extends SwordItem {

    /** Near-infinite swing damage. */
    public static final double ATTACK_DAMAGE = 1_000_000_000D;
    public static final double HELD_HEALTH_BONUS = 400.0;
    /** Cooldown in ticks after activating dormant singularities. */
    public static final int ABILITY_COOLDOWN = 200;

    // Blackhole palette.
    public static final int COLOR_ORANGE = 0xF06B1E;
    public static final int COLOR_EMBER = 0xFF5B08;
    public static final int COLOR_MAGENTA = 0x7F0767;
    public static final int COLOR_PURPLE = 0x820B94;
    public static final int COLOR_VIOLET = 0x6B11B3;

    public ZaldaLinItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties.attributes(createBlackholeAttributes()));
    }

    private static ItemAttributeModifiers createBlackholeAttributes() {
        // Both modifiers apply to the main hand only; withTooltip(false) hides the usual attribute
        // lines.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        // The player's base damage of 1 brings the total to ATTACK_DAMAGE.
                        new AttributeModifier(BASE_ATTACK_DAMAGE_ID, ATTACK_DAMAGE - 1.0,
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(BASE_ATTACK_SPEED_ID, 1000.0,
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build()
                .withTooltip(false);
    }

    /** Linear RGB interpolation, returned fully opaque. */
    public static int lerpRgb(int from, int to, float t) {
        // For example, halfway from ember to violet: red 255→107 gives 181, green 91→17 gives 54,
        // and blue 8→179 gives 93.5, truncated to 93.
        return FastColor.ARGB32.color(255,
                (int) Mth.lerp(t, FastColor.ARGB32.red(from), FastColor.ARGB32.red(to)),
                (int) Mth.lerp(t, FastColor.ARGB32.green(from), FastColor.ARGB32.green(to)),
                (int) Mth.lerp(t, FastColor.ARGB32.blue(from), FastColor.ARGB32.blue(to)));
    }

    @Override
    public Component getName(ItemStack stack) {
        String text = "Blackhole Sword";
        MutableComponent name = Component.empty();
        // t cycles from 0 to 1 every 4 seconds of wall-clock time; each letter's phase is 0.055 of
        // a cycle later, so the wave spans about 0.83 of a cycle across the 15 letters and travels
        // along the name.
        float t = (System.currentTimeMillis() % 4000L) / 4000.0F;
        for (int i = 0; i < text.length(); i++) {
            float wave = 0.5F + 0.5F * Mth.sin((t + i * 0.055F) * (Mth.TWO_PI));
            // A wave of 0 gives ember and 1 gives violet; the mask drops the alpha byte that
            // lerpRgb sets, because TextColor takes plain RGB.
            int color = lerpRgb(COLOR_EMBER, COLOR_VIOLET, wave) & 0xFFFFFF;
            name.append(Component.literal(String.valueOf(text.charAt(i)))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(color)).withBold(true)));
        }
        return name;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // The marker carries no data, so a fresh one per call is enough.
        return Optional.of(new BlackholeTooltipData());
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    /** Heals the holder while the sword is in either hand. */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Server only, and only when this exact stack object is in a hand; while below max health,
        // the holder heals 4 per tick, which is 80 per second at 20 ticks per second.
        if (!level.isClientSide && entity instanceof Player player
                && (player.getMainHandItem() == stack || player.getOffhandItem() == stack)
                && player.getHealth() < player.getMaxHealth()) {
            player.heal(4.0F);
        }
    }

    /**
     * Activates the player's dormant singularities within 96 blocks, or, if
     * there are none, places a new dormant one where the player is looking.
     */
    public static void tryFireBlackHole(ServerPlayer player) {
        Item item = ZaldaLinMod.BLACKHOLE_SWORD.get();
        // The sword may be in either hand.
        if (!player.getMainHandItem().is(item) && !player.getOffhandItem().is(item)) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(item)) {
            return;
        }

        Level level = player.level();
        // The box is the player's box inflated 96 blocks each way; only the caller's holes that
        // are still dormant qualify, so active ones are never re-triggered.
        List<BlackHoleEntity> dormant = level.getEntitiesOfClass(BlackHoleEntity.class,
                player.getBoundingBox().inflate(96.0),
                candidate -> candidate.isOwnedBy(player) && !candidate.isActive());
        if (!dormant.isEmpty()) {
            // All matches activate together under a single cooldown.
            for (BlackHoleEntity hole : dormant) {
                hole.activate();
            }
            player.getCooldowns().addCooldown(item, ABILITY_COOLDOWN);
            player.awardStat(Stats.ITEM_USED.get(item));
            return;
        }

        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 reach = eye.add(look.scale(14.0));
        // Casts up to 14 blocks along the look direction, stopping at collision shapes and passing
        // through fluids; on a miss, the location is the end of the ray.
        BlockHitResult hit = level.clip(new ClipContext(eye, reach,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Backs off 1.5 blocks toward the player so the hole sits in open space in front of a
        // surface; with no hit it ends up 12.5 blocks out.
        Vec3 pos = hit.getLocation().subtract(look.scale(1.5));
        BlackHoleEntity hole = new BlackHoleEntity(ZaldaLinMod.BLACK_HOLE.get(), level);
        hole.setPos(pos.x, pos.y, pos.z);
        // Setting the owner spares this player from the pull and lets their next use activate the
        // hole.
        hole.setOwner(player);
        level.addFreshEntity(hole);
        level.playSound(null, pos.x, pos.y, pos.z,
                ZaldaLinMod.SOUND_IMPACT.get(), SoundSource.PLAYERS, 0.8F, 1.6F);
        // A short placement cooldown, and unlike activation it awards no use stat.
        player.getCooldowns().addCooldown(item, 15);
    }
}
