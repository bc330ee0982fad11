// Stand-in for NeoForge's PayloadRegistrar: records payload types with their codecs, directions and handlers. Not NeoForge's code.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Registers payloads of one protocol version in the {@link NetworkRegistry}. */
public class PayloadRegistrar {
    private final String version;

    /** A registrar for protocol {@code version}. */
    public PayloadRegistrar(String version) {
        this.version = version;
    }

    /** Registers a payload sent from the client to the server. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(new NetworkRegistry.Route<>(type, codec, handler, NetworkRegistry.Flow.TO_SERVER, version));
        return this;
    }

    /** Registers a payload sent from the server to a client. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(new NetworkRegistry.Route<>(type, codec, handler, NetworkRegistry.Flow.TO_CLIENT, version));
        return this;
    }
}
