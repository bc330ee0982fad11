// Stand-in for Minecraft's Component: a piece of styled text with styled siblings. Not the game's code.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

/** Text with a style and a list of sibling components that follow it. */
public interface Component {
    /** A component holding the given text, with no style. */
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** A component with no text of its own, to which siblings can be appended. */
    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** This component's style. */
    Style getStyle();

    /** The components that follow this one's own text. */
    List<Component> getSiblings();

    /** This component's own text, without its siblings. */
    String getText();

    /** The whole plain text: own text, then each sibling's. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getText());
        for (Component sibling : getSiblings()) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    /** The text as a sequence of characters, each with its resolved style. */
    default FormattedCharSequence getVisualOrderText() {
        return sink -> visit(this, Style.EMPTY, sink, new int[1]);
    }

    private static boolean visit(Component c, Style parent, FormattedCharSink sink, int[] index) {
        Style style = c.getStyle().applyTo(parent);
        String text = c.getText();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (!sink.accept(index[0]++, style, cp)) {
                return false;
            }
            i += Character.charCount(cp);
        }
        for (Component sibling : c.getSiblings()) {
            if (!visit(sibling, style, sink, index)) {
                return false;
            }
        }
        return true;
    }
}
