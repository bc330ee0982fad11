package com.zaldalin.client;

import com.zaldalin.BreakBlockPayload;
import com.zaldalin.FireBlackHolePayload;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The client's joins on the game bus: each click of the ability key and of
 * the link-and-break key is sent to the server as its payload.
 */
@EventBusSubscriber(modid = "zaldalin", value = Dist.CLIENT)
public final class ZaldaLinClientEvents {

    private ZaldaLinClientEvents() {}

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        while (ZaldaLinClient.fireBlackHoleKey.consumeClick()) {
            PacketDistributor.sendToServer(FireBlackHolePayload.INSTANCE);
        }
        while (ZaldaLinClient.breakBlockKey.consumeClick()) {
            PacketDistributor.sendToServer(BreakBlockPayload.INSTANCE);
        }
    }
}
