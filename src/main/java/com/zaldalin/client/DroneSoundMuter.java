package com.zaldalin.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;

/**
 * Client-side listener that drops any sound whose id contains
 * "drone_engine" before it is played.
 */
@EventBusSubscriber(modid = "zaldalin", value = Dist.CLIENT)
public final class DroneSoundMuter {

    private DroneSoundMuter() {}

    @SubscribeEvent
    static void onPlaySound(PlaySoundEvent event) {
        // Nothing to inspect when another listener has already removed the sound.
        if (event.getSound() == null) return;
        String id = event.getSound().getLocation().toString();
        // A substring match, so any namespace and any path containing it is muted.
        if (id.contains("drone_engine")) {
            event.setSound(null);
        }
    }
}
