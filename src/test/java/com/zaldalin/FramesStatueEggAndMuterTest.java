/*
 * Covers the mod's decorative and utility pieces. Vanilla item frames toggle visibility on an
 * empty-hand use and cycle a synced item scale on a sneaking use; the entity frame shows a spawn
 * egg's mob at a clamped scale. The tests also cover the player statue, the wither spawn egg, the
 * drone sound muter and a save-load round trip for every entity type the mod registers. A scale
 * change goes from the frame's persistent data to the client's FrameScales cache through a
 * frame_scale payload, and framedItemWidth measures its effect by actually rendering the frame.
 */
package com.zaldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.launcher.Console;
import net.neoforged.launcher.Game;
import net.neoforged.launcher.ModLoader;
import org.junit.jupiter.api.Test;

/** Item frames, the entity frame, the player statue, the wither spawn egg, the drone muter, and saving. */
class FramesStatueEggAndMuterTest {

    /**
     * Shared by every console in a test and emptied by drain.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private Console console(Game game) {
        return new Console(game, new PrintStream(printed, true));
    }

    private String drain() {
        // Returns the text printed since the last drain and clears the buffer, so each check sees
        // only the output of the lines just run.
        String text = printed.toString();
        printed.reset();
        return text;
    }

    private static <T extends Entity> List<T> all(Game game, Class<T> type) {
        // A fixed 80 by 80 box from y 0 to 200.
        return game.level().getEntitiesOfClass(type, new AABB(-40, 0, -40, 40, 200, 40));
    }

    /** Width of the framed item as the client's renderer draws it. */
    private static float framedItemWidth(Game game, int frameId) {
        // Renders the client's copy of the frame, found by id, through the entity render
        // dispatcher and measures the buffer whose render type names an item texture; width is max
        // x minus min x of what was drawn, so a frame scaled by k gives k times the plain width.
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();
        Minecraft.getInstance().getEntityRenderDispatcher().render(game.client().level().getEntity(frameId),
                0, 0, 0, 0f, 1f, new PoseStack(), buffers, 0xF000F0);
        BufferBuilder item = buffers.buffers().entrySet().stream()
                .filter(e -> e.getKey().toString().contains("textures/item/")).findFirst().orElseThrow().getValue();
        return item.max()[0] - item.min()[0];
    }

    private static double height(Entity entity) {
        // Bounding-box height, which the tests compare with a mob's height times its scale.
        return entity.getBoundingBox().maxY - entity.getBoundingBox().minY;
    }

    @Test
    void emptyHandTogglesTheFrameAndSneakingCyclesTheItemScaleToTheClient() {
        FrameScales.SCALES.clear(); // the client cache outlives a boot
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("summon minecraft:item_frame 0.5 64 3.5");
        ItemFrame frame = all(game, ItemFrame.class).get(0);
        console.execute("look 0 20");
        console.execute("give zaldalin:blackhole_sword");
        // The first use puts the held sword into the frame and empties the hand, and its plain
        // width is then measured.
        console.execute("use");
        float plain = framedItemWidth(game, frame.getId());
        drain();
        // With an empty hand, each use toggles the frame's invisibility and prints which way it
        // went.
        console.execute("use");
        assertTrue(frame.isInvisible());
        assertTrue(drain().contains("Frame hidden — sneak-click to resize the item."));
        console.execute("use");
        assertFalse(frame.isInvisible());
        assertTrue(drain().contains("Frame visible again."));

        console.execute("sneak on");
        // Sneaking uses step the scale from 1.0 to 1.5, 2.0, 3.0 and 4.0, each sending a
        // frame_scale payload to the player's client.
        for (String size : new String[] {"1.5", "2.0", "3.0", "4.0"}) {
            console.execute("use");
            String out = drain();
            assertTrue(out.contains("Item size: " + size + "×"), out);
            assertTrue(out.contains("payload server -> client of Dev: zaldalin:frame_scale"), out);
        }
        // The client cache and the frame's persistent data agree on 4.0, and the rendered item is
        // four times as wide.
        assertEquals(4.0f, FrameScales.get(frame.getId()));
        assertEquals(4.0f, frame.getPersistentData().getFloat(ItemFrameTweaks.SCALE_KEY));
        assertEquals(4 * plain, framedItemWidth(game, frame.getId()), 1e-4);
        // One more sneaking use wraps back to 1.0 and the plain width.
        console.execute("use");
        assertTrue(drain().contains("Item size: 1.0×"));
        assertEquals(1.0f, FrameScales.get(frame.getId()));
        assertEquals(plain, framedItemWidth(game, frame.getId()), 1e-4);
    }

