// Stand-in for Minecraft's VertexConsumer: takes vertices and their attributes, chained. Not the game's code.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Receives vertices one attribute at a time; every setter returns this for chaining. */
public interface VertexConsumer {
    /** Starts a new vertex at the given (already transformed) position. */
    VertexConsumer addVertex(float x, float y, float z);

    /** Sets the colour of the current vertex, 0-255 per channel. */
    VertexConsumer setColor(int red, int green, int blue, int alpha);

    /** Sets the texture coordinates of the current vertex. */
    VertexConsumer setUv(float u, float v);

    /** Sets the overlay coordinates of the current vertex. */
    VertexConsumer setUv1(int u, int v);

    /** Sets the lightmap coordinates of the current vertex. */
    VertexConsumer setUv2(int u, int v);

    /** Sets the normal of the current vertex. */
    VertexConsumer setNormal(float x, float y, float z);

    /** Starts a vertex at a position transformed by the matrix. */
    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(p.x(), p.y(), p.z());
    }

    /** Starts a vertex at a position transformed by the pose's matrix. */
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return addVertex(pose.pose(), x, y, z);
    }

    /** Sets the colour from 0-1 floats. */
    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor((int) (red * 255f), (int) (green * 255f), (int) (blue * 255f), (int) (alpha * 255f));
    }

    /** Sets the overlay from a packed overlay value (u in the low, v in the high 16 bits). */
    default VertexConsumer setOverlay(int packedOverlay) {
        return setUv1(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    /** Sets the light from a packed light value (block in the low, sky in the high 16 bits). */
    default VertexConsumer setLight(int packedLight) {
        return setUv2(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    /** Sets the normal transformed by the pose's normal matrix and normalized. */
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.normal().transform(new Vector3f(x, y, z));
        float len = n.length();
        if (len > 0f) {
            n.div(len);
        }
        return setNormal(n.x(), n.y(), n.z());
    }
}
