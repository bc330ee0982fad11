// Stand-in for Minecraft's ServerLevelAccessor: the server level as seen while spawning mobs. Not the game's code.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** What a mob's finalizeSpawn may ask of the level it spawns in. */
public interface ServerLevelAccessor {
    /** The server level itself. */
    ServerLevel getLevel();

    /** The nearest non-spectator player within {@code distance} of {@code entity}, or null. */
    @Nullable
    Player getNearestPlayer(Entity entity, double distance);

    /** The local difficulty at {@code pos}. */
    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
}
