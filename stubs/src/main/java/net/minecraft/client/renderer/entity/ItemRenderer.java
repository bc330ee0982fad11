// Stand-in for Minecraft's ItemRenderer: draws an item as a thin unit box in the item's own render type. Not the game's code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Draws item stacks; an item is a one-block square, one pixel thick, centred on the current pose. */
public class ItemRenderer {

    /** An item renderer. */
    public ItemRenderer() {}

    /**
     * Draws the stack (nothing if empty) into the cut-out render type of the item's texture
     * (textures/item/&lt;item&gt;.png in the item's namespace).
     */
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource buffers, @Nullable Level level, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png");
        float half = 0.5f;
        float depth = 1f / 32f;
        BoxEntityRenderer.drawBox(poseStack.last(), buffers.getBuffer(RenderType.entityCutout(texture)),
                -half, -half, -depth, half, half, depth, packedLight, packedOverlay);
    }
}
