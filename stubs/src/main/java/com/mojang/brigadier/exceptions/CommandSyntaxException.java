// Stand-in for Brigadier's CommandSyntaxException: a command line that cannot be run. Not Mojang's code.
package com.mojang.brigadier.exceptions;

/** Thrown when a command line does not name a runnable command. */
public class CommandSyntaxException extends Exception {
    /** An exception with the given message. */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
