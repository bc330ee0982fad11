// Stand-in for Brigadier's RootCommandNode: the nameless top of the command tree. Not Mojang's code.
package com.mojang.brigadier.tree;

/** The root of a command tree; its children are the commands. */
public class RootCommandNode<S> extends CommandNode<S> {
    /** An empty root usable by every source. */
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}
