// Stand-in for the running game: the handles a launcher session or a test works with. Not the game's code.
package net.neoforged.launcher;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * A booted game: the loaded mod, the server with its level, the one logged-in player and the
 * server's command dispatcher (filled by RegisterCommandsEvent).
 */
public record Game(LoadedMod mod, MinecraftServer server, ServerLevel level, ServerPlayer player,
        CommandDispatcher<CommandSourceStack> commands) {
}
