// Stand-in for Minecraft's MultiBufferSource: hands out one counting vertex consumer per render type. Not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Gives a vertex consumer for each render type. */
public interface MultiBufferSource {
    /** The consumer that takes vertices of the given render type. */
    VertexConsumer getBuffer(RenderType renderType);

    /** A new buffer source that keeps one counting builder per render type. */
    static BufferSource immediate() {
        return new BufferSource();
    }

    /** Keeps one {@link BufferBuilder} per render type, in the order they were first asked for. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        /** An empty buffer source. */
        public BufferSource() {}

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return builders.computeIfAbsent(renderType, type -> new BufferBuilder(type.mode()));
        }

        /** What was drawn so far: each render type asked for and its builder's counts and bounds. */
        public Map<RenderType, BufferBuilder> buffers() {
            return Collections.unmodifiableMap(builders);
        }
    }
}
