// Stand-in for Brigadier's CommandNode: one word of the command tree, with its children, action and requirement. Not Mojang's code.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

/** A node of the command tree. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    /** The word this node stands for. */
    public abstract String getName();

    /** What runs when the line ends at this node, or null if it cannot end here. */
    public Command<S> getCommand() {
        return command;
    }

    /** Whether {@code source} may use this node. */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** The child nodes, in the order they were added. */
    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /** The child named {@code name}, or null. */
    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** Adds a child; a child of the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> grandChild : node.getChildren()) {
            existing.addChild(grandChild);
        }
    }
}
