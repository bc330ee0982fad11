// Stand-in for Minecraft's PlayerList: the players logged in to the server. Not the game's code.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The logged-in players, in login order. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Logs {@code player} in: adds it to the list and to its level, then posts PlayerLoggedInEvent on the game bus. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** The logged-in players. */
    public List<ServerPlayer> getPlayers() {
        // A read-only view here; Minecraft returns its own modifiable list.
        return Collections.unmodifiableList(players);
    }

    /** Shows {@code message} to every player, in chat or (overlay) above the hotbar. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : players) {
            player.displayClientMessage(message, overlay);
        }
    }
}
