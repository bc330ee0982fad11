// Stand-in for Minecraft's FastColor: packing and unpacking 0xAARRGGBB colours. Not the game's code.
package net.minecraft.util;

/** Colour packing helpers. */
public final class FastColor {
    private FastColor() {
    }

    /** Colours packed as 0xAARRGGBB. */
    public static final class ARGB32 {
        private ARGB32() {
        }

        /** The red channel (0..255). */
        public static int red(int color) {
            return color >> 16 & 0xFF;
        }

        /** The green channel (0..255). */
        public static int green(int color) {
            return color >> 8 & 0xFF;
        }

        /** The blue channel (0..255). */
        public static int blue(int color) {
            return color & 0xFF;
        }

        /** Packs the four channels (each 0..255). */
        public static int color(int alpha, int red, int green, int blue) {
            return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        }
    }
}
