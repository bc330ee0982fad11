/*
 * Defines a netherite-tier sword with fixed main-hand stats, an animated name, a tooltip image and
 * no glint, plus the static leech routine that FleshLeechHandler runs in place of normal damage.
 * Each leech plays blood particles and a sound, then moves two points of maximum health from
 * target to attacker. It does this by rewriting one accumulated permanent modifier on each side.
 * The server-side ability spawns a CrimsonEclipseEntity at the player, aimed at the best target
 * within an 80-block view corridor, unless another eclipse already exists within 256 blocks.
 */
package com.zaldalin;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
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

import org.joml.Vector3f;

/**
 * The Flesh Scythe.
 *
 * Every hit steals two points of maximum health from the victim and grants them
 * to the attacker, both as permanent modifiers. The ability summons a
 * {@link CrimsonEclipseEntity} against the aimed target.
 */
public class FleshScytheItem extends SwordItem {

    /**
     * These are the final values a wielder sees; createAttributes subtracts the base values to
     * build the modifiers.
     */
    public static final double ATTACK_DAMAGE = 1000.0;
    public static final double ATTACK_SPEED = 1.6;

    /**
     * The two end colours of the name's pulse, blended in getName.
     */
    private static final int FLESH = 0x9E1B2E;
    private static final int BONE = 0xD8C9B4;

    /** The two modifiers this class owns; summed and replaced on each steal. */
    private static final ResourceLocation DRAINED_ID =
            ResourceLocation.fromNamespaceAndPath("zaldalin", "flesh_drained");
    /**
     * STOLEN_ID marks the gain on attackers, and DRAINED_ID marks the loss on victims. Because
     * each steal removes and re-adds its modifier, an entity holds one modifier per id, carrying
     * the running total.
     */
    private static final ResourceLocation STOLEN_ID =
            ResourceLocation.fromNamespaceAndPath("zaldalin", "flesh_stolen");

    /** Two health points (one heart) per steal. */
    private static final double HEART = 2.0;

    /**
     * Dark red dust at size 1.3, sprayed over the upper part of the target.
     */
    private static final DustParticleOptions BLOOD_SPRAY =
            new DustParticleOptions(new Vector3f(0.55f, 0.03f, 0.06f), 1.3f);

    public FleshScytheItem(Item.Properties properties) {
        // The attribute modifiers are attached to the properties before they reach the superclass.
        super(Tiers.NETHERITE, properties.attributes(createAttributes()));
    }

