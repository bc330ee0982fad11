/*
 * On every client tick, marks the mod's animated item sprites in the block atlas as active through
 * Sodium's sprite API, which is found by reflection. The lookup happens once. If the API is
 * missing, or any later call fails, the keeper does nothing for the rest of the session.
 */
package com.zaldalin.client;

import java.lang.reflect.Method;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "zaldalin", value = Dist.CLIENT)
public final class AnimatedSpriteKeeper {

    /**
     * Paths are in the zaldalin namespace and are looked up in the block atlas.
     */
    private static final String[] ANIMATED = {
            "item/blackhole_sword_flames",
            "item/chained_blade",
            "item/fallen_angel",
            "item/flesh_scythe",
            "item/hell_mouth",
            "item/lightning_core_axe",
            "item/mimic_axe",
            "item/radiant_scythe",
            "item/rage_within_anim",
            "item/solstice",
            "item/rage_within_anim1",
            "item/rage_within2"
    };

    private static ResourceLocation[] sprites;
    private static Object spriteUtil;
    private static Method markSpriteActive;
    /**
     * Set before the lookup is tried, so a failed lookup is never retried.
     */
    private static boolean resolved;

    private AnimatedSpriteKeeper() {}

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Pre event) {
        if (!resolve()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level there is nothing to keep animated.
        if (mc.level == null) {
            return;
        }
        Function<ResourceLocation, TextureAtlasSprite> atlas =
                mc.getTextureAtlas(TextureAtlas.LOCATION_BLOCKS);
        for (ResourceLocation id : sprites) {
            TextureAtlasSprite sprite = atlas.apply(id);
            if (sprite == null) {
                continue;
            }
            try {
                markSpriteActive.invoke(spriteUtil, sprite);
            } catch (ReflectiveOperationException e) {
                resolved = true;
                markSpriteActive = null;
                return;
            }
        }
    }

    private static boolean resolve() {
        if (!resolved) {
            resolved = true;
            sprites = new ResourceLocation[ANIMATED.length];
            for (int i = 0; i < ANIMATED.length; i++) {
                sprites[i] = ResourceLocation.fromNamespaceAndPath("zaldalin", ANIMATED[i]);
            }
            try {
                Class<?> api = Class.forName("net.caffeinemc.mods.sodium.api.texture.SpriteUtil");
                spriteUtil = api.getField("INSTANCE").get(null);
                markSpriteActive = api.getMethod("markSpriteActive", TextureAtlasSprite.class);
            } catch (ReflectiveOperationException | LinkageError e) {
                markSpriteActive = null;
            }
        }
        return markSpriteActive != null && spriteUtil != null;
    }
}
