// Stand-in for Minecraft's Style: an immutable text style (colour, bold, italic, font). Not the game's code.
package net.minecraft.network.chat;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/** How text looks; unset parts (null) are taken from the parent component's style. */
public final class Style {
    /** The style with nothing set. */
    public static final Style EMPTY = new Style(null, null, null, null);
    private static final ResourceLocation DEFAULT_FONT = ResourceLocation.withDefaultNamespace("default");

    @Nullable private final TextColor color;
    @Nullable private final Boolean bold;
    @Nullable private final Boolean italic;
    @Nullable private final ResourceLocation font;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic,
                  @Nullable ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.font = font;
    }

    /** The colour, or null if unset. */
    @Nullable
    public TextColor getColor() {
        return color;
    }

    /** True if bold is set to true. */
    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    /** This style with the given colour. */
    public Style withColor(@Nullable TextColor newColor) {
        return new Style(newColor, bold, italic, font);
    }

    /** This style with bold set (null unsets it). */
    public Style withBold(@Nullable Boolean newBold) {
        return new Style(color, newBold, italic, font);
    }

    /** This style with italic set (null unsets it). */
    public Style withItalic(@Nullable Boolean newItalic) {
        return new Style(color, bold, newItalic, font);
    }

    /** This style with the given font. */
    public Style withFont(@Nullable ResourceLocation newFont) {
        return new Style(color, bold, italic, newFont);
    }

    /** This style with a formatting code applied. */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case ITALIC -> withItalic(true);
        };
    }

    /** This style with its unset parts filled in from {@code parent}. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, font);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", font=" + font + "}";
    }
}
