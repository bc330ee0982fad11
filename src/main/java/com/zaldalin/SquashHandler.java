package com.zaldalin;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * {@code /squash} toggles the &quot;squashed head&quot; state on the issuing
 * player. The set of squashed players is broadcast to every client right
 * after each toggle, and every second while the set is not empty, via
 * {@link com.zaldalin.SquashSyncPayload}.
 */
@EventBusSubscriber(modid = "zaldalin")
public final class SquashHandler {

    private SquashHandler() {
    }

    /** Tick timer for periodic re-broadcast. */
    private static int syncTimer;

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        // Any command source may run this; only a player source toggles state, and other sources
        // get a failure and result 0.
        event.getDispatcher().register(Commands.literal("squash")
                // SQUASH: any player
                .requires(src -> true)
                .executes(ctx -> {
                    var source = ctx.getSource();
                    var entity = source.getEntity();
                    if (entity instanceof ServerPlayer player) {
                        boolean now = SquashState.toggle(player.getUUID());
                        // Broadcasts at once so clients see the change without waiting for the
                        // periodic sync. The periodic sync stops when the set is empty, so this is
                        // the broadcast that tells clients the last player was restored.
                        broadcast(source.getServer());
                        // true shows the text on the action bar instead of in chat.
                        player.displayClientMessage(
                                Component.literal(now
                                        ? "§dYour head has been SQUASHED."
                                        : "§7Head restored."),
                                true);
                        return 1;
                    }
                    source.sendFailure(Component.literal("Only a player can be squashed."));
                    return 0;
                }));
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Send the current full list to the newly-joined client.
            PacketDistributor.sendToPlayer(player,
                    new SquashSyncPayload(new java.util.ArrayList<>(SquashState.server())));
        }
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // Only re-broadcast if there's something to broadcast, and only
        // every 20 ticks so the packet traffic stays trivial.
        if (SquashState.server().isEmpty()) return;
        // The timer counts only while someone is squashed. 20 ticks is one second. It is not reset
        // when the set empties, so the first resend after the set fills again may come early.
        if (++syncTimer < 20) return;
        syncTimer = 0;
        broadcast(event.getServer());
    }

    static void broadcast(net.minecraft.server.MinecraftServer server) {
        if (server == null) return;
        // Copies the live concurrent set into a list, so one payload holds a fixed snapshot for
        // every player.
        SquashSyncPayload payload = new SquashSyncPayload(new java.util.ArrayList<>(SquashState.server()));
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }
}
