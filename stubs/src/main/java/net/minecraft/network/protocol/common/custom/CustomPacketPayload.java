// Stand-in for Minecraft's CustomPacketPayload: a mod's network message, named by its Type. Not the game's code.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A custom network message; its Type names it. */
public interface CustomPacketPayload {
    /** This payload's type. */
    Type<? extends CustomPacketPayload> type();

    /** The name of a kind of payload. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
