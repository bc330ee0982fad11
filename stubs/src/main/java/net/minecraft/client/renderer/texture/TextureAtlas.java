// Stand-in for Minecraft's TextureAtlas: hands out sprites, each in its own fixed cell of a grid. Not the game's code.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** An atlas with no pixels: each sprite asked for gets the next free cell of a square grid. */
public class TextureAtlas {
    /** The block (and item) atlas. */
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    /** Cells per row and column of the grid. */
    private static final int GRID = 32;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    /** An empty atlas at the given location. */
    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    /** The sprite with the given name; the same name always gives the same cell. */
    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            int index = sprites.size() % (GRID * GRID);
            float cell = 1f / GRID;
            float u0 = (index % GRID) * cell;
            float v0 = (index / GRID) * cell;
            return new TextureAtlasSprite(location, n, u0, u0 + cell, v0, v0 + cell);
        });
    }
}
