/*
 * Defines seven static render types for the mod's effect renderers. Each is built once at class
 * initialization through the inherited create factory and a composite state. Two take
 * position-and-color vertices with no texture. Five take position, color, texture coordinates and
 * lightmap, in that order, and bind one fixed texture each. Every type draws quads with a
 * less-or-equal depth test but writes only color, so it leaves the depth buffer untouched, and
 * culling is off so both sides of a quad show. Darken, both cloud surfaces and sun use translucent
 * blending; glow, cloud glow and corona use lightning (additive) blending.
 */
package com.zaldalin.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Custom render types for the mod's effect renderers: untextured translucent and
 * additive color quads, plus textured cloud, corona and sun surfaces.
 */
public final class BlackHoleRenderTypes extends RenderType {
    /**
     * Private and never called, because the class is only a holder for constants. Subclassing
     * RenderType lets the field initializers name inherited shards such as POSITION_COLOR_SHADER,
     * TRANSLUCENT_TRANSPARENCY, LEQUAL_DEPTH_TEST and LIGHTMAP without qualification. The integer
     * after the mode is the buffer size handed to create: 1536 for darken and corona, 4096 for
     * glow and sun, and 8192 for the three cloud types. The two booleans after it are false for
     * crumbling and true for sorting on upload in every type. createCompositeState(false) marks
     * none of them as outline types, and each texture shard passes true then false, enabling blur
     * and disabling mipmapping.
     */
    private BlackHoleRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode,
                                 int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                 Runnable setup, Runnable clear) {
        // Forwards every argument unchanged to the RenderType constructor, so the parameter order
        // here must match it; the setup and clear runnables are what apply and then undo the
        // render state around each batch drawn with a type. WHITE_CLOUD and WHITE_CLOUD_GLOW bind
        // the same white cloud texture with the same format, shader, lightmap, depth and cull
        // settings, and differ only in blending.
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }

    /** Translucent darkening quads. */
    public static final RenderType DARKEN = create(
            "zaldalin_darken", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
            1536, false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /** Additive unlit color rendering. */
    public static final RenderType GLOW = create(
            "zaldalin_glow", DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
            4096, false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setTransparencyState(LIGHTNING_TRANSPARENCY) // additive
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /** Translucent textured storm clouds with lightmap. */
    public static final RenderType CLOUD_SURFACE = create(
            "zaldalin_clouds", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
            VertexFormat.Mode.QUADS, 8192, false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(
                            ResourceLocation.fromNamespaceAndPath("zaldalin",
                                    "textures/entity/storm_clouds.png"), true, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setLightmapState(LIGHTMAP)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /** Normal-blend clouds using the white cloud texture. */
    public static final RenderType WHITE_CLOUD = create(
            "zaldalin_white_clouds", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
            VertexFormat.Mode.QUADS, 8192, false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(
                            ResourceLocation.fromNamespaceAndPath("zaldalin",
                                    "textures/entity/white_clouds.png"), true, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setLightmapState(LIGHTMAP)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /** Additive brightening overlay for the cloud texture. */
    public static final RenderType WHITE_CLOUD_GLOW = create(
            "zaldalin_white_clouds_glow", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
            VertexFormat.Mode.QUADS, 8192, false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(
                            ResourceLocation.fromNamespaceAndPath("zaldalin",
                                    "textures/entity/white_clouds.png"), true, false))
                    .setTransparencyState(LIGHTNING_TRANSPARENCY)
                    .setLightmapState(LIGHTMAP)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /** Additive textured corona glow. */
    public static final RenderType CORONA = create(
            "zaldalin_corona", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
            VertexFormat.Mode.QUADS, 1536, false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(
                            ResourceLocation.fromNamespaceAndPath("zaldalin",
                                    "textures/entity/solar_corona.png"), true, false))
                    .setTransparencyState(LIGHTNING_TRANSPARENCY) // additive
                    .setLightmapState(LIGHTMAP)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));

    /** Translucent textured solar surface with lightmap. */
    public static final RenderType SUN_SURFACE = create(
            "zaldalin_sun", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
            VertexFormat.Mode.QUADS, 4096, false, true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_TEX_LIGHTMAP_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(
                            ResourceLocation.fromNamespaceAndPath("zaldalin",
                                    "textures/entity/solar_surface.png"), true, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setLightmapState(LIGHTMAP)
                    .setDepthTestState(LEQUAL_DEPTH_TEST)
                    .setCullState(NO_CULL)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false));
}
