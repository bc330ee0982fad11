// Stand-in for Minecraft's DefaultVertexFormat: the standard vertex formats by name. Not the game's code.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** The vertex formats the render types use. */
public final class DefaultVertexFormat {
    /** Position and colour. */
    public static final VertexFormat POSITION_COLOR =
            new VertexFormat("POSITION_COLOR", List.of("Position", "Color"));
    /** Position, colour, texture and lightmap. */
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP =
            new VertexFormat("POSITION_COLOR_TEX_LIGHTMAP", List.of("Position", "Color", "UV0", "UV2"));
    /** Position, colour and normal (lines). */
    public static final VertexFormat POSITION_COLOR_NORMAL =
            new VertexFormat("POSITION_COLOR_NORMAL", List.of("Position", "Color", "Normal"));
    /** The entity format: position, colour, texture, overlay, lightmap and normal. */
    public static final VertexFormat NEW_ENTITY =
            new VertexFormat("NEW_ENTITY", List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));

    private DefaultVertexFormat() {}
}
