package com.zaldalin;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client payload: the full list of currently-squashed player
 * UUIDs. Sent on join, after every {@code /squash} toggle, and periodically
 * while any player is squashed.
 */
public record SquashSyncPayload(List<UUID> ids) implements CustomPacketPayload {
    /**
     * The id zaldalin:squash_sync must be registered the same way on both sides, or the payload
     * cannot be matched on receipt.
     */
    public static final CustomPacketPayload.Type<SquashSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
                    "zaldalin", "squash_sync"));

    /**
     * Writes the UUID list with a length prefix, so an empty list is valid and is sent as just its
     * length. Decoding always builds a new list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SquashSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    net.minecraft.core.UUIDUtil.STREAM_CODEC
                            .apply(net.minecraft.network.codec.ByteBufCodecs.list()),
                    SquashSyncPayload::ids,
                    SquashSyncPayload::new);

    @Override
    public CustomPacketPayload.Type<SquashSyncPayload> type() {
        return TYPE;
    }
}
