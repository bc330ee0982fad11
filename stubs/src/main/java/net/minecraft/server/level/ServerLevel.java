// Stand-in for Minecraft's ServerLevel: the server's flat world, owned by the MinecraftServer. Not the game's code.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** The server side's level: its players are ServerPlayers, and particles are sent from here to the watchers. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final float NORMAL_DIFFICULTY = 2.0F;

    private final MinecraftServer server;

    /** The level of {@code server}, sharing its registries. */
    public ServerLevel(MinecraftServer server) {
        super(false, server.registryAccess());
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return getEntitiesOfClassAnywhere(ServerPlayer.class);
    }

    /** The entity with this UUID still in the level, or null. */
    @Nullable
    public Entity getEntity(UUID uuid) {
        return getAllEntities().stream().filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** Sends {@code count} particles spread by (dx, dy, dz) at {@code speed} to the watchers; answers the number of players. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx,
            double dy, double dz, double speed) {
        emitParticles(particle, x, y, z, count, dx, dy, dz, speed);
        // All players count here; Minecraft counts only those in range.
        return players().size();
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /** The world plays on Normal difficulty everywhere. */
    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Fixed here; Minecraft's varies with difficulty and time.
        return new DifficultyInstance(NORMAL_DIFFICULTY);
    }
}
