package com.zaldalin.client;

import com.zaldalin.PlayerStatueEntity;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a {@link PlayerStatueEntity} as a player model wearing its owner's
 * skin, turned to the statue's yaw and scaled by its scale.
 */
public class PlayerStatueRenderer extends EntityRenderer<PlayerStatueEntity> {

    private final PlayerModel<PlayerStatueEntity> model;

    public PlayerStatueRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false);
        this.shadowRadius = 0.5f;
    }

    @Override
    public void render(PlayerStatueEntity statue, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
        float scale = statue.getStatueScale();
        poseStack.pushPose();
        // Model space has y down and faces -z: turn to the statue's yaw, flip, and lift the feet to y = 0.
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - statue.getStatueYaw()));
        poseStack.scale(-scale, -scale, scale);
        poseStack.translate(0f, -1.501f, 0f);
        model.renderToBuffer(poseStack, buffers.getBuffer(RenderType.entityCutout(getTextureLocation(statue))),
                light, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
        super.render(statue, yaw, partialTick, poseStack, buffers, light);
    }

    /** The owner's skin, from a profile made of the statue's stored owner and skin. */
    @Override
    public ResourceLocation getTextureLocation(PlayerStatueEntity statue) {
        UUID owner = statue.getOwnerUuid();
        GameProfile profile = new GameProfile(owner == null ? Util.NIL_UUID : owner, statue.getOwnerName());
        if (!statue.getSkinValue().isEmpty()) {
            String signature = statue.getSkinSignature();
            profile.getProperties().put("textures",
                    new Property("textures", statue.getSkinValue(), signature.isEmpty() ? null : signature));
        }
        return Minecraft.getInstance().getSkinManager().getInsecureSkin(profile).texture();
    }
}
