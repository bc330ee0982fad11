// Stand-in for the running game: the handles a launcher session or a test works with, and the game tick. Not the game's code.
package net.neoforged.launcher;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A booted game: the loaded mod, the server with its level, the one logged-in player, the server's command
 * dispatcher (filled by RegisterCommandsEvent) and the client joined to it (its level and LocalPlayer).
 */
public record Game(LoadedMod mod, MinecraftServer server, ServerLevel level, ServerPlayer player,
        CommandDispatcher<CommandSourceStack> commands, ClientMirror client) {

    /**
     * One game tick: ClientTickEvent.Pre; the server's tick (ServerTickEvent.Pre, each entity between
     * EntityTickEvent.Pre and Post, ServerTickEvent.Post); the server level copied into the client level; the
     * client's tick of its entities and sounds; ClientTickEvent.Post.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        server.tick();
        client.sync();
        Minecraft.getInstance().tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
