// Stand-in for Minecraft's RenderType: a named vertex format, primitive mode and set of render state shards. Not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** One way of drawing: a buffer source hands out one vertex consumer per render type. */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new HashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    /** A render type with its name, format, mode, buffer size, flags and state actions. */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    /** Makes a render type from a composite state. */
    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    /** How vertices group into primitives. */
    public VertexFormat.Mode mode() {
        return mode;
    }

    /** Translucent textured entity quads that ignore light. */
    public static RenderType entityTranslucentEmissive(ResourceLocation texture) {
        return textured("entity_translucent_emissive", "rendertype_entity_translucent_emissive", texture,
                TRANSLUCENT_TRANSPARENCY, NO_CULL, COLOR_WRITE);
    }

    /** Additive, full-bright textured quads (glowing eyes). */
    public static RenderType eyes(ResourceLocation texture) {
        return textured("eyes", "rendertype_eyes", texture, ADDITIVE_TRANSPARENCY, COLOR_WRITE);
    }

    /** Opaque textured entity quads. */
    public static RenderType entitySolid(ResourceLocation texture) {
        return textured("entity_solid", "rendertype_entity_solid", texture, NO_TRANSPARENCY, LIGHTMAP);
    }

    /** Cut-out textured entity quads (items). */
    public static RenderType entityCutout(ResourceLocation texture) {
        return textured("entity_cutout", "rendertype_entity_cutout", texture, NO_TRANSPARENCY, LIGHTMAP);
    }

    /** The round shadow under an entity. */
    public static RenderType entityShadow(ResourceLocation texture) {
        return textured("entity_shadow", "rendertype_entity_shadow", texture, TRANSLUCENT_TRANSPARENCY, COLOR_WRITE);
    }

    /** Coloured lines with normals. */
    public static RenderType lines() {
        return CACHE.computeIfAbsent("lines", k -> create("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL,
                VertexFormat.Mode.LINES, 1536, false, false, CompositeState.builder()
                        .setShaderState(new ShaderStateShard("rendertype_lines"))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setCullState(NO_CULL)
                        .setWriteMaskState(COLOR_DEPTH_WRITE)
                        .createCompositeState(false)));
    }

    /** Untextured coloured quads. */
    public static RenderType debugQuads() {
        return CACHE.computeIfAbsent("debug_quads", k -> create("debug_quads", DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.QUADS, 1536, false, true, CompositeState.builder()
                        .setShaderState(POSITION_COLOR_SHADER)
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setCullState(NO_CULL)
                        .createCompositeState(false)));
    }

    private static RenderType textured(String name, String shader, ResourceLocation texture,
                                       RenderStateShard... shards) {
        return CACHE.computeIfAbsent(name + "(" + texture + ")", k -> {
            CompositeState.CompositeStateBuilder builder = CompositeState.builder()
                    .setShaderState(new ShaderStateShard(shader))
                    .setTextureState(new TextureStateShard(texture, false, false));
            for (RenderStateShard shard : shards) {
                builder.add(shard);
            }
            return create(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, true,
                    builder.createCompositeState(true));
        });
    }

    /** A render type made from a composite state; shows its texture when it has one. */
    private static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
            this.state = state;
        }

        @Override
        public String toString() {
            return state.texture().map(t -> name + "(" + t + ")").orElse(name);
        }
    }

    /** The shards that make up a render type. */
    public static final class CompositeState {
        private final List<RenderStateShard> shards;
        private final TextureStateShard texture;
        private final boolean outline;

        private CompositeState(List<RenderStateShard> shards, TextureStateShard texture, boolean outline) {
            this.shards = Collections.unmodifiableList(shards);
            this.texture = texture;
            this.outline = outline;
        }

        /** A builder for a composite state. */
        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        /** The bound texture, if the state has one. */
        public Optional<ResourceLocation> texture() {
            return texture == null ? Optional.empty() : texture.cutoutTexture();
        }

        @Override
        public String toString() {
            return shards + (outline ? " (affects outline)" : "");
        }

        /** Collects shards in the order they are set. */
        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();
            private TextureStateShard texture;

            CompositeStateBuilder() {}

            CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            /** Sets the shader. */
            public CompositeStateBuilder setShaderState(ShaderStateShard shard) {
                return add(shard);
            }

            /** Sets the texture. */
            public CompositeStateBuilder setTextureState(TextureStateShard shard) {
                texture = shard;
                return add(shard);
            }

            /** Sets the blending. */
            public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) {
                return add(shard);
            }

            /** Sets the depth test. */
            public CompositeStateBuilder setDepthTestState(DepthTestStateShard shard) {
                return add(shard);
            }

            /** Sets back-face culling. */
            public CompositeStateBuilder setCullState(CullStateShard shard) {
                return add(shard);
            }

            /** Sets the lightmap use. */
            public CompositeStateBuilder setLightmapState(LightmapStateShard shard) {
                return add(shard);
            }

            /** Sets the colour and depth write mask. */
            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) {
                return add(shard);
            }

            /** Finishes the state; the flag says whether it draws into the outline buffer. */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(new ArrayList<>(shards), texture, outline);
            }
        }
    }
}
