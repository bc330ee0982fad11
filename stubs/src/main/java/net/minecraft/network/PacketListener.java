// Stand-in for Minecraft's PacketListener: the side that handles packets. Not the game's code.
package net.minecraft.network;

/** Something that handles received packets. */
public interface PacketListener {
}
