// Stand-in for Minecraft's FormattedCharSink: receives styled characters one by one. Not the game's code.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives one styled character (a code point) at a time. */
@FunctionalInterface
public interface FormattedCharSink {
    /** Takes the character at {@code index}; answers false to stop. */
    boolean accept(int index, Style style, int codePoint);
}
