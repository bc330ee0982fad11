// Stand-in for NeoForge's RenderItemInFrameEvent: posted on the game bus before a framed item is drawn. Not NeoForge's code.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemFrameRenderer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** The item in a frame is about to be drawn with this pose; cancel to skip drawing it. */
public class RenderItemInFrameEvent extends Event implements ICancellableEvent {
    private final ItemFrame itemFrame;
    private final ItemFrameRenderer<?> renderer;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final int packedLight;

    /** The event for one frame's item. */
    public RenderItemInFrameEvent(ItemFrame itemFrame, ItemFrameRenderer<?> renderer, PoseStack poseStack,
                                  MultiBufferSource multiBufferSource, int packedLight) {
        this.itemFrame = itemFrame;
        this.renderer = renderer;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    /** The item in the frame. */
    public ItemStack getItemStack() {
        return itemFrame.getItem();
    }

    /** The frame. */
    public ItemFrame getItemFrame() {
        return itemFrame;
    }

    /** The frame renderer. */
    public ItemFrameRenderer<?> getRenderer() {
        return renderer;
    }

    /** The pose stack, at the item's place on the frame. */
    public PoseStack getPoseStack() {
        return poseStack;
    }
}
