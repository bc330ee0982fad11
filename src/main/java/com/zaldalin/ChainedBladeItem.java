/*
 * A netherite-tier sword whose main-hand attribute modifiers add a very large attack damage bonus
 * and lower the attack speed, with those lines kept out of the tooltip. Its display name is
 * rebuilt letter by letter from the wall clock on each call, so a highlight travels along the
 * text. It also supplies a ChainedTooltipData image and never shows the enchantment glint. The
 * server-side entry point onAbilityPress uses findAimedEntity to pick the living entity nearest
 * the player's line of sight, then spawns a MoonfallEntity at it with the player as owner and that
 * entity as victim.
 */
package com.zaldalin;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Chained Blade. Its ability drops a MoonfallEntity onto the entity the
 * player is looking at.
 */
public class ChainedBladeItem extends SwordItem {

    public ChainedBladeItem(Item.Properties properties) {
        // The modifiers are attached to the properties before they reach the superclass, so they
        // become part of the item's default properties.
        super(Tiers.NETHERITE, properties
                .attributes(createAttributes()));
    }

    private static ItemAttributeModifiers createAttributes() {
        // Both modifiers use ADD_VALUE in the main hand only, so they apply only while the sword
        // is held there. With the player's base attack speed of 4.0, the -2.6 leaves 1.4 attacks
        // per second. withTooltip(false) hides these attribute lines from the tooltip.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(BASE_ATTACK_DAMAGE_ID, 999999.0,
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(BASE_ATTACK_SPEED_ID, -2.6,
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build()
                .withTooltip(false);
    }

    // "Chained Blade" — a bright wave flashes along the lettering.
    @Override
    public Component getName(ItemStack stack) {
        String text = "Chained Blade";
        MutableComponent name = Component.empty();
        // Seconds taken from the wall clock rather than game ticks, so the wave advances with real
        // time and can differ between two calls in the same tick.
        double t = System.currentTimeMillis() / 1000.0;
        for (int i = 0; i < text.length(); i++) {
            // Each letter is offset by 0.7 radians against a time term of 2.6 radians per second,
            // so the sine peak walks from letter to letter along the text.
            float crawl = Mth.sin((float) (t * 2.6) - i * 0.7f);
            // Above 0.55 a letter is fully lit. Otherwise its brightness stays in a dim band from
            // 0.25 up to about 0.44. For example, crawl 0.3 gives 0.25 + 0.105 = 0.355, and any
            // negative crawl gives 0.25.
            float f = crawl > 0.55f ? 1.0f : 0.25f + 0.35f * Math.max(0f, crawl);
            // The clamp keeps the blend factor within 0 to 1 before interpolating from the first
            // colour toward the second.
            int color = RageWithinItem.lerpRgb(0x6E6472, 0xFFA028, Mth.clamp(f, 0f, 1f));
            name.append(Component.literal(String.valueOf(text.charAt(i)))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(color)).withBold(true)));
        }
        return name;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // A new, empty record is returned on every call; it carries no stack data, so every stack
        // gets the same tooltip image.
        return Optional.of(new ChainedTooltipData());
    }

    /** Never foil. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    // =========================================================================
    //  Ability — find the entity under the crosshair, drop
    //  a MoonfallEntity on it.
    // =========================================================================

    public static void onAbilityPress(ServerPlayer player) {
        // Nothing happens when no entity is aimed at. Otherwise the Moonfall is placed at the
        // victim's feet and given its owner and victim before addFreshEntity adds it to the level,
        // so both are set before it first ticks.
        Level level = player.level();
        LivingEntity victim = findAimedEntity(level, player);
        if (victim == null) return;

        MoonfallEntity fall = new MoonfallEntity(ZaldaLinMod.MOONFALL.get(), level);
        fall.setPos(victim.getX(), victim.getY(), victim.getZ());
        fall.setOwner(player);
        fall.setVictim(victim);
        level.addFreshEntity(fall);
    }

    /**
     * Returns the living entity closest to the player's line of sight within
     * a 48-block range, or null. The entity whose body center is nearest the
     * ray wins, with a slight preference for closer ones.
     */
    @Nullable
    private static LivingEntity findAimedEntity(Level level, Player player) {
        // The eye position and the unit look vector define the aim ray. The search box spans from
        // the eye to the point 48 blocks along the ray and is grown by 4 blocks on every side, so
        // entities just off the ray are still gathered.
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double range = 48.0;
        AABB search = new AABB(eye, eye.add(look.scale(range))).inflate(4.0);

        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity cand : level.getEntitiesOfClass(LivingEntity.class, search,
                e -> e.isAlive() && !e.isSpectator() && e != player
                        && !e.isAlliedTo(player))) {
            // Distance of the entity's center along the ray
            Vec3 toEntity = cand.position().add(0, cand.getBbHeight() * 0.5, 0).subtract(eye);
            // Projecting onto the look vector gives how far ahead of the eye the body center lies.
            // Negative values are behind the player, and anything under 2 blocks is too close to
            // count.
            double along = toEntity.dot(look);
            if (along < 2.0 || along > range) continue; // must be roughly in front
            // This is the perpendicular distance from the body center to the ray. Wider mobs get
            // more tolerance: an entity of width 0.6 is accepted up to 3.6 blocks off the ray.
            double dist = toEntity.subtract(look.scale(along)).length();
            if (dist > 3.0 + cand.getBbWidth()) continue; // not looking at it
            // Prefer the one nearest the ray
            double score = dist + along * 0.06;
            if (score < bestScore) {
                bestScore = score;
                best = cand;
            }
        }
        return best;
    }
}
