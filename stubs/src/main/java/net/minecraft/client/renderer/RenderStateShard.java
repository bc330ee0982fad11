// Stand-in for Minecraft's RenderStateShard: named pieces of render state (shader, blending, depth, culling...). Not the game's code.
package net.minecraft.client.renderer;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** A named piece of render state; nothing is sent to a GPU, only the name and settings are kept. */
public abstract class RenderStateShard {
    /** The shard's name. */
    protected final String name;
    /** What would set this state up on a GPU (kept, never needed here). */
    protected final Runnable setupState;
    /** What would clear this state on a GPU (kept, never needed here). */
    protected final Runnable clearState;

    /** Position and colour shader. */
    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard("position_color");
    /** Position, colour, texture and lightmap shader. */
    protected static final ShaderStateShard POSITION_COLOR_TEX_LIGHTMAP_SHADER =
            new ShaderStateShard("position_color_tex_lightmap");
    /** Opaque: no blending. */
    protected static final TransparencyStateShard NO_TRANSPARENCY =
            new TransparencyStateShard("no_transparency", () -> {}, () -> {});
    /** Additive blending (one, one). */
    protected static final TransparencyStateShard ADDITIVE_TRANSPARENCY =
            new TransparencyStateShard("additive_transparency", () -> {}, () -> {});
    /** Additive blending by source alpha, as lightning uses. */
    protected static final TransparencyStateShard LIGHTNING_TRANSPARENCY =
            new TransparencyStateShard("lightning_transparency", () -> {}, () -> {});
    /** Ordinary alpha blending. */
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY =
            new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
    /** Depth test passing when less or equal (GL_LEQUAL). */
    protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=", 515);
    /** Back faces are drawn too. */
    protected static final CullStateShard NO_CULL = new CullStateShard(false);
    /** Writes colour, not depth. */
    protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
    /** Writes colour and depth. */
    protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    /** Uses the lightmap. */
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard(true);

    /** A shard with a name and its set-up and clear actions. */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Which shader draws the vertices. */
    public static class ShaderStateShard extends RenderStateShard {
        /** A shader state naming its shader. */
        public ShaderStateShard(String shaderName) {
            super("shader[" + shaderName + "]", () -> {}, () -> {});
        }
    }

    /** How colours blend with what is already drawn. */
    public static class TransparencyStateShard extends RenderStateShard {
        /** A blending mode with its name. */
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    /** The depth test function. */
    public static class DepthTestStateShard extends RenderStateShard {
        /** A depth test with its symbol (e.g. "<=") and GL function number. */
        public DepthTestStateShard(String functionName, int depthFunc) {
            super("depth_test[" + functionName + " #" + depthFunc + "]", () -> {}, () -> {});
        }
    }

    /** Whether back faces are culled. */
    public static class CullStateShard extends RenderStateShard {
        /** Culling on or off. */
        public CullStateShard(boolean useCull) {
            super("cull[" + useCull + "]", () -> {}, () -> {});
        }
    }

    /** Whether colour and depth are written. */
    public static class WriteMaskStateShard extends RenderStateShard {
        /** Which of colour and depth are written. */
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask_state[color=" + writeColor + ", depth=" + writeDepth + "]", () -> {}, () -> {});
        }
    }

    /** Whether the lightmap is used. */
    public static class LightmapStateShard extends RenderStateShard {
        /** Lightmap on or off. */
        public LightmapStateShard(boolean useLightmap) {
            super("lightmap[" + useLightmap + "]", () -> {}, () -> {});
        }
    }

    /** Which texture is bound. */
    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        /** A texture with its blur and mipmap flags. */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + (blur ? ", blur" : "") + (mipmap ? ", mipmap" : "") + "]",
                    () -> {}, () -> {});
            this.texture = texture;
        }

        /** The bound texture. */
        public Optional<ResourceLocation> cutoutTexture() {
            return Optional.of(texture);
        }
    }
}