    @Test
    void aHeldItemIsLeftToTheFrameAndAStoredScaleReachesANewWatcher() {
        FrameScales.SCALES.clear(); // the client cache outlives a boot
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("summon minecraft:item_frame 0.5 64 3.5");
        ItemFrame frame = all(game, ItemFrame.class).get(0);
        console.execute("look 0 20");
        console.execute("give zaldalin:blackhole_sword");
        console.execute("use");
        console.execute("sneak on");
        console.execute("give zaldalin:entity_frame");
        drain();
        // Sneaking with an entity frame in hand is not an empty hand, so the frame rotates its
        // item to 1 and no size message is printed.
        console.execute("use");
        assertEquals(1, frame.getRotation());
        assertFalse(drain().contains("Item size"));

        // A frame that already carries scale 3.0 in its persistent data reaches the client cache
        // within a tick of being added.
        ItemFrame stored = EntityType.ITEM_FRAME.create(game.level());
        stored.setPos(3.5, 64, 3.5);
        stored.getPersistentData().putFloat(ItemFrameTweaks.SCALE_KEY, 3.0f);
        game.level().addFreshEntity(stored);
        console.execute("tick 1");
        assertEquals(3.0f, FrameScales.get(stored.getId()));
    }

    @Test
    void theEntityFrameIsReskinnedResizedWithinItsClampAndBrokenByAHitWithItsDrop() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("give zaldalin:entity_frame");
        console.execute("look 0 45");
        // Placing the entity frame uses up the one held item and turns the frame to the player's
        // yaw plus 180, so 0 + 180 = 180.
        console.execute("use");
        EntityDisplayEntity display = all(game, EntityDisplayEntity.class).get(0);
        assertTrue(game.player().getMainHandItem().isEmpty());
        assertEquals(180f, display.getDisplayYaw());

        console.execute("look 0 35");
        console.execute("give zaldalin:wither_spawn_egg");
        // A wither spawn egg used on the frame makes it show a wither, 3.5 tall at its starting
        // scale.
        console.execute("use");
        assertEquals("minecraft:wither", display.getDisplayedTypeId());
        assertEquals(3.5, height(display), 1e-4);
        console.execute("give minecraft:air");
        // An empty-hand use grows the scale to 1.25 and the box with it: 3.5 × 1.25 = 4.375.
        console.execute("use");
        assertEquals(1.25f, display.getDisplayScale(), 1e-5);
        assertEquals(3.5 * 1.25, height(display), 1e-4);
        // Fifteen more uses are enough to reach MAX_SCALE, where the clamp holds it.
        for (int i = 0; i < 15; i++) {
            console.execute("use");
        }
        assertEquals(EntityDisplayEntity.MAX_SCALE, display.getDisplayScale());
        console.execute("sneak on");
        // Thirty sneaking uses shrink it to MIN_SCALE, where the box is 0.5 tall.
        for (int i = 0; i < 30; i++) {
            console.execute("use");
        }
        assertEquals(EntityDisplayEntity.MIN_SCALE, display.getDisplayScale(), 1e-6);
        assertEquals(0.5, height(display), 1e-4);

