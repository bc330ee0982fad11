// Stand-in for Minecraft's VertexFormat: a named list of vertex elements and the primitive modes. Not the game's code.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** Which attributes each vertex carries; only the element names are kept. */
public class VertexFormat {
    private final String name;
    private final List<String> elements;

    /** A format with a name and its element names in order. */
    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    @Override
    public String toString() {
        return name + elements;
    }

    /** How vertices are grouped into primitives. */
    public enum Mode {
        /**
         * Only two modes, unlike the game's fuller enum.
         */
        LINES(2),
        QUADS(4);

        /** Vertices per primitive. */
        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
