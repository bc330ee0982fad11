// Stand-in for NeoForge's ServerTickEvent: posted before and after each server tick. Not NeoForge's code.
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

/** Posted on the game bus around each server tick. */
public abstract class ServerTickEvent extends Event {
    private final MinecraftServer server;

    protected ServerTickEvent(MinecraftServer server) {
        this.server = server;
    }

    /** The server that ticks. */
    public MinecraftServer getServer() {
        return server;
    }

    /** Before the server's tick. */
    public static class Pre extends ServerTickEvent {
        /** The event before {@code server} ticks. */
        public Pre(MinecraftServer server) {
            super(server);
        }
    }

    /** After the server's tick. */
    public static class Post extends ServerTickEvent {
        /** The event after {@code server} ticked. */
        public Post(MinecraftServer server) {
            super(server);
        }
    }
}
