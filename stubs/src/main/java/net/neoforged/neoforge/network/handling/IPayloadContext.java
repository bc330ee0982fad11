// Stand-in for NeoForge's IPayloadContext: who a payload came from or went to, and a way to run work on the game thread. Not NeoForge's code.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** The context a payload handler runs in. */
public interface IPayloadContext {
    /** On the server, the player who sent the payload; on the client, the client's own player. */
    Player player();

    /** Runs {@code task} on the game thread (here: at once, as handlers already run there). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
