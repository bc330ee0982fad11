// Stand-in for Minecraft's TextColor: a 24-bit RGB text colour. Not the game's code.
package net.minecraft.network.chat;

/** An RGB colour for text. */
public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    /** The colour 0xRRGGBB (higher bits are dropped). */
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    /** The colour as 0xRRGGBB. */
    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && other.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("#%06X", value);
    }
}
