// Stand-in for Minecraft's PlayerSkin: the textures and arm model of a player's skin. Not the game's code.
package net.minecraft.client.resources;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** A skin: its texture (and where it came from), optional cape and elytra textures, and its arm model. */
public record PlayerSkin(ResourceLocation texture, @Nullable String textureUrl, @Nullable ResourceLocation capeTexture,
                         @Nullable ResourceLocation elytraTexture, Model model, boolean secure) {

    /** Arm width of the skin. */
    public enum Model {
        SLIM,
        WIDE
    }
}
