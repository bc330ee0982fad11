/*
 * Draws the beam entity from the shared BeamModel's box elements: the pose is turned to the beam's
 * yaw and pitch, shrunk from pixels to blocks and centred, then each element is rotated about its
 * own origin and its faces are emitted as textured quads at full brightness. render pushes and
 * pops poses in matched pairs, so the caller's pose is back as it was before super.render runs;
 * drawFace only builds the four vertices of one face from the current pose.
 */
package com.zaldalin.client;

import com.zaldalin.MageBeamEntity;
import com.zaldalin.ZaldaLinMod;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the Rage Within's beam from {@link BeamModel}'s elements, laid along
 * the beam entity's yaw and pitch, at full brightness.
 */
public class MageBeamRenderer extends EntityRenderer<MageBeamEntity> {

    private static final ResourceLocation BEAM_TEX =
            ResourceLocation.fromNamespaceAndPath(ZaldaLinMod.MODID, "textures/entity/mage_beam.png");
    /**
     * Packed light handed to every vertex in place of the world light passed to render, so the
     * beam's brightness does not depend on where it is.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    public MageBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(MageBeamEntity beam, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        VertexConsumer tex = buffers.getBuffer(RenderType.entityTranslucentEmissive(BEAM_TEX));
        poseStack.pushPose();
        // The model runs along +Z in pixels; lay it along the beam's heading.
        poseStack.mulPose(Axis.YP.rotationDegrees(-beam.getYRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(beam.getXRot()));
        // Model coordinates are in pixels, sixteen to a block.
        poseStack.scale(1 / 16f, 1 / 16f, 1 / 16f);
        // Shifts the model so its X/Y centre sits on the entity's position, leaving the beam's
        // length to run out from the origin along +Z.
        poseStack.translate(-BeamModel.centerX(), -BeamModel.centerY(), 0f);
        for (BeamModel.Element element : BeamModel.elements()) {
            // Each element gets its own pushed pose so its rotation about its origin does not
            // carry over to the next element; vertices take the X turn first, then Y, then Z.
            poseStack.pushPose();
            poseStack.translate(element.origin[0], element.origin[1], element.origin[2]);
            poseStack.mulPose(Axis.ZP.rotationDegrees(element.rotation[2]));
            poseStack.mulPose(Axis.YP.rotationDegrees(element.rotation[1]));
            poseStack.mulPose(Axis.XP.rotationDegrees(element.rotation[0]));
            poseStack.translate(-element.origin[0], -element.origin[1], -element.origin[2]);
            for (Map.Entry<Direction, BeamModel.Face> face : element.faces.entrySet()) {
                drawFace(poseStack.last(), tex, element.from, element.to, face.getKey(), face.getValue());
            }
            poseStack.popPose();
        }
        poseStack.popPose();
        super.render(beam, yaw, partialTick, poseStack, buffers, light);
    }

    /** One face of the box from {@code a} to {@code b}, its uv scaled by the model's resolution. */
    private static void drawFace(PoseStack.Pose pose, VertexConsumer tex, float[] a, float[] b, Direction dir, BeamModel.Face face) {
        // Corners run in the same order for every face, so the shared uv order below puts (u1, v1)
        // on the first corner of each face.
        float[][] corners = switch (dir) {
            case DOWN -> new float[][]{{a[0], a[1], b[2]}, {a[0], a[1], a[2]}, {b[0], a[1], a[2]}, {b[0], a[1], b[2]}};
            case UP -> new float[][]{{a[0], b[1], a[2]}, {a[0], b[1], b[2]}, {b[0], b[1], b[2]}, {b[0], b[1], a[2]}};
            case NORTH -> new float[][]{{b[0], b[1], a[2]}, {b[0], a[1], a[2]}, {a[0], a[1], a[2]}, {a[0], b[1], a[2]}};
            case SOUTH -> new float[][]{{a[0], b[1], b[2]}, {a[0], a[1], b[2]}, {b[0], a[1], b[2]}, {b[0], b[1], b[2]}};
            case WEST -> new float[][]{{a[0], b[1], a[2]}, {a[0], a[1], a[2]}, {a[0], a[1], b[2]}, {a[0], b[1], b[2]}};
            case EAST -> new float[][]{{b[0], b[1], b[2]}, {b[0], a[1], b[2]}, {b[0], a[1], a[2]}, {b[0], b[1], a[2]}};
        };
        // Pixel uv becomes 0–1 texture space: u1 = 8 with a width of 16 gives 0.5.
        float u1 = face.u1 / BeamModel.resWidth();
        float u2 = face.u2 / BeamModel.resWidth();
        float v1 = face.v1 / BeamModel.resHeight();
        float v2 = face.v2 / BeamModel.resHeight();
        float[][] uvs = {{u1, v1}, {u1, v2}, {u2, v2}, {u2, v1}};
        // Rotation in quarter turns picks which uv starts the face: rot 90 gives shift 1, so
        // corner 0 takes (u1, v2); rot -90 gives floorMod(-1, 4) = 3, the same as 270. Values
        // between multiples of 90 round toward zero, so 45 acts as 0.
        int shift = Math.floorMod(face.rot / 90, 4);
        for (int i = 0; i < 4; i++) {
            float[] c = corners[i];
            float[] uv = uvs[(i + shift) % 4];
            tex.addVertex(pose, c[0], c[1], c[2]).setColor(255, 255, 255, 255).setUv(uv[0], uv[1])
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(FULL_BRIGHT)
                    .setNormal(pose, dir.getStepX(), dir.getStepY(), dir.getStepZ());
        }
    }

    @Override
    public ResourceLocation getTextureLocation(MageBeamEntity beam) {
        return BEAM_TEX;
    }
}
