package com.zaldalin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * The Flesh Scythe's hit effect: while it is in the attacker's main hand, incoming
 * damage is cancelled and replaced by a hurt animation, knockback, and a leech that
 * steals maximum health from the victim for the attacker.
 */
@EventBusSubscriber(modid = "zaldalin")
public final class FleshLeechHandler {
    private FleshLeechHandler() {}

    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Only hits whose direct source is a living entity qualify. A projectile is its own direct
        // entity, so it takes the normal damage path.
        if (!(event.getSource().getDirectEntity() instanceof LivingEntity attacker)) return;
        if (!attacker.getMainHandItem().is(ZaldaLinMod.FLESH_SCYTHE.get())) return;
        LivingEntity target = event.getEntity();
        // Self-hits and client-side events are ignored.
        if (target == attacker || !(target.level() instanceof ServerLevel server)) return;
        // Cancelling means the hit deals no health damage at all; the steal below is its only
        // lasting effect.
        event.setCanceled(true);
        server.broadcastEntityEvent(target, (byte) 2); // the hurt animation
        double dx = attacker.getX() - target.getX();
        double dz = attacker.getZ() - target.getZ();
        // Same sign convention as a normal hurt: the target is pushed away from the attacker.
        target.knockback(0.4, dx, dz);
        FleshScytheItem.leech(server, target, attacker);
    }
}
