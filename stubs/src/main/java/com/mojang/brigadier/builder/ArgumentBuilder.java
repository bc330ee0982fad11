// Stand-in for Brigadier's ArgumentBuilder: the fluent builder of a command node. Not Mojang's code.
package com.mojang.brigadier.builder;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

/** Collects a node's action and requirement, then builds it. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    /** This builder, typed as its own class. */
    protected abstract T getThis();

    /** Builds the node. */
    public abstract CommandNode<S> build();

    /** Sets what runs when the line ends here. */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Sets who may use this node. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /** The action set so far, or null. */
    public Command<S> getCommand() {
        return command;
    }

    /** The requirement set so far. */
    public Predicate<S> getRequirement() {
        return requirement;
    }
}