    /** A hit: blood burst and sound, then the steal. */
    public static void leech(ServerLevel server, LivingEntity target, LivingEntity attacker) {
        // Blood spray and damage indicators
        server.sendParticles(BLOOD_SPRAY,
                target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(),
                28, target.getBbWidth() * 0.45, target.getBbHeight() * 0.3, target.getBbWidth() * 0.45, 0.08);
        // Six damage-indicator particles at mid-height add to the dust burst.
        server.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                6, 0.2, 0.2, 0.2, 0.15);
        // Low-pitched squelch
        server.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.SLIME_BLOCK_HIT, SoundSource.PLAYERS, 1.0F, 0.55F);
        // The particles and sound above play even when the steal below stops early.
        stealHeart(server, target, attacker);
    }

    private static void stealHeart(ServerLevel server, LivingEntity target, LivingEntity attacker) {
        // Either lookup is null for an entity without a max-health attribute; the check below then
        // skips the steal.
        AttributeInstance targetMax = target.getAttribute(Attributes.MAX_HEALTH);
        AttributeInstance attackerMax = attacker.getAttribute(Attributes.MAX_HEALTH);
        if (targetMax == null || attackerMax == null) return;
        // A target whose maximum is 2 or less loses nothing, so the steal never takes the maximum
        // to zero or below. A maximum of 3 still drops to 1.
        if (targetMax.getValue() <= HEART) return; // never drain a target down to zero

        // Torn from the victim...
        AttributeModifier drained = targetMax.getModifier(DRAINED_ID);
        // The total grows more negative with each steal: -2 after the first, -4 after the second,
        // and so on.
        double drainedTotal = (drained != null ? drained.amount() : 0.0) - HEART;
        // Removing the old modifier first leaves just one DRAINED_ID modifier, which carries the
        // whole running total.
        targetMax.removeModifier(DRAINED_ID);
        // Permanent modifiers are kept when the entity is saved, so the loss outlasts a reload.
        targetMax.addPermanentModifier(new AttributeModifier(
                DRAINED_ID, drainedTotal, AttributeModifier.Operation.ADD_VALUE));
        // Clamp current health to the lowered maximum
        if (target.getHealth() > targetMax.getValue()) target.setHealth((float) targetMax.getValue());

        // ...and granted to the attacker
        AttributeModifier stolen = attackerMax.getModifier(STOLEN_ID);
        // The attacker's total grows in step: +2, then +4, and so on.
        double stolenTotal = (stolen != null ? stolen.amount() : 0.0) + HEART;
        // As on the victim side, the old modifier goes first so the new total replaces it.
        attackerMax.removeModifier(STOLEN_ID);
        attackerMax.addPermanentModifier(new AttributeModifier(
                STOLEN_ID, stolenTotal, AttributeModifier.Operation.ADD_VALUE));
        // Healing by the same 2 points fills the space just added. For example, at 20/20 with the
        // maximum raised to 22, health becomes 22/22.
        attacker.heal((float) HEART); // the new space, already filled

        // Three heart particles rise above the attacker's head to mark the gain.
        server.sendParticles(ParticleTypes.HEART,
                attacker.getX(), attacker.getY() + attacker.getBbHeight() + 0.3, attacker.getZ(),
                3, 0.3, 0.2, 0.3, 0.0);
        // The pickup sound at pitch 0.6 plays at the attacker, not at the target.
        server.playSound(null, attacker.getX(), attacker.getY(), attacker.getZ(),
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.7F, 0.6F);
    }

    /**
     * Base player attack damage is 1.0 and base attack speed is 4.0. The ADD_VALUE modifiers of
     * 999 and -2.4 therefore give final values of 1000 and 1.6.
     */
    private static ItemAttributeModifiers createAttributes() {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                        BASE_ATTACK_DAMAGE_ID, ATTACK_DAMAGE - 1.0, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                        BASE_ATTACK_SPEED_ID, ATTACK_SPEED - 4.0, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build()
                .withTooltip(false); // the tooltip image speaks for it
    }

    /** Letters pulse between flesh and bone colours. */
    @Override
    public Component getName(ItemStack stack) {
        String text = "Flesh Scythe";
        MutableComponent name = Component.empty();
        double t = System.currentTimeMillis() / 1000.0;
        for (int i = 0; i < text.length(); i++) {
            // Two sine waves of different speed and a per-letter phase offset make the colour
            // ripple along the name. Their amplitudes sum to 0.5, so the pulse swings around 0.5
            // between 0 and 1.
            float pulse = 0.5f + 0.35f * Mth.sin((float) (t * 2.2) + i * 0.9f)
                    + 0.15f * Mth.sin((float) (t * 5.0) + i * 0.4f);
            // The clamp holds the pulse to 0 through 1 before it is scaled.
            pulse = Mth.clamp(pulse, 0f, 1f);
            // Scaling by 0.55 means the blend factor passed to lerpRgb never exceeds 0.55.
            int color = RageWithinItem.lerpRgb(FLESH, BONE, pulse * 0.55f);
            name.append(Component.literal(String.valueOf(text.charAt(i)))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(color)).withBold(true)));
        }
        return name;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // A fresh marker record is returned on every call.
        return Optional.of(new FleshTooltipData());
    }

    /** No enchantment glint. */
    @Override public boolean isFoil(ItemStack stack) { return false; }

    // --- Ability ---

    /** Server-side ability handler. */
    public static void onAbilityPress(ServerPlayer player) {
        // This runs on the player's own level; the eclipse is spawned there too.
        Level level = player.level();
        // Only one eclipse within 256 blocks at a time.
        if (!level.getEntitiesOfClass(CrimsonEclipseEntity.class,
                player.getBoundingBox().inflate(256.0)).isEmpty()) return;
        // With no aimed target, nothing is spawned.
        LivingEntity victim = findAimedEntity(level, player);
        if (victim == null) return;

        CrimsonEclipseEntity eclipse = new CrimsonEclipseEntity(ZaldaLinMod.CRIMSON_ECLIPSE.get(), level);
        // The eclipse starts at the player rather than at the victim.
        eclipse.setPos(player.getX(), player.getY(), player.getZ());
        eclipse.setOwner(player);
        eclipse.setVictim(victim);
        level.addFreshEntity(eclipse);
    }

    /**
     * The living entity nearest the center of view, within 80 blocks, or null.
     * Uses a tighter corridor than the Fallen Angel's.
     */
    @Nullable
    private static LivingEntity findAimedEntity(Level level, Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double range = 80.0;
        // The box spans 80 blocks along the look vector and is grown by 3 blocks on each side. It
        // is only a coarse prefilter before the exact tests below.
        AABB corridor = new AABB(eye, eye.add(look.scale(range))).inflate(3.0);

        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class, corridor,
                e -> e.isAlive() && !e.isSpectator() && e != player && !e.isAlliedTo(player))) {
            // Distances are measured to the middle of the candidate's height.
            Vec3 to = candidate.position().add(0, candidate.getBbHeight() * 0.5, 0).subtract(eye);
            double along = to.dot(look);
            // This drops targets behind the player, closer than 2 blocks along the view, or beyond
            // 80.
            if (along < 2.0 || along > range) continue;
            double perp = to.subtract(look.scale(along)).length();
            // The off-line allowance is 2.5 blocks plus the candidate's width.
            if (perp > 2.5 + candidate.getBbWidth()) continue; // tighter than the Angel's gaze
            // For example, perp 1 at 10 blocks scores 3 + 0.5 = 3.5, while perp 0.3 at 70 blocks
            // scores 0.9 + 3.5 = 4.4, so the nearer one wins here.
            double score = perp * 3.0 + along * 0.05; // closeness to the center ray outweighs distance
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        // This is null when nothing passes both distance tests.
        return best;
    }
}
