/*
 * Implements an axe whose ability key alternates, per player, between a short spark strike and
 * summoning a ThunderstormEntity. onAbilityPress flips a flag kept by player UUID in a static map,
 * then calls staticJab or summonThunderfall. Both aim through findAimedEntity and fall back to a
 * block raycast along the look direction; summonThunderfall then drops the chosen point onto the
 * ground with groundBelow. getName rebuilds a per-letter coloured name from the wall clock on each
 * call, and the attribute modifiers are fixed once in the constructor.
 */
package com.zaldalin;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Lightning Core Axe — a netherite-tier axe with 9998 bonus attack damage and
 * a flickering storm-coloured name.
 *
 * The ability key alternates between:
 *   - Static Jab: a short spark arc to the aimed mob or block, dealing light
 *     damage and freezing the mob, with a Zap Fizzle at the hit point.
 *   - Thunderfall: spawns a ThunderstormEntity on the ground at the aimed spot.
 */
public class LightningCoreAxeItem extends AxeItem {
    /** Per-player alternation for the ability key. true=Thunderfall, false=Static Jab. */
    private static final Map<UUID, Boolean> NEXT_IS_THUNDERFALL =
            new HashMap<>();

    public LightningCoreAxeItem(Item.Properties properties) {
        // The modifiers are attached to the properties before the super call, so every stack of
        // this item carries them by default.
        super(Tiers.NETHERITE, properties.attributes(createAttributes()));
    }

    /**
     * Player base attack damage is 1 and base attack speed is 4, so subtracting those makes the
     * final stats equal the config values. withTooltip(false) hides the vanilla attribute lines.
     */
    private static ItemAttributeModifiers createAttributes() {
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                        BASE_ATTACK_DAMAGE_ID, ThunderfallConfig.ATTACK_DAMAGE - 1.0,
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                        BASE_ATTACK_SPEED_ID, ThunderfallConfig.ATTACK_SPEED - 4.0, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build()
                .withTooltip(false);
    }

    @Override
    public Component getName(ItemStack stack) {
        // Each letter flickers independently between a dull storm blue and
        // bright white, like lightning behind a thunderhead.
        String name = "Lightning Core Axe";
        MutableComponent out = Component.empty();
        // t is in seconds, and each call reads the clock again, so the name animates as it is
        // redrawn. Each letter gets its own phase from i. The product of the two sines lies in
        // [-1, 1]: above 0.55 the letter goes fully white, otherwise bright = 0.25 + 0.2s, which
        // stays between 0.05 and 0.36. For example, s = 0 gives 0.25, a quarter of the way from
        // blue to white.
        double t = System.currentTimeMillis() / 1000.0;
        for (int i = 0; i < name.length(); i++) {
            float s = Mth.sin((float) (t * 11.0) + i * 3.7f)
                    * Mth.sin((float) (t * 17.0) + i * 1.3f);
            float bright = s > 0.55f ? 1.0f : 0.25f + 0.2f * s;
            int rgb = RageWithinItem.lerpRgb(0x5BBCF4, 0xFFFFFF,
                    Mth.clamp(bright, 0, 1));
            out.append(Component.literal(
                            String.valueOf(name.charAt(i)))
                    .setStyle(Style.EMPTY.withColor(TextColor
                            .fromRgb(rgb)).withBold(true)));
        }
        return out;
    }

    @Override
    public Optional<TooltipComponent>
            getTooltipImage(ItemStack stack) {
        // A new StormTooltipData is returned for any stack; the stack itself is not read.
        return Optional.of(new StormTooltipData());
    }

    public static void onAbilityPress(ServerPlayer player) {
        // A player with no entry defaults to false, so their first press is Static Jab. The
        // inverted flag is stored before acting, so the next press takes the other branch.
        boolean thunderfallTurn = NEXT_IS_THUNDERFALL.getOrDefault(player.getUUID(), false);
        NEXT_IS_THUNDERFALL.put(player.getUUID(), !thunderfallTurn);
        if (thunderfallTurn) summonThunderfall(player);
        else staticJab(player);
    }

