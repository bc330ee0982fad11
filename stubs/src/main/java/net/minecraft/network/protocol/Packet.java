// Stand-in for Minecraft's Packet: a message that a listener of type T handles. Not the game's code.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A packet, handled by a listener on the receiving side. */
public interface Packet<T extends PacketListener> {
    /** Hands this packet to the listener. */
    void handle(T listener);
}
