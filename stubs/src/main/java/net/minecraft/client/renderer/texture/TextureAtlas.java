// Stand-in for Minecraft's TextureAtlas: hands out one sprite per name. Not the game's code.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** An atlas with no pixels: the same name always gives the same sprite. */
public class TextureAtlas {
    /** The block (and item) atlas. */
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    /** An empty atlas at the given location. */
    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    /** The sprite with the given name. */
    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(location, n));
    }
}
