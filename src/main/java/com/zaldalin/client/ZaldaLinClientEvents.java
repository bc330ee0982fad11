/*
 * Client-side game-bus handlers: each tick every queued press of the two mod keys is sent to the
 * server as one payload, a Gate of Dawn arriving in the client level starts its choir sound,
 * players listed in SquashState.CLIENT have the head of the player model drawn at a quarter height
 * for that one render, and each framed item is scaled by FrameScales for its frame's entity id.
 */
package com.zaldalin.client;

import com.zaldalin.BreakBlockPayload;
import com.zaldalin.FireBlackHolePayload;
import com.zaldalin.FrameScales;
import com.zaldalin.GateOfDawnEntity;
import com.zaldalin.SquashState;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderItemInFrameEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The client's joins on the game bus: the ability and link-and-break keys'
 * clicks go to the server, the Gate of Dawn's choir starts with its gate,
 * squashed players' heads are drawn flat and framed items at their scale.
 */
@EventBusSubscriber(modid = "zaldalin", value = Dist.CLIENT)
public final class ZaldaLinClientEvents {

    /** Height left to a squashed head. */
    private static final float SQUASHED_HEAD = 0.25f;

    private ZaldaLinClientEvents() {}

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // Looping until consumeClick is false sends one payload per press, so several presses
        // within one tick are not merged into one.
        while (ZaldaLinClient.fireBlackHoleKey.consumeClick()) {
            PacketDistributor.sendToServer(FireBlackHolePayload.INSTANCE);
        }
        while (ZaldaLinClient.breakBlockKey.consumeClick()) {
            PacketDistributor.sendToServer(BreakBlockPayload.INSTANCE);
        }
    }

    @SubscribeEvent
    static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The join event fires on both sides; the sound is only started for the client's copy of
        // the gate.
        if (event.getLevel().isClientSide && event.getEntity() instanceof GateOfDawnEntity gate) {
            Minecraft.getInstance().getSoundManager().play(new GateChoirSoundInstance(gate));
        }
    }

    @SubscribeEvent
    static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (SquashState.CLIENT.contains(event.getEntity().getUUID())) {
            // The player model is one renderer's model shared by every player it draws, so this
            // scale must be undone after drawing.
            event.getRenderer().getModel().head.yScale = SQUASHED_HEAD;
        }
    }

    @SubscribeEvent
    static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        if (SquashState.CLIENT.contains(event.getEntity().getUUID())) {
            // Resets the head so the next player drawn through the same model is not flattened.
            event.getRenderer().getModel().head.yScale = 1.0f;
        }
    }

    @SubscribeEvent
    static void onRenderItemInFrame(RenderItemInFrameEvent event) {
        float scale = FrameScales.get(event.getItemFrame().getId());
        // Applied to the frame's pose stack before its item is drawn, scaling the item about the
        // pose's current origin.
        event.getPoseStack().scale(scale, scale, scale);
    }
}
