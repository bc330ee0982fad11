/*
 * Defines a netherite-tier sword whose main-hand attack stats come from FallenAngelConfig, whose
 * name is rebuilt from the system clock on every call, and which always glints and offers a
 * tooltip image. Its server-side ability scans a box around the player's view line for the
 * best-aimed living entity. If one qualifies, it creates a BanishmentEntity at that entity's
 * position, sets owner and victim, and adds it to the level; with no qualifying target nothing is
 * spawned.
 */
package com.zaldalin;

import java.util.Optional;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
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
 * The Fallen Angel.
 *
 * Pressing ability picks the entity the player is looking at (server-side) and
 * spawns a {@link BanishmentEntity} at its position.
 */
public class FallenAngelItem extends SwordItem {

    /**
     * The attribute modifiers are attached to the properties before they reach the superclass, so
     * every stack of this item carries them.
     */
    public FallenAngelItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties.attributes(createAttributes()));
    }

    private static ItemAttributeModifiers createAttributes() {
        // The modifiers add to a player's base attack damage of 1.0 and base attack speed of 4.0,
        // so subtracting those bases makes the final values equal the config numbers; for speed,
        // 1.2 - 4.0 = -2.8 is added to 4.0, giving 1.2.
        double damage = FallenAngelConfig.ATTACK_DAMAGE - 1.0;
        double speed = FallenAngelConfig.ATTACK_SPEED - 4.0;
        // withTooltip(false) hides the usual attribute lines.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                        BASE_ATTACK_DAMAGE_ID, damage, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                        BASE_ATTACK_SPEED_ID, speed, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build()
                .withTooltip(false);
    }

    /**
     * A pale bold name with a three-letter red window crawling across it,
     * randomly corrupting letters as it passes. Pure function of the system clock.
     */
    @Override
    public Component getName(ItemStack stack) {
        String text = "Fallen Angel";
        MutableComponent name = Component.empty();
        long ms = System.currentTimeMillis();
        double t = ms / 1000.0;
        // The cast truncates t * 1.4 before the modulo, so the window moves one letter about every
        // 0.71 s. With 12 letters the modulo is 16, giving starts from -2 to 13. For example, at t
        // = 10 s: 14 % 16 - 2 = 12, which is past the last index 11, so no letter is red. Starts
        // of -2, -1, 12 and 13 let the window slide in and out.
        int windowStart = (int) (t * 1.4) % (text.length() + 4) - 2;
        // The seed changes only once per 80 ms, so within that slot the same letters are corrupted
        // in the same way on every call.
        Random rng = new Random(ms / 80L * 7451L);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Spaces are never recoloured or replaced.
            boolean cursed = i >= windowStart && i < windowStart + 3 && c != ' ';
            int color = 0xF2E8DC;
            if (cursed) {
                color = 0xFF2418;
                // Each red letter has a one-in-four chance to be swapped for one of the four
                // characters in the string.
                if (rng.nextFloat() < 0.25f) c = "!?/x".charAt(rng.nextInt(4));
            }
            name.append(Component.literal(String.valueOf(c))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(color)).withBold(true)));
        }
        return name;
    }

    @Override public boolean isFoil(ItemStack stack) { return true; }

    // --- Tooltip ---

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // A fresh marker record is returned on every call.
        return Optional.of(new FallenAngelTooltipData());
    }

    // --- Ability ---

    /** Server-side ability handler. */
    public static void onAbilityPress(ServerPlayer player) {
        Level level = player.level();
        // The lookup runs on the player's own level, so the victim and the rite share that level.
        LivingEntity victim = findAimedEntity(level, player);
        if (victim == null) return; // nothing aimed at — nothing happens

        BanishmentEntity rite = new BanishmentEntity(ZaldaLinMod.BANISHMENT.get(), level);
        // Unlike the Flesh Scythe's eclipse, the rite is placed at the victim, not at the player.
        rite.setPos(victim.getX(), victim.getY(), victim.getZ());
        rite.setOwner(player);
        rite.setVictim(victim);
        level.addFreshEntity(rite);
    }

    /**
     * The living entity the player is looking at: within range along the view
     * line and close enough to it, or null if there is none.
     */
    @Nullable
    private static LivingEntity findAimedEntity(Level level, Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double range = FallenAngelConfig.RANGE;
        // The box spans from the eye to 48 blocks along the look vector and is grown by CORRIDOR +
        // 1 = 5 blocks on every side. It is only a coarse prefilter, and the exact distance tests
        // below decide.
        AABB corridor = new AABB(eye, eye.add(look.scale(range))).inflate(FallenAngelConfig.CORRIDOR + 1.0);

        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        // The filter drops dead entities, spectators, the player and anything allied to the
        // player.
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, corridor,
                e -> e.isAlive() && !e.isSpectator() && e != player && !e.isAlliedTo(player))) {
            // Distances are measured to the middle of the candidate's height, not to its feet.
            Vec3 to = candidate.position().add(0, candidate.getBbHeight() * 0.5, 0).subtract(eye);
            double along = to.dot(look);
            // This drops targets behind the player, closer than 2 blocks along the view, or past
            // RANGE.
            if (along < 2.0 || along > range) continue;
            double perp = to.subtract(look.scale(along)).length();
            // Wider entities get a wider allowance, so a large body can be picked even if its
            // centre sits well off the line.
            if (perp > FallenAngelConfig.CORRIDOR + candidate.getBbWidth()) continue;
            // For example, perp 1 at 20 blocks scores 1 + 1.2 = 2.2, which beats perp 0.5 at 40
            // blocks, scoring 0.5 + 2.4 = 2.9.
            double score = perp + along * 0.06; // mostly off-line distance, nudged toward nearer targets
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        // This is null when no candidate passed both distance tests.
        return best;
    }
}
