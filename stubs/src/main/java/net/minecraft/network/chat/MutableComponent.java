// Stand-in for Minecraft's MutableComponent: literal text whose style and siblings can be changed. Not the game's code.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** A component made from a literal string; its style and siblings can be changed in place. */
public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    /** Replaces this component's style. */
    public MutableComponent setStyle(Style newStyle) {
        this.style = newStyle;
        return this;
    }

    /** Adds a sibling after the existing ones. */
    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Changes this component's style by the given function. */
    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    /** Applies a formatting code to this component's style. */
    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    @Override
    public String toString() {
        return "literal{" + text + "}" + (style.equals(Style.EMPTY) ? "" : "[" + style + "]")
                + (siblings.isEmpty() ? "" : siblings.toString());
    }
}
