// Stand-in for Brigadier's CommandContext: the source a command runs with. Not Mojang's code.
package com.mojang.brigadier.context;

/** What a running command is given: who ran it. */
public class CommandContext<S> {
    private final S source;

    /** A context for a command run by {@code source}. */
    public CommandContext(S source) {
        this.source = source;
    }

    /** Who runs the command. */
    public S getSource() {
        return source;
    }
}
