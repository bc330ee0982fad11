// Stand-in for Minecraft's CommandSourceStack: who runs a command (server, entity) and where its replies go. Not the game's code.
package net.minecraft.commands;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

/** The source of a command: the server it runs on, the entity running it (if any), and its reply channel. */
public class CommandSourceStack {
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;
    private final Consumer<Component> failures;

    /** A source on {@code server} run by {@code entity} (null for the console); failures go to {@code failures}. */
    public CommandSourceStack(MinecraftServer server, @Nullable Entity entity, Consumer<Component> failures) {
        this.server = server;
        this.entity = entity;
        this.failures = failures;
    }

    /** The entity running the command, or null for the console. */
    @Nullable
    public Entity getEntity() {
        return entity;
    }

    /** The server the command runs on. */
    public MinecraftServer getServer() {
        return server;
    }

    /** Reports that the command failed. */
    public void sendFailure(Component message) {
        failures.accept(message);
    }
}
