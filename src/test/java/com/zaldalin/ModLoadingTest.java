/*
 * Boots the game through the launcher's mod loader and checks what the mod registered: the item,
 * entity type and sound event ids it reports must have exact counts and must each resolve in the
 * built-in registries, and the network routes must carry exactly four payload ids. A second test
 * checks that five item holders hold items of their own classes and that eight holders yield eight
 * distinct items. Each test calls boot itself and relies on nothing another test set up.
 */
package com.zaldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.launcher.Game;
import net.neoforged.launcher.ModLoader;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The mod loads through the launcher's own loading code and registers all it declares. */
class ModLoadingTest {

    @Test
    void everyItemEntityTypeSoundAndPayloadIsRegistered() {
        Game game = ModLoader.boot();
        // The argument names the registry, not an entry, so each list holds the mod's own ids for
        // that registry; the loops below then check every one of them against the global registry.
        List<ResourceLocation> items = game.mod().registeredIn(ResourceLocation.withDefaultNamespace("item"));
        List<ResourceLocation> entities = game.mod().registeredIn(ResourceLocation.withDefaultNamespace("entity_type"));
        List<ResourceLocation> sounds = game.mod().registeredIn(ResourceLocation.withDefaultNamespace("sound_event"));
        // Exact counts, so any added or removed registration means changing 14, 13 or 41 here.
        assertEquals(14, items.size());
        assertEquals(13, entities.size());
        assertEquals(41, sounds.size());
        // The message is passed as a supplier, so the id string is only built when an id is
        // missing, and it then names that id.
        items.forEach(id -> assertTrue(BuiltInRegistries.ITEM.getOptional(id).isPresent(), id::toString));
        entities.forEach(id -> assertTrue(BuiltInRegistries.ENTITY_TYPE.getOptional(id).isPresent(), id::toString));
        sounds.forEach(id -> assertTrue(BuiltInRegistries.SOUND_EVENT.getOptional(id).isPresent(), id::toString));

        // Every route is read, not just the mod's, so a payload id from any other namespace would
        // also break the equality below.
        Set<String> payloads = NetworkRegistry.routes().stream()
                .map(route -> route.type().id().toString()).collect(Collectors.toSet());
        assertEquals(Set.of("zaldalin:fire_black_hole", "zaldalin:frame_scale",
                "zaldalin:break_block", "zaldalin:squash_sync"), payloads);
    }

    @Test
    void theFormerAliasesAreItemsOfTheirOwn() {
        ModLoader.boot();
        // The wither egg only needs to be a SpawnEggItem, while the player statue must be the
        // deferred kind.
        assertInstanceOf(MimicAxeItem.class, ZaldaLinMod.MIMIC_AXE.get());
        assertInstanceOf(RageWithinItem.class, ZaldaLinMod.RAGE_WITHIN.get());
        assertInstanceOf(SpawnEggItem.class, ZaldaLinMod.WITHER_SPAWN_EGG.get());
        assertInstanceOf(EntityFrameItem.class, ZaldaLinMod.ENTITY_FRAME.get());
        assertInstanceOf(DeferredSpawnEggItem.class, ZaldaLinMod.PLAYER_STATUE.get());
        // Set.of throws IllegalArgumentException on duplicate elements, so two equal holders fail
        // here before the size check runs.
        Set<Item> distinct = Set.of(ZaldaLinMod.MIMIC_AXE.get(), ZaldaLinMod.RAGE_WITHIN.get(),
                ZaldaLinMod.WITHER_SPAWN_EGG.get(), ZaldaLinMod.ENTITY_FRAME.get(), ZaldaLinMod.PLAYER_STATUE.get(),
                ZaldaLinMod.SOLSTICE.get(), ZaldaLinMod.CHAINED_BLADE.get(), ZaldaLinMod.BLACKHOLE_SWORD.get());
        assertEquals(8, distinct.size());
    }
}
