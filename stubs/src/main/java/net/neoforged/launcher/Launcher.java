// Stand-in for the NeoForge launcher: boots the mod and the world, prints what was registered, then plays typed commands from standard input. Not NeoForge's code.
package net.neoforged.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Main class ({@code mvn -q compile exec:java}). */
public final class Launcher {
    private Launcher() {
    }

    /** Boots the game, prints the registrations, then runs commands from standard input until it ends. */
    public static void main(String[] args) throws IOException {
        Game game = ModLoader.boot();
        Report.registrations(game).forEach(System.out::println);
        System.out.println("World ready; " + game.player().getGameProfile().getName() + " logged in.");
        Console console = new Console(game, System.out);
        console.printEffects();
        console.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }
}
