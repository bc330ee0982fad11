// Stand-in for the player's input: reads typed commands, one a line, and prints what came of each. Not the game's code.
package net.neoforged.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * The launcher's command loop. Each command is one method taking the words after the command
 * name; add a command by writing its method and listing it in the constructor.
 */
public class Console {
    /** A typed command: gets the words that followed its name. */
    @FunctionalInterface
    private interface Action {
        void run(String[] args);
    }

    private final Game game;
    private final PrintStream out;
    private final Map<String, Action> actions = new LinkedHashMap<>();

    /** A console playing {@code game}, printing to {@code out}. */
    public Console(Game game, PrintStream out) {
        this.game = game;
        this.out = out;
        actions.put("status", this::status);
    }

    /** Runs every line of {@code in} until it ends; a command that throws is reported and the loop goes on. */
    public void run(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                out.println("> " + line.trim());
                try {
                    execute(line);
                } catch (RuntimeException e) {
                    out.println("Command failed: " + e);
                    e.printStackTrace(out);
                }
            }
        }
        out.println("End of input.");
    }

    /** Runs one typed line and prints what came of it, then the payloads sent and messages shown. */
    public void execute(String line) {
        String[] words = line.trim().split("\\s+");
        Action action = actions.get(words[0]);
        if (action == null) {
            out.println("Unknown command '" + words[0] + "'; known: " + String.join(", ", actions.keySet()));
            return;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        action.run(args);
        printEffects();
    }

    /** Prints the payloads sent and the messages shown to the player since the last print. */
    public void printEffects() {
        for (String sent : NetworkRegistry.drainTraffic()) {
            out.println("payload " + sent);
        }
        List<Player.ShownMessage> messages = game.player().getShownMessages();
        for (Player.ShownMessage message : messages) {
            out.println((message.actionBar() ? "action bar: " : "chat: ") + message.message().getString());
        }
        messages.clear();
    }

    /** {@code status}: the player, then every other entity of the level. */
    private void status(String[] args) {
        ServerPlayer player = game.player();
        out.println(Report.entity(player));
        for (Entity entity : game.level().getAllEntities()) {
            if (entity != player) {
                out.println(Report.entity(entity));
            }
        }
    }
}
