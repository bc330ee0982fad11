// Stand-in for NeoForge's NetworkRegistry: the registered payloads and the in-process wire between the server and the one client. Not NeoForge's code.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Holds every registered payload type and carries payloads in one process: each payload is
 * encoded with its stream codec into a buffer and decoded again, then handed to its handler
 * on the receiving side. There is one client, connected with {@link #connect}.
 */
public final class NetworkRegistry {
    /** Which way a payload travels. */
    public enum Flow {
        /** From the client to the server. */
        TO_SERVER,
        /** From the server to a client. */
        TO_CLIENT
    }

    /** One registered payload type: its codec, handler, direction and protocol version. */
    public record Route<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Flow flow, String version) {
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    private static final Map<ResourceLocation, Route<?>> ROUTES = new LinkedHashMap<>();
    private static final List<String> TRAFFIC = new ArrayList<>();
    private static ServerPlayer connectedServerPlayer;
    private static Player clientPlayer;

    private NetworkRegistry() {
    }

    static void register(Route<?> route) {
        ResourceLocation id = route.type().id();
        if (ROUTES.containsKey(id)) {
            throw new IllegalStateException("Payload " + id + " is already registered");
        }
        ROUTES.put(id, route);
    }

    /** The registered payload types, in registration order. */
    public static Collection<Route<?>> routes() {
        return Collections.unmodifiableCollection(ROUTES.values());
    }

    /**
     * Connects the one client: {@code serverSide} is its player on the server (the sender of
     * its payloads), {@code clientSide} the player its handlers see as {@code ctx.player()}.
     */
    public static void connect(ServerPlayer serverSide, Player clientSide) {
        connectedServerPlayer = serverSide;
        clientPlayer = clientSide;
    }

    /** Sends a client-to-server payload from the connected client. */
    public static void sendToServer(CustomPacketPayload payload) {
        if (connectedServerPlayer == null) {
            throw new IllegalStateException("No client is connected to send " + payload.type().id());
        }
        deliver(payload, Flow.TO_SERVER, connectedServerPlayer, connectedServerPlayer.level().registryAccess(),
                "client -> server");
    }

    /** Sends a server-to-client payload to {@code target}'s client, if that client is here. */
    public static void sendToClient(ServerPlayer target, CustomPacketPayload payload) {
        if (target != connectedServerPlayer) {
            TRAFFIC.add("server -> " + target.getGameProfile().getName() + ": " + payload.type().id() + " dropped, no client");
            return;
        }
        deliver(payload, Flow.TO_CLIENT, clientPlayer, target.level().registryAccess(),
                "server -> client of " + target.getGameProfile().getName());
    }

    /** Takes the lines recorded about payloads sent since the last call. */
    public static List<String> drainTraffic() {
        List<String> lines = new ArrayList<>(TRAFFIC);
        TRAFFIC.clear();
        return lines;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, Flow flow, Player receiverPlayer,
            RegistryAccess registries, String direction) {
        ResourceLocation id = payload.type().id();
        Route<T> route = (Route<T>) ROUTES.get(id);
        if (route == null) {
            throw new IllegalStateException("Payload " + id + " was sent but never registered");
        }
        if (route.flow() != flow) {
            throw new IllegalStateException("Payload " + id + " is registered " + route.flow() + " but was sent " + flow);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        T received;
        int size;
        try {
            route.codec().encode(buf, (T) payload);
            size = buf.readableBytes();
            received = route.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " of " + size + " bytes unread");
            }
        } finally {
            buf.release();
        }
        TRAFFIC.add(direction + ": " + id + " (" + size + " bytes)");
        route.handler().handle(received, new Context(receiverPlayer));
    }
}
