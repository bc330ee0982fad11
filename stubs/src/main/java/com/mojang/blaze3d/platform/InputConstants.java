// Stand-in for Minecraft's InputConstants: input types, key codes and keys with display names. Not the game's code.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

/** Input kinds and the GLFW key codes the mod names. */
public final class InputConstants {
    /** The B key. */
    public static final int KEY_B = 66;
    /** The G key. */
    public static final int KEY_G = 71;

    private InputConstants() {}

    /** Where an input comes from. */
    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        /** The key of this type with the given code. */
        public Key getOrCreate(int code) {
            return new Key(this, code);
        }
    }

    /** One key or button. */
    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** The input type. */
        public Type getType() {
            return type;
        }

        /** The key or button code. */
        public int getValue() {
            return value;
        }

        /** The name shown to the player, e.g. "B" or "Middle Button". */
        public Component getDisplayName() {
            if (type == Type.MOUSE) {
                return Component.literal(switch (value) {
                    case 0 -> "Left Button";
                    case 1 -> "Right Button";
                    case 2 -> "Middle Button";
                    default -> "Button " + (value + 1);
                });
            }
            if (value >= 32 && value <= 96) {
                return Component.literal(String.valueOf((char) value));
            }
            return Component.literal("Key " + value);
        }
    }
}
