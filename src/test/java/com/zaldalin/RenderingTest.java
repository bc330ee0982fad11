/*
 * Boots the game and checks the client side of the mod: every entity type with a renderer provider
 * is summoned and must put vertices into some buffer within 41 draw passes, every item with a
 * tooltip image must give a sized client component that draws non-blank text, and the player
 * statue's drawn skin box must turn and grow as the player uses it. The draw helper renders one
 * entity through the level renderer into a fresh immediate buffer source, vertices sums what it
 * holds, and size reads the extent of the skin layer. Tests keep no state between them.
 */
package com.zaldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.zaldalin.client.ZaldaLinClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.launcher.Console;
import net.neoforged.launcher.Game;
import net.neoforged.launcher.ModLoader;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** The mod's entity renderers and tooltip components, drawn into the stand-in buffers, font and graphics. */
class RenderingTest {

    /** Draws the entity's client copy through the level renderer, with the camera at the entity. */
    private static MultiBufferSource.BufferSource draw(Entity entity) {
        // A fresh source per call, so vertices counted for one entity never include an earlier
        // draw.
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();
        // Partial tick 1f takes the entity's current position, which is also passed as the camera,
        // so the entity is drawn at the origin of the pose.
        Vec3 at = entity.getPosition(1f);
        Minecraft.getInstance().levelRenderer.renderEntity(entity, at.x, at.y, at.z, 1f, new PoseStack(), buffers);
        return buffers;
    }

    private static int vertices(MultiBufferSource.BufferSource buffers) {
        // Sums over every render type, so a renderer counts as drawing if it filled any layer at
        // all.
        return buffers.buffers().values().stream().mapToInt(BufferBuilder::vertexCount).sum();
    }

    @Test
    void everyRegisteredRendererDrawsItsEntityWithinItsFirstTwoSeconds() {
        Game game = ModLoader.boot();
        Console console = new Console(game, new PrintStream(new ByteArrayOutputStream(), true));
        // The types come from the renderer providers, so a provider without a summonable entity
        // type leaves this test unable to pass.
        List<EntityType<?>> types = new ArrayList<>(EntityRenderers.providers().keySet());
        for (int i = 0; i < types.size(); i++) {
            // Spaces the entities 40 blocks apart along x: index 0 at x 40, index 1 at x 80, index
            // 12 at x 520, all at y 64, z 0.5.
            console.execute("summon " + EntityType.getKey(types.get(i)) + " " + (40 * i + 40) + " 64 0.5");
        }
        Set<EntityType<?>> drawn = new HashSet<>();
        // Ticks 0 through 40 give 41 passes with 40 game ticks between them; drawing before each
        // tick means the spawn state is also tried.
        for (int tick = 0; tick <= 40; tick++) {
            for (Entity copy : game.client().level().entitiesForRendering()) {
                // The client's own player is skipped, so it can never stand in for a missing type.
                if (copy != game.client().player() && vertices(draw(copy)) > 0) {
                    drawn.add(copy.getType());
                }
            }
            game.tick();
        }
        // Checked after the loop, so a mismatch in count still reports only once all drawing is
        // done.
        assertEquals(13, types.size());
        // Compared as sets of registry keys, so every provider type must have drawn at least once.
        assertEquals(types.stream().map(EntityType::getKey).collect(Collectors.toSet()),
                drawn.stream().map(EntityType::getKey).collect(Collectors.toSet()));
    }

