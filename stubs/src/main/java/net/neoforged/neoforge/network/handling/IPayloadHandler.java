// Stand-in for NeoForge's IPayloadHandler: the code that handles one received payload. Not NeoForge's code.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Handles a payload on the receiving side. */
@FunctionalInterface
public interface IPayloadHandler<T extends CustomPacketPayload> {
    /** Handles {@code payload}, received in {@code context}. */
    void handle(T payload, IPayloadContext context);
}
