// Stand-in for Minecraft's DefaultPlayerSkin: picks one of the built-in skins from a player's UUID. Not the game's code.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** The built-in skins (nine characters, each slim and wide); a UUID always picks the same one. */
public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private static final PlayerSkin[] SKINS = new PlayerSkin[NAMES.length * 2];

    static {
        for (int i = 0; i < NAMES.length; i++) {
            SKINS[i * 2] = skin("slim", NAMES[i], PlayerSkin.Model.SLIM);
            SKINS[i * 2 + 1] = skin("wide", NAMES[i], PlayerSkin.Model.WIDE);
        }
    }

    private DefaultPlayerSkin() {}

    private static PlayerSkin skin(String folder, String name, PlayerSkin.Model model) {
        ResourceLocation texture = ResourceLocation.withDefaultNamespace("textures/entity/player/" + folder + "/" + name + ".png");
        return new PlayerSkin(texture, null, null, null, model, true);
    }

    /** The built-in skin for this UUID (by its hash). */
    public static PlayerSkin get(UUID uuid) {
        return SKINS[Math.floorMod(uuid.hashCode(), SKINS.length)];
    }
}
