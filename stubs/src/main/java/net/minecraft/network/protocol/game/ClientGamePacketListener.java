// Stand-in for Minecraft's ClientGamePacketListener: the client's handler for game packets. Not the game's code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** Handles game packets on the client. */
public interface ClientGamePacketListener extends PacketListener {
    /** Stops the sounds the packet names. */
    void handleStopSoundEvent(ClientboundStopSoundPacket packet);
}
