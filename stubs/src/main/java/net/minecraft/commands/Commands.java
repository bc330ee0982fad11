// Stand-in for Minecraft's Commands: the entry point for building server commands. Not the game's code.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/** Helpers for building commands run by a {@link CommandSourceStack}. */
public final class Commands {
    private Commands() {
    }

    /** A builder for the command word {@code name}. */
    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }
}