    /** Phase 1 — damages and freezes the aimed mob (or just hits the aimed
     *  block), draws a short spark arc to the hit point and plays the Zap
     *  Fizzle there. */
    private static void staticJab(ServerPlayer player) {
        Level level = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double reach = 30.0;

        // Static Jab aims through a narrower corridor (2.5) than Thunderfall (4.0) and over a
        // fixed 30-block reach.
        LivingEntity target = findAimedEntity(level, player, eye, look, reach, 2.5);
        Vec3 hitPos;
        if (target != null) {
            // The spark and sound aim at the target's mid-height, not its feet.
            hitPos = target.position().add(0, target.getBbHeight() * 0.5, 0);
            target.hurt(level.damageSources().indirectMagic(player, player), 5.0F);
            StaticLockHandler.freeze(target, ThunderfallConfig.FREEZE_TICKS);
        } else {
            Vec3 end = eye.add(look.scale(reach));
            BlockHitResult blockHit = level.clip(new ClipContext(
                    eye, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player));
            // On a miss the arc ends in open air at full reach.
            hitPos = blockHit.getType() == HitResult.Type.MISS ? end : blockHit.getLocation();
        }

        if (level instanceof ServerLevel sl) {
            // A single short spark arc from the axe head to the hit point; the
            // jitter is re-rolled every third step and fades out at both ends.
            Vec3 start = eye.add(look.scale(1.2)).add(0, -0.3, 0);
            Vec3 to = hitPos.subtract(start);
            double dist = to.length();
            // Uses at least 6 segments, about 1.5 per block; a 10-block distance gives 15 segments
            // and 16 sparks.
            int segs = Math.max(6, (int) (dist * 1.5));
            Vec3 offset = Vec3.ZERO;
            for (int i = 0; i <= segs; i++) {
                double f = (double) i / segs;
                Vec3 base = start.add(to.scale(f));
                // The jitter is re-rolled at i = 0, 3, 6 and so on, up to ±0.3 per axis, so
                // neighbouring sparks share an offset and the arc looks kinked rather than noisy.
                if (i % 3 == 0) {
                    offset = new Vec3(
                            (sl.random.nextDouble() - 0.5) * 0.6,
                            (sl.random.nextDouble() - 0.5) * 0.6,
                            (sl.random.nextDouble() - 0.5) * 0.6);
                }
                // sin(f·π) is 0 at both ends, so the arc starts exactly at the axe head and ends
                // on hitPos.
                Vec3 mid = base.add(offset.scale(Math.sin(f * Math.PI)));
                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        mid.x, mid.y, mid.z, 1, 0, 0, 0, 0);
            }
            // Small smoke puff at the hit point and a spark at the axe head.
            sl.sendParticles(ParticleTypes.SMOKE,
                    hitPos.x, hitPos.y, hitPos.z, 6, 0.15, 0.15, 0.15, 0.01);
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    start.x, start.y - 0.4, start.z, 1, 0, 0, 0, 0);
        }

        level.playSound(null, hitPos.x, hitPos.y, hitPos.z, ZaldaLinMod.SOUND_ZAP_FIZZLE.get(),
                SoundSource.PLAYERS, 1.2f, 1.0f);
    }

    /** Phase 2 — Thunderfall: spawns a thunderstorm on the ground at the aimed spot. */
    private static void summonThunderfall(ServerPlayer player) {
        Level level = player.level();
        Vec3 center = findStormTarget(level, player);

        ThunderstormEntity storm = new ThunderstormEntity(ZaldaLinMod.THUNDERSTORM.get(), level);
        // Position and owner are set before addFreshEntity, so the storm enters the level fully
        // configured.
        storm.setPos(center.x, center.y, center.z);
        storm.setOwner(player);
        level.addFreshEntity(storm);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ZaldaLinMod.SOUND_STORM_CHARGE.get(), SoundSource.PLAYERS, 2.2f, 1.0f);
    }

    private static Vec3 findStormTarget(Level level, Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double reach = ThunderfallConfig.RANGE;
        LivingEntity target = findAimedEntity(level, player, eye, look, reach, 4.0);
        if (target != null) return groundBelow(level, target.position());
        Vec3 end = eye.add(look.scale(reach));
        BlockHitResult blockHit = level.clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        Vec3 hitPos = blockHit.getType() == HitResult.Type.MISS ? end : blockHit.getLocation();
        return groundBelow(level, hitPos);
    }

    @Nullable
    private static LivingEntity findAimedEntity(Level level, Player player,
                                                Vec3 eye, Vec3 look, double reach, double corridor) {
        // The box spans the whole aim segment, widened by the corridor plus one block, so that
        // mobs beside the line near either end are still candidates for the exact test below.
        AABB search = new AABB(eye, eye.add(look.scale(reach))).inflate(corridor + 1.0);
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, search,
                e -> e.isAlive() && !e.isSpectator() && e != player && !e.isAlliedTo(player))) {
            // along projects the vector to the mob's centre onto the look vector, giving its
            // distance down the aim line. Mobs closer than 2 blocks or beyond reach are skipped.
            Vec3 toE = e.position().add(0, e.getBbHeight() * 0.5, 0).subtract(eye);
            double along = toE.dot(look);
            if (along < 2.0 || along > reach) continue;
            // perp is the sideways distance from the aim line. The allowance grows with the mob's
            // width, so wide mobs are easier to hit.
            double perp = toE.subtract(look.scale(along)).length();
            if (perp > corridor + e.getBbWidth()) continue;
            // Prefer targets closest to the aim line, slightly favouring nearer ones.
            double score = perp + along * 0.06;
            if (score < bestScore) { bestScore = score; best = e; }
        }
        return best;
    }

    private static Vec3 groundBelow(Level level, Vec3 from) {
        // Walks down one block at a time until the block below has a collision shape, stopping
        // after 48 steps or at the minimum build height. For example, starting at y = 70.4 above
        // ground whose top block is y = 64 returns y = 65. If no ground is found within 48 blocks,
        // the point simply ends up 48 blocks lower.
        BlockPos.MutableBlockPos pos = BlockPos.containing(from).mutable();
        int dropLimit = 48;
        for (int i = 0; i < dropLimit && pos.getY() > level.getMinBuildHeight(); i++) {
            if (!level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty()) break;
            pos.move(0, -1, 0);
        }
        // x and z are kept from the input point, not snapped to the block centre.
        return new Vec3(from.x, pos.getY(), from.z);
    }
}
