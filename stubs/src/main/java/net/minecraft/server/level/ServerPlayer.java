// Stand-in for Minecraft's ServerPlayer: the server's player, with its connection and statistics. Not the game's code.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.player.Player;

/** A player on the server: it has a connection to its client and keeps its statistics. */
public class ServerPlayer extends Player {
    /** The server this player is on. */
    public final MinecraftServer server;
    /** The connection to the player's client. */
    public ServerGamePacketListenerImpl connection;
    private final StatsCounter stats = new StatsCounter();

    /** A player of {@code profile} in {@code level}, standing on the flat world's surface at the origin. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        // Fixed at (0, 63, 0); Minecraft uses the level's shared spawn position and angle.
        super(level, new BlockPos(0, 63, 0), 0.0F, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    /** The server level the player is in. */
    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Teleports through the connection, keeping the rotation. */
    @Override
    public void teleportTo(double x, double y, double z) {
        this.connection.teleport(x, y, z, getYRot(), getXRot());
    }

    /** Adds {@code amount} to {@code stat}. */
    @Override
    public void awardStat(Stat<?> stat, int amount) {
        this.stats.increment(stat, amount);
    }
}