    @Test
    void everyRegisteredTooltipFactoryDrawsItsItemsTooltipText() {
        ModLoader.boot();
        Set<Class<?>> shown = new HashSet<>();
        // Every item in the registry is walked, vanilla ones too; only those returning tooltip
        // data are checked.
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            Optional<TooltipComponent> data = item.getTooltipImage(stack);
            if (data.isEmpty()) {
                continue;
            }
            ClientTooltipComponent component = ClientTooltipComponent.create(data.get());
            // A new font per item, so drawn() below holds only this item's text.
            Font font = new Font();
            assertTrue(component.getWidth(font) > 0 && component.getHeight() > 0, item.toString());
            // Both the text pass and the image pass run, since either may put text through the
            // font.
            component.renderText(font, 0, 0, new Matrix4f(), MultiBufferSource.immediate());
            component.renderImage(font, 0, 0, new GuiGraphics(MultiBufferSource.immediate()));
            // The pieces are joined with no separator, so the key check below must match text
            // drawn as one piece or as adjacent pieces.
            String text = font.drawn().stream().map(Font.Drawn::text).collect(Collectors.joining());
            assertFalse(text.isBlank(), item.toString());
            // The data's class, not the component's, is what gets matched against the registered
            // factory types.
            shown.add(data.get().getClass());
            if (item == ZaldaLinMod.BLACKHOLE_SWORD.get()) {
                // The key is read from the binding's current label, so a rebound key still
                // matches.
                String key = ZaldaLinClient.fireBlackHoleKey.getTranslatedKeyMessage().getString();
                assertTrue(text.contains("[" + key + "] BLACK HOLE"), text);
            }
        }
        Set<Class<?>> registered = new HashSet<>();
        RegisterClientTooltipComponentFactoriesEvent.registeredTypes().forEach(registered::add);
        // Exactly ten factory types, and every one must have been produced by some item above,
        // with none produced that is not registered.
        assertEquals(10, registered.size());
        assertEquals(registered, shown);
    }

    @Test
    void theStatuesTurnAndGrowthChangeWhatItsRendererDraws() {
        Game game = ModLoader.boot();
        Console console = new Console(game, new PrintStream(new ByteArrayOutputStream(), true));
        // Looking toward yaw 180 and 60 degrees down puts the use on the ground just in front,
        // where the statue is placed.
        console.execute("give zaldalin:player_statue");
        console.execute("look 180 60");
        console.execute("use");
        // The statue is searched in the client level within five blocks of the server player's
        // box, and the first match is taken.
        PlayerStatueEntity statue = game.client().level().getEntitiesOfClass(PlayerStatueEntity.class,
                game.player().getBoundingBox().inflate(5), e -> true).get(0);
        float[] standing = size(draw(statue));

        console.execute("use"); // an empty hand turns it by 45 degrees
        float[] turned = size(draw(statue));
        // A turn about the vertical axis must keep the height within 1e-4 while width and depth
        // each move by more than 0.05.
        assertEquals(standing[1], turned[1], 1e-4f);
        assertNotEquals(standing[0], turned[0], 0.05f);
        assertNotEquals(standing[2], turned[2], 0.05f);

        console.execute("sneak on");
        console.execute("use"); // sneaking grows it by a quarter
        float[] grown = size(draw(statue));
        // Grown from scale 1 by a quarter gives 1.25.
        assertEquals(1.25f, statue.getStatueScale(), 1e-4f);
        for (int axis = 0; axis < 3; axis++) {
            // Growth keeps the turn, so each axis is compared to the turned size: a width of 0.8
            // must become 1.0 within 1e-3.
            assertEquals(turned[axis] * 1.25f, grown[axis], 1e-3f);
        }
    }

    /** Width, height and depth of what was drawn in the statue's skin render type. */
    private static float[] size(MultiBufferSource.BufferSource buffers) {
        // The first render type whose name holds the player skin path is used; if none was drawn,
        // orElseThrow fails the test.
        BufferBuilder skin = buffers.buffers().entrySet().stream()
                .filter(e -> e.getKey().toString().contains("textures/entity/player/"))
                .findFirst().orElseThrow().getValue();
        float[] min = skin.min();
        float[] max = skin.max();
        // Extent per axis is max minus min of the vertices in that buffer, in x, y, z order.
        return new float[]{max[0] - min[0], max[1] - min[1], max[2] - min[2]};
    }
}
