/*
 * Holds a per-entity freeze and enforces it on every server tick. freeze records where the victim
 * stood and the game time when the lock expires, in a map keyed by UUID; onEntityTick looks each
 * ticking living entity up in that map, drops expired or dead entries, and otherwise renews
 * slowness, pulls the victim back to the stored spot and plays sparks and a sound. The map is the
 * only state shared between the two methods.
 */
package com.zaldalin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Freezes an entity in place for a number of ticks. While frozen the target
 * cannot sprint and is heavily slowed (slowness X); any displacement larger
 * than 0.3 blocks is snapped back each tick so the victim doesn't drift.
 */
@EventBusSubscriber(modid = "zaldalin")
public final class StaticLockHandler {

    private StaticLockHandler() {
    }

    /**
     * pos is where the victim stood when frozen; until is an absolute level game time, not a
     * remaining count.
     */
    private record Lock(Vec3 pos, long until) {
    }

    private static final Map<UUID, Lock> LOCKS = new HashMap<>();

    /** Freezes {@code victim} in place for {@code ticks}. */
    public static void freeze(LivingEntity victim, int ticks) {
        // put replaces any earlier lock, so a second freeze restarts both the position and the
        // timer; freezing at game time 1000 for 200 ticks stores until = 1200.
        LOCKS.put(victim.getUUID(),
                new Lock(victim.position(), victim.level().getGameTime() + ticks));
        victim.setDeltaMovement(Vec3.ZERO);
        // Flags the entity so its zeroed velocity is sent to clients.
        victim.hurtMarked = true;
        victim.setSprinting(false);
    }

    @SubscribeEvent
    static void onEntityTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity victim)) return;
        Level level = victim.level();
        // Locks are enforced only on the logical server; the isEmpty check skips the map lookup
        // for every entity while nobody is frozen.
        if (level.isClientSide || LOCKS.isEmpty()) return;
        Lock lock = LOCKS.get(victim.getUUID());
        if (lock == null) return;

        long now = level.getGameTime();
        // With until = 1200 the lock holds through tick 1199 and is removed on the first tick at
        // or after 1200.
        if (now >= lock.until() || !victim.isAlive()) {
            LOCKS.remove(victim.getUUID());
            return;
        }

        // Sprint off, deep slowdown.
        victim.setSprinting(false);
        // Amplifier 9 is slowness level X; the 10-tick effect is reapplied every locked tick, so
        // it lapses about half a second after the lock ends.
        victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 9, false, false));

        // Snap back to the frozen position so pushes/falling do not move.
        if (victim.position().distanceToSqr(lock.pos()) > 0.09) {
            // 0.09 is 0.3 squared, so the victim may move up to 0.3 blocks before being pulled
            // back.
            if (victim instanceof ServerPlayer player) {
                // A server player's position is driven by its client, so it is moved with a
                // connection teleport that keeps its current yaw and pitch.
                player.connection.teleport(lock.pos().x, lock.pos().y, lock.pos().z,
                        player.getYRot(), player.getXRot());
            } else {
                victim.setPos(lock.pos().x, lock.pos().y, lock.pos().z);
            }
            victim.setDeltaMovement(Vec3.ZERO);
            victim.hurtMarked = true;
        }

        if (level instanceof ServerLevel server) {
            // Both cadences use the level's game time, so every frozen entity sparks on even ticks
            // and sounds together once per 20 ticks.
            if (now % 2 == 0) {
                server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(),
                        3, victim.getBbWidth() * 0.45, victim.getBbHeight() * 0.35,
                        victim.getBbWidth() * 0.45, 0.02);
            }
            if (now % 20 == 0) {
                server.playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                        ZaldaLinMod.SOUND_STATIC_LOCK.get(),
                        net.minecraft.sounds.SoundSource.PLAYERS, 0.9F, 1.0F);
            }
        }
    }
}
