// Stand-in for Brigadier's Command: what a command node runs. Not Mojang's code.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The action of a command; answers a result count (0 for none). */
@FunctionalInterface
public interface Command<S> {
    /** Runs the command in the given context. */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
