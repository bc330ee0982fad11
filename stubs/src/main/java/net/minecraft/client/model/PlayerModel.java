// Stand-in for Minecraft's PlayerModel: a humanoid of six box parts (head, body, arms, legs) taken from a baked root. Not the game's code.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The player's model; each part has its pivot where it joins the body (the head at the neck). */
public class PlayerModel<T extends LivingEntity> {
    /** Head: 8x8x8 above the neck pivot. */
    public final ModelPart head;
    /** Body: 8x12x4 below the neck. */
    public final ModelPart body;
    /** Right arm, pivot at the shoulder. */
    public final ModelPart rightArm;
    /** Left arm, pivot at the shoulder. */
    public final ModelPart leftArm;
    /** Right leg, pivot at the hip. */
    public final ModelPart rightLeg;
    /** Left leg, pivot at the hip. */
    public final ModelPart leftLeg;

    /** A model over the parts of {@code root} (see {@link #createRoot}); {@code slim} arms are as the root baked them. */
    public PlayerModel(ModelPart root, boolean slim) {
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /** A fresh root whose children are the six player parts at rest, by name (what baking the player layer gives). */
    public static ModelPart createRoot() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0f, 0f, 0f, new ModelPart.Cube(-4f, -8f, -4f, 8f, 8f, 8f)));
        parts.put("body", part(0f, 0f, 0f, new ModelPart.Cube(-4f, 0f, -2f, 8f, 12f, 4f)));
        parts.put("right_arm", part(-5f, 2f, 0f, new ModelPart.Cube(-3f, -2f, -2f, 4f, 12f, 4f)));
        parts.put("left_arm", part(5f, 2f, 0f, new ModelPart.Cube(-1f, -2f, -2f, 4f, 12f, 4f)));
        parts.put("right_leg", part(-1.9f, 12f, 0f, new ModelPart.Cube(-2f, 0f, -2f, 4f, 12f, 4f)));
        parts.put("left_leg", part(1.9f, 12f, 0f, new ModelPart.Cube(-2f, 0f, -2f, 4f, 12f, 4f)));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float x, float y, float z, ModelPart.Cube cube) {
        ModelPart part = new ModelPart(List.of(cube), Map.of());
        part.setPos(x, y, z);
        return part;
    }

    /** Draws every visible part. */
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        for (ModelPart part : List.of(head, body, rightArm, leftArm, rightLeg, leftLeg)) {
            part.render(poseStack, consumer, packedLight, packedOverlay);
        }
    }
}
