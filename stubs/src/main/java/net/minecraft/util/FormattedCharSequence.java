// Stand-in for Minecraft's FormattedCharSequence: text handed out one styled character at a time. Not the game's code.
package net.minecraft.util;

/** Styled text that feeds its characters, in order, to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Feeds each character to the sink until it answers false; true if all were accepted. */
    boolean accept(FormattedCharSink sink);
}
