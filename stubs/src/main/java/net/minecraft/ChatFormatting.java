// Stand-in for Minecraft's ChatFormatting: the formatting codes the mod uses. Not the game's code.
package net.minecraft;

/** A chat formatting code; Style.applyFormat turns one into a style change. */
public enum ChatFormatting {
    /** Italic text. */
    ITALIC
}
