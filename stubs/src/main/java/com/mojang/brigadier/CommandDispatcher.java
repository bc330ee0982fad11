// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs lines of literal words against it. Not Mojang's code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** The registered commands and the parser that runs them. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a command (merged with one of the same name) and answers its node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** The top of the tree; its children are the registered commands. */
    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Runs {@code input} (words separated by spaces, no leading slash) for {@code source}:
     * each word must name a child the source may use, and the last node must have an action.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.trim();
        if (line.isEmpty()) {
            throw new CommandSyntaxException("Unknown or incomplete command: empty line");
        }
        CommandNode<S> node = root;
        for (String word : line.split("\\s+")) {
            CommandNode<S> child = node.getChild(word);
            if (child == null || !child.canUse(source)) {
                throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + line + "<--[HERE]");
            }
            node = child;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + line + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
