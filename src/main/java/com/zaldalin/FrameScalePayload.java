/*
 * Defines a payload pairing an entity's network id with a float scale, plus the type id and codec
 * needed to send it.
 */
package com.zaldalin;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries an {@link EntityDisplayEntity}'s entity id and display scale, for the
 * {@link FrameScales} cache.
 */
public record FrameScalePayload(int entityId, float scale) implements CustomPacketPayload {

    public static final Type<FrameScalePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zaldalin", "frame_scale"));

    /**
     * The codec writes the id as a var-int followed by the float and reads them back in that order
     * into the record constructor. Changing this order on one side would break decoding on the
     * other.
     */
    public static final StreamCodec<ByteBuf, FrameScalePayload> STREAM_CODEC = StreamCodec
            .composite(
                    ByteBufCodecs.VAR_INT, FrameScalePayload::entityId,
                    ByteBufCodecs.FLOAT, FrameScalePayload::scale,
                    FrameScalePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
