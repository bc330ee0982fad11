// Stand-in for Minecraft's TextureAtlasSprite: a named region of an atlas with fixed uv bounds. Not the game's code.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A region of a texture atlas; no pixels, only its uv bounds. */
public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation name;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    /** A sprite of an atlas covering u0..u1, v0..v1. */
    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name, float u0, float u1, float v0, float v1) {
        this.atlasLocation = atlasLocation;
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    /** The atlas this sprite is part of. */
    public ResourceLocation atlasLocation() {
        return atlasLocation;
    }

    /** Left u. */
    public float getU0() {
        return u0;
    }

    /** Right u. */
    public float getU1() {
        return u1;
    }

    /** Top v. */
    public float getV0() {
        return v0;
    }

    /** Bottom v. */
    public float getV1() {
        return v1;
    }

    /** The u at a fraction (0..1) across the sprite. */
    public float getU(float fraction) {
        return u0 + (u1 - u0) * fraction;
    }

    /** The v at a fraction (0..1) down the sprite. */
    public float getV(float fraction) {
        return v0 + (v1 - v0) * fraction;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{" + name + " in " + atlasLocation + "}";
    }
}
