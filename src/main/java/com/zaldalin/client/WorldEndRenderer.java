package com.zaldalin.client;

import com.zaldalin.WorldEndEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class WorldEndRenderer extends EntityRenderer<WorldEndEntity> {

    public WorldEndRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(WorldEndEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light) {
    }

    @Override
    public ResourceLocation getTextureLocation(WorldEndEntity entity) {
        return ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    }
}
