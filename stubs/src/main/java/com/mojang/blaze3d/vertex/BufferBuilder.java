// Stand-in for Minecraft's BufferBuilder: counts the vertices given and keeps the bounds of their positions. Not the game's code.
package com.mojang.blaze3d.vertex;

/** A vertex consumer that draws nothing: it counts vertices and keeps their position bounds. */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private int vertices;
    private float minX = Float.POSITIVE_INFINITY;
    private float minY = Float.POSITIVE_INFINITY;
    private float minZ = Float.POSITIVE_INFINITY;
    private float maxX = Float.NEGATIVE_INFINITY;
    private float maxY = Float.NEGATIVE_INFINITY;
    private float maxZ = Float.NEGATIVE_INFINITY;

    /** A builder for primitives of the given mode. */
    public BufferBuilder(VertexFormat.Mode mode) {
        this.mode = mode;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        maxZ = Math.max(maxZ, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    /** How many vertices were added. */
    public int vertexCount() {
        return vertices;
    }

    /** Smallest corner of the added positions as {x, y, z}, or null if none were added. */
    public float[] min() {
        return vertices == 0 ? null : new float[]{minX, minY, minZ};
    }

    /** Largest corner of the added positions as {x, y, z}, or null if none were added. */
    public float[] max() {
        return vertices == 0 ? null : new float[]{maxX, maxY, maxZ};
    }

    @Override
    public String toString() {
        if (vertices == 0) {
            return "0 vertices";
        }
        return String.format(java.util.Locale.ROOT,
                "%d vertices, bounds (%.2f, %.2f, %.2f) .. (%.2f, %.2f, %.2f)",
                vertices, minX, minY, minZ, maxX, maxY, maxZ);
    }
}
