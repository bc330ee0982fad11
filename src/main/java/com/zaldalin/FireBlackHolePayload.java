/*
 * Defines a payload record with no fields that signals a single request. It provides one shared
 * instance, a type id in the zaldalin namespace, and a codec.
 */
package com.zaldalin;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Empty payload: "create a fire black hole now".
 */
public record FireBlackHolePayload() implements CustomPacketPayload {

    public static final FireBlackHolePayload INSTANCE = new FireBlackHolePayload();

    public static final CustomPacketPayload.Type<FireBlackHolePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
                    "zaldalin", "fire_black_hole"));

    /**
     * The unit codec writes no bytes and decodes every message to the shared INSTANCE.
     */
    public static final StreamCodec<ByteBuf, FireBlackHolePayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
