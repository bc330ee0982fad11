// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; sent packets go to a client hook. Not the game's code.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The server end of one player's connection, in one process: {@link #send} records the packet and hands it to
 * {@link #clientHook} (set by the client side) to be handled there.
 */
public class ServerGamePacketListenerImpl {
    /** Receives every packet sent to any player; null until the client side sets it. */
    @Nullable
    public static volatile BiConsumer<ServerPlayer, Packet<?>> clientHook;

    /** The player this connection belongs to. */
    public final ServerPlayer player;
    private final MinecraftServer server;
    private final List<Packet<?>> sent = new ArrayList<>();

    /** The connection of {@code player} on {@code server}. */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** Sends {@code packet} to the player's client: recorded, then handed to the client hook if there is one. */
    public void send(Packet<?> packet) {
        this.sent.add(packet);
        BiConsumer<ServerPlayer, Packet<?>> hook = clientHook;
        if (hook != null) {
            hook.accept(this.player, packet);
        }
    }

    /** Moves the player to (x, y, z) with the given rotation, as the server's teleport does. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        this.player.moveTo(x, y, z, yRot, xRot);
    }

    /** The server. */
    public MinecraftServer getServer() {
        return this.server;
    }
}