        // Magic damage neither hurts nor removes the frame; the player's attack breaks it and
        // drops an entity frame item.
        assertFalse(display.hurt(game.level().damageSources().magic(), 5f));
        assertFalse(display.isRemoved());
        console.execute("attack");
        assertTrue(display.isRemoved());
        ItemEntity drop = all(game, ItemEntity.class).get(0);
        assertTrue(drop.getItem().is(ZaldaLinMod.ENTITY_FRAME.get()));
    }

    @Test
    void theStatueTakesItsPlacerFacesThemTurnsAndGrows() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("look 30 28");
        console.execute("give zaldalin:player_statue");
        // The statue records its placer's name and uuid and faces back at them: yaw 30 + 180 =
        // 210.
        console.execute("use");
        PlayerStatueEntity statue = all(game, PlayerStatueEntity.class).get(0);
        assertEquals("Dev", statue.getOwnerName());
        assertEquals(game.player().getUUID(), statue.getOwnerUuid());
        assertEquals(210f, statue.getStatueYaw());

        console.execute("tp " + statue.getX() + " 64 " + (statue.getZ() - 3));
        console.execute("look 0 10");
        // A plain use from 3 blocks away turns it from 210 to 255.
        console.execute("use");
        assertEquals(255f, statue.getStatueYaw());
        console.execute("sneak on");
        // A sneaking use grows it to 1.25, giving a 1.8 × 1.25 = 2.25 tall box, and leaves the yaw
        // at 255.
        console.execute("use");
        assertEquals(1.25f, statue.getStatueScale());
        assertEquals(1.8 * 1.25, height(statue), 1e-4);
        assertEquals(255f, statue.getStatueYaw());

        console.execute("sneak off");
        // From z -12 the new statue ends up more than 8 blocks from the player, and that statue
        // has no owner uuid and an empty name.
        console.execute("tp 0.5 64 -12");
        console.execute("give zaldalin:player_statue");
        console.execute("look 0 5");
        console.execute("use");
        PlayerStatueEntity far = all(game, PlayerStatueEntity.class).stream().filter(s -> s != statue).findFirst().orElseThrow();
        assertTrue(far.distanceTo(game.player()) > 8);
        assertNull(far.getOwnerUuid());
        assertEquals("", far.getOwnerName());
    }

    @Test
    void theWitherEggSpawnsAWitherWhereItIsUsed() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("give zaldalin:wither_spawn_egg");
        console.execute("look 180 30");
        // Used with the view turned to yaw 180, the egg spawns exactly one wither, at z -2.5, and
        // the console prints its id as added.
        console.execute("use");
        List<WitherBoss> withers = all(game, WitherBoss.class);
        assertEquals(1, withers.size());
        assertEquals(-2.5, withers.get(0).getZ());
        assertTrue(drain().contains("added " + withers.get(0).getId() + " minecraft:wither"));
    }

    @Test
    void theMuterDropsADroneEngineSoundAndLetsAnotherPlay() {
        Game game = ModLoader.boot();
        Console console = console(game);
        SoundEvent drone = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("othermod", "drone_engine_loop"));
        // Two sounds play at the same spot: one from another namespace whose path is
        // drone_engine_loop, and the mod's choir.
        game.level().playSound(null, 0.5, 64, 3.5, drone, SoundSource.NEUTRAL, 1f, 1f);
        game.level().playSound(null, 0.5, 64, 3.5, ZaldaLinMod.SOUND_GATE_CHOIR.get(), SoundSource.NEUTRAL, 1f, 1f);
        // After a tick the drone sound is in the dropped list and absent from the played one,
        // while the choir has played.
        console.execute("tick 1");
        var sounds = Minecraft.getInstance().getSoundManager();
        assertTrue(sounds.getDropped().stream().anyMatch(s -> s.getLocation().getPath().equals("drone_engine_loop")));
        assertTrue(sounds.getPlayed().stream().noneMatch(s -> s.getLocation().getPath().contains("drone_engine")));
        assertTrue(sounds.getPlayed().stream().anyMatch(s -> s.getLocation().getPath().equals("gate_choir")));
    }

    /** Puts a non-default value under each key some entity of the mod saves, where {@code at} allows it. */
    private static void putState(CompoundTag tag, UUID owner, Predicate<String> at) {
        // Alternating keys and values; each value's Java type picks the tag type, with Long for
        // the day time and String for anything not matched earlier.
        Object[] pairs = {"Age", 7, "ActiveAge", 3, "Active", true, "Owner", owner, "Carved", 2, "Blocks", 5,
            "CastYaw", 30f, "AimYaw", 30f, "AimPitch", 60f, "BeamYaw", 30f, "BeamPitch", 10f, "OriginalDayTime", 1000L,
            "NightSet", true, "DisplayType", "minecraft:wither", "Scale", 2f, "DisplayYaw", 90f, "OwnerName", "Dev",
            "OwnerUUID", owner.toString(), "SkinValue", "skin", "SkinSignature", "signed", "StatueYaw", 90f};
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            // Keys the predicate rejects are left untouched.
            if (!at.test(key)) {
                continue;
            }
            if (value instanceof Integer v) tag.putInt(key, v);
            else if (value instanceof Long v) tag.putLong(key, v);
            else if (value instanceof Float v) tag.putFloat(key, v);
            else if (value instanceof Boolean v) tag.putBoolean(key, v);
            else if (value instanceof UUID v) tag.putUUID(key, v);
            else tag.putString(key, (String) value);
        }
    }

    @Test
    void everyEntityTypeOfTheModKeepsItsSavedStateWhenLoadedIntoAFreshOne() {
        Game game = ModLoader.boot();
        UUID owner = game.player().getUUID();
        // The test relies on the mod registering exactly 13 entity types.
        List<ResourceLocation> types = game.mod().registeredIn(BuiltInRegistries.ENTITY_TYPE.key().location());
        assertEquals(13, types.size());
        for (ResourceLocation id : types) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
            Entity original = type.create(game.level());
            // Each type starts from its default save, which is overwritten with every planted
            // value and then loaded into the original.
            CompoundTag state = original.saveWithoutId(new CompoundTag());
            putState(state, owner, key -> true);
            original.load(state);
            CompoundTag saved = original.saveWithoutId(new CompoundTag());
            // The state saved after that load goes into a fresh entity, and saving that entity
            // again must give an equal tag.
            Entity loaded = type.create(game.level());
            loaded.load(saved);
            CompoundTag again = loaded.saveWithoutId(new CompoundTag());
            assertEquals(saved, again, id.toString());
            // Planting the values again, but only under keys the tag already has, must change
            // nothing, so every key the entity keeps holds the value that was put in.
            CompoundTag expected = again.copy();
            putState(expected, owner, again::contains);
            assertEquals(expected, again, id.toString());
            // Each type must keep at least one of the owner or display-type keys.
            assertTrue(again.contains("Owner") || again.contains("OwnerUUID") || again.contains("DisplayType"), id.toString());
        }
    }
}
