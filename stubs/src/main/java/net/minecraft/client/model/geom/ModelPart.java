// Stand-in for Minecraft's ModelPart: a posable part (pivot, rotation, scale, visibility) made of boxes. Not the game's code.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.minecraft.client.renderer.entity.BoxEntityRenderer;

import org.joml.Quaternionf;

/** One part of a model; positions are in pixels (1/16 block), y pointing down as in model space. */
public final class ModelPart {
    /** Pivot x. */
    public float x;
    /** Pivot y. */
    public float y;
    /** Pivot z. */
    public float z;
    /** Rotation about x, radians. */
    public float xRot;
    /** Rotation about y, radians. */
    public float yRot;
    /** Rotation about z, radians. */
    public float zRot;
    /** Scale along x about the pivot. */
    public float xScale = 1f;
    /** Scale along y about the pivot. */
    public float yScale = 1f;
    /** Scale along z about the pivot. */
    public float zScale = 1f;
    /** Whether the part (and its children) is drawn. */
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    /** A part made of boxes, with named child parts. */
    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** The child part named {@code name}; throws if there is none. */
    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("No model part named " + name);
        }
        return child;
    }

    /** Sets the pivot. */
    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves the pose to the pivot, then rotates (z, y, x) and scales. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0f || yRot != 0f || zRot != 0f) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1f || yScale != 1f || zScale != 1f) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    /** Draws the part's boxes and its children, unless it is hidden. */
    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        if (!visible) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (Cube cube : cubes) {
            cube.compile(poseStack.last(), consumer, packedLight, packedOverlay);
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, consumer, packedLight, packedOverlay);
        }
        poseStack.popPose();
    }

    /** A box of the part, in pixels relative to the pivot. */
    public static final class Cube {
        private final float minX;
        private final float minY;
        private final float minZ;
        private final float maxX;
        private final float maxY;
        private final float maxZ;

        /** A box from (x, y, z) with the given width, height and depth, in pixels. */
        public Cube(float x, float y, float z, float width, float height, float depth) {
            this.minX = x;
            this.minY = y;
            this.minZ = z;
            this.maxX = x + width;
            this.maxY = y + height;
            this.maxZ = z + depth;
        }

        /** Draws the box as six quads. */
        public void compile(PoseStack.Pose pose, VertexConsumer consumer, int packedLight, int packedOverlay) {
            BoxEntityRenderer.drawBox(pose, consumer, minX / 16f, minY / 16f, minZ / 16f,
                    maxX / 16f, maxY / 16f, maxZ / 16f, packedLight, packedOverlay);
        }
    }
}
