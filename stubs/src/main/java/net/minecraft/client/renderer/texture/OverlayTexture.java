// Stand-in for Minecraft's OverlayTexture: packed overlay coordinates (hurt flash / white flash). Not the game's code.
package net.minecraft.client.renderer.texture;

/** Packs the overlay texture coordinates a vertex carries. */
public final class OverlayTexture {
    /** No overlay: u = 0 (no white flash), v = 10 (not hurt). */
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {}

    /** Packs u into the low and v into the high 16 bits. */
    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
