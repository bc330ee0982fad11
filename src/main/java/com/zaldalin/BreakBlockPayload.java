/*
 * Declares a custom network payload with no fields, identified by the zaldalin:break_block type.
 * Its codec writes nothing and decodes to the shared INSTANCE, so sending it only signals that the
 * event happened.
 */
package com.zaldalin;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Payload that carries no data; only its type matters.
 */
public record BreakBlockPayload() implements CustomPacketPayload {
    public static final BreakBlockPayload INSTANCE = new BreakBlockPayload();
    public static final CustomPacketPayload.Type<BreakBlockPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("zaldalin", "break_block"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BreakBlockPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<BreakBlockPayload> type() {
        return TYPE;
    }
}
