// Stand-in for Minecraft's PlayerRenderer: draws a player as the boxes of a player model, between RenderPlayerEvent.Pre and Post. Not the game's code.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaternionf;

/**
 * Posts {@link RenderPlayerEvent.Pre} (cancelling it skips the player), turns the model to the body yaw
 * and the head to the look direction, draws the model's visible parts in the skin's render type, then
 * posts {@link RenderPlayerEvent.Post}.
 */
public class PlayerRenderer extends EntityRenderer<Player> {
    private final PlayerModel<Player> model;

    /** A player renderer with a half-block shadow, drawing the baked player layer. */
    public PlayerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false);
        this.shadowRadius = 0.5f;
    }

    /** The model the player is drawn from; listeners may change its parts. */
    public PlayerModel<Player> getModel() {
        return model;
    }

    @Override
    public void render(Player player, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffers, packedLight))
                .isCanceled()) {
            return;
        }
        float bodyYaw = player.yBodyRotO + Mth.wrapDegrees(player.yBodyRot - player.yBodyRotO) * partialTick;
        float headYaw = player.yHeadRotO + Mth.wrapDegrees(player.yHeadRot - player.yHeadRotO) * partialTick;
        model.head.yRot = Mth.wrapDegrees(headYaw - bodyYaw) * Mth.DEG_TO_RAD;
        model.head.xRot = player.getXRot() * Mth.DEG_TO_RAD;
        poseStack.pushPose();
        // model space has y down and faces -z: turn to the body yaw, flip, and lift the feet to y = 0
        poseStack.mulPose(new Quaternionf().rotationY((180f - bodyYaw) * Mth.DEG_TO_RAD));
        poseStack.scale(-1f, -1f, 1f);
        poseStack.translate(0f, -1.501f, 0f);
        model.renderToBuffer(poseStack, buffers.getBuffer(RenderType.entitySolid(getTextureLocation(player))),
                packedLight, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
        super.render(player, entityYaw, partialTick, poseStack, buffers, packedLight);
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, buffers, packedLight));
    }

    /** The player's skin texture, from the skin manager. */
    @Override
    public ResourceLocation getTextureLocation(Player player) {
        return Minecraft.getInstance().getSkinManager().getInsecureSkin(player.getGameProfile()).texture();
    }
}
