// Stand-in for Minecraft's ItemFrameRenderer: draws the frame board and, through the item renderer, its item. Not the game's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.RenderItemInFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaternionf;

/**
 * Draws an item frame: its bounding box as the board (unless invisible), then the framed item half size,
 * turned by the frame's yaw, pitch and 45-degree item rotation, after posting {@link RenderItemInFrameEvent} (a listener may change the pose
 * or cancel the item).
 */
public class ItemFrameRenderer<T extends ItemFrame> extends EntityRenderer<T> {
    private static final ResourceLocation FRAME_TEXTURE = ResourceLocation.withDefaultNamespace("textures/block/item_frame.png");
    private final ItemRenderer itemRenderer;

    /** An item-frame renderer using the context's item renderer. */
    public ItemFrameRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(T frame, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        super.render(frame, entityYaw, partialTick, poseStack, buffers, packedLight);
        AABB box = frame.getBoundingBox().move(-frame.getX(), -frame.getY(), -frame.getZ());
        if (!frame.isInvisible()) {
            BoxEntityRenderer.drawBox(poseStack.last(), buffers.getBuffer(RenderType.entitySolid(FRAME_TEXTURE)),
                    (float) box.minX, (float) box.minY, (float) box.minZ, (float) box.maxX, (float) box.maxY,
                    (float) box.maxZ, packedLight, OverlayTexture.NO_OVERLAY);
        }
        ItemStack stack = frame.getItem();
        if (stack.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate((box.minX + box.maxX) / 2, (box.minY + box.maxY) / 2, (box.minZ + box.maxZ) / 2);
        poseStack.mulPose(new Quaternionf().rotationX(frame.getXRot() * Mth.DEG_TO_RAD));
        poseStack.mulPose(new Quaternionf().rotationY((180f - frame.getYRot()) * Mth.DEG_TO_RAD));
        poseStack.translate(0f, 0f, 3f / 64f);
        poseStack.mulPose(new Quaternionf().rotationZ(frame.getRotation() * 45f * Mth.DEG_TO_RAD));
        RenderItemInFrameEvent event = new RenderItemInFrameEvent(frame, this, poseStack, buffers, packedLight);
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
            poseStack.scale(0.5f, 0.5f, 0.5f);
            itemRenderer.renderStatic(stack, ItemDisplayContext.NONE, packedLight, OverlayTexture.NO_OVERLAY,
                    poseStack, buffers, frame.level(), frame.getId());
        }
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(T frame) {
        return FRAME_TEXTURE;
    }
}
