/*
 * Cancels every incoming damage event for a player who holds the WORLDBREAKER item in either hand.
 */
package com.zaldalin;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "zaldalin")
public final class WorldSlasherHandler {

    private WorldSlasherHandler() {}

    public static boolean isHolding(Player player) {
        // The main hand is checked first, then the offhand; either one is enough.
        return player.getMainHandItem().is(ZaldaLinMod.WORLDBREAKER.get())
                || player.getOffhandItem().is(ZaldaLinMod.WORLDBREAKER.get());
    }

    @SubscribeEvent
    static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity() instanceof Player player && isHolding(player)) {
            event.setCanceled(true);
        }
    }
}
