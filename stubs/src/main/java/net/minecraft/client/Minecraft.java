// Stand-in for Minecraft's Minecraft: the one client, with its level, player, renderers, sounds, skins and atlases. Not the game's code.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;

/** The client. The launcher sets {@link #level} and {@link #player} and calls {@link #tick()} once per game tick. */
public class Minecraft {
    private static Minecraft instance = new Minecraft();

    /** The client level, or null before the world is joined. */
    @Nullable
    public ClientLevel level;
    /** The client's player, or null before the world is joined. */
    @Nullable
    public LocalPlayer player;
    /** Holds the main camera. */
    public final GameRenderer gameRenderer = new GameRenderer();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher =
            new EntityRenderDispatcher(itemRenderer, gameRenderer.getMainCamera());
    /** Draws the level's entities. */
    public final LevelRenderer levelRenderer = new LevelRenderer(this, entityRenderDispatcher);
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();

    private Minecraft() {}

    /** The one client. */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Replaces the one client with a fresh one (no level or player, nothing played, new renderers), as a new start does. */
    public static void restart() {
        instance = new Minecraft();
    }

    /**
     * The client's own part of a game tick: the client level's tick (time and entities), the sounds' tick, and the
     * camera to the player's eyes. The launcher posts ClientTickEvent.Pre before (and runs the server tick) and
     * ClientTickEvent.Post after.
     */
    public void tick() {
        if (level != null) {
            level.tick();
        }
        soundManager.tick();
        if (player != null) {
            gameRenderer.getMainCamera().setup(player, 1f);
        }
    }

    /** The entity render dispatcher. */
    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** The item renderer. */
    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    /** The sound manager. */
    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** The skin manager. */
    public SkinManager getSkinManager() {
        return skinManager;
    }

    /** The sprite lookup of the atlas at this location. */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new)::getSprite;
    }
}
