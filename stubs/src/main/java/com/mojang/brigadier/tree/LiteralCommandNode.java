// Stand-in for Brigadier's LiteralCommandNode: a command tree node matched by a fixed word. Not Mojang's code.
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;

/** A node matching one literal word. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    /** A node for {@code literal} running {@code command} for sources passing {@code requirement}. */
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }
}
