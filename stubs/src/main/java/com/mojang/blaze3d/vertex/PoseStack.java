// Stand-in for Minecraft's PoseStack: a stack of JOML pose and normal matrices with real maths. Not the game's code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms; the top entry is what vertices are drawn with. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    /** Starts with one identity pose. */
    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** Pushes a copy of the current pose. */
    public void pushPose() {
        Pose top = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** Drops the current pose, returning to the one pushed before it. */
    public void popPose() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("popPose without a matching pushPose");
        }
        stack.removeLast();
    }

    /** The current pose. */
    public Pose last() {
        return stack.getLast();
    }

    /** Translates the current pose. */
    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    /** Translates the current pose. */
    public void translate(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    /** Scales the current pose; the normal matrix gets the inverse scale. */
    public void scale(float x, float y, float z) {
        Pose top = stack.getLast();
        top.pose.scale(x, y, z);
        top.normal.scale(inverse(x), inverse(y), inverse(z));
    }

    private static float inverse(float f) {
        return f == 0f ? 1f : 1f / f;
    }

    /** Rotates the current pose (and its normals) by a quaternion. */
    public void mulPose(Quaternionf rotation) {
        Pose top = stack.getLast();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    /** One entry of the stack: the position matrix and the normal matrix. */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** The position matrix. */
        public Matrix4f pose() {
            return pose;
        }

        /** The normal matrix. */
        public Matrix3f normal() {
            return normal;
        }
    }
}
