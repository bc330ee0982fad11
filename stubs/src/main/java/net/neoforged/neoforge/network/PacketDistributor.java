// Stand-in for NeoForge's PacketDistributor: sends payloads to the server or to players' clients. Not NeoForge's code.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Static helpers to send payloads; they travel through {@link NetworkRegistry}. */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Sends a payload from the client to the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        NetworkRegistry.sendToServer(payload);
    }

    /** Sends a payload to one player's client. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        NetworkRegistry.sendToClient(player, payload);
    }

    /** Sends a payload to every player tracking {@code entity} (here: every player in its level) and to the entity if it is a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        if (!(entity.level() instanceof ServerLevel level)) {
            throw new IllegalStateException("Cannot send clientbound payloads on the client");
        }
        // Sends to all the level's players here; NeoForge sends only to players tracking the
        // entity.
        List<ServerPlayer> targets = new ArrayList<>(level.players());
        if (entity instanceof ServerPlayer self && !targets.contains(self)) {
            targets.add(self);
        }
        for (ServerPlayer player : targets) {
            NetworkRegistry.sendToClient(player, payload);
        }
    }
}
