// Stand-in for Minecraft's SkinManager: answers each profile with the default skin for its UUID (no skin web service). Not the game's code.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

/** Skins for profiles; the skin web service is not rebuilt, so every profile gets its UUID's default skin. */
public class SkinManager {

    /** A skin manager. */
    public SkinManager() {}

    /** The profile's skin, right away. */
    public PlayerSkin getInsecureSkin(GameProfile profile) {
        return DefaultPlayerSkin.get(profile.getId());
    }
}
