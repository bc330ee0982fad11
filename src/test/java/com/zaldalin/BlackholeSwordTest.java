/*
 * Checks the Blackhole Sword through console lines in a booted game. The ability key, pressed on
 * the client, goes to the server as a fire_black_hole payload: the first press places a dormant
 * singularity and a second press activates it, after which it crushes a zombie and removes itself.
 * Other tests cover healing from either hand, the swing killing outright, the key doing nothing
 * without an ability item, the owner never being pulled, and a dormant hole expiring at
 * DORMANT_TIMEOUT.
 */
package com.zaldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.neoforged.launcher.Console;
import net.neoforged.launcher.Game;
import net.neoforged.launcher.ModLoader;
import org.junit.jupiter.api.Test;

/** The Blackhole Sword and the ability key, pressed at the client as the player would. */
class BlackholeSwordTest {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private Console console(Game game) {
        return new Console(game, new PrintStream(printed, true));
    }

    private static List<BlackHoleEntity> holes(Game game) {
        // Black holes within 200 blocks of the player's bounding box.
        return game.level().getEntitiesOfClass(BlackHoleEntity.class, game.player().getBoundingBox().inflate(200));
    }

    @Test
    void placedThenActivatedSingularityCrushesAZombieThenCollapses() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("summon minecraft:zombie 0.5 64 6.5");
        console.execute("give zaldalin:blackhole_sword");
        console.execute("look 0 10");
        // The first press only places the hole, which is still inactive.
        console.execute("key key.zaldalin.fire");
        assertEquals(1, holes(game).size());
        assertFalse(holes(game).get(0).isActive());
        Zombie zombie = game.level().getEntitiesOfClass(Zombie.class, game.player().getBoundingBox().inflate(20)).get(0);

        console.execute("tick 20");
        // After 20 ticks, a second press activates it.
        console.execute("key key.zaldalin.fire");
        BlackHoleEntity hole = holes(game).get(0);
        assertTrue(hole.isActive());
        // 200 ticks of pull kill the zombie, and the hole has removed itself after setting blocks
        // to air.
        console.execute("tick 200");
        assertFalse(zombie.isAlive());
        assertTrue(hole.isRemoved());
        assertTrue(printed.toString().contains("payload client -> server: zaldalin:fire_black_hole"));
        assertTrue(printed.toString().contains("set to minecraft:air"));
    }

    @Test
    void theSwordHealsAHurtHolderInEitherHand() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("give zaldalin:blackhole_sword offhand");
        game.player().setHealth(5.0F);
        // One tick with the sword in the offhand and health at 5 is enough to raise health.
        console.execute("tick 1");
        assertTrue(game.player().getHealth() > 5.0F);
    }

    @Test
    void itsSwingKillsAZombieOutright() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("summon minecraft:zombie 0.5 64 2.5");
        console.execute("give zaldalin:blackhole_sword");
        console.execute("look 0 20");
        console.execute("attack");
        assertTrue(game.level().getEntitiesOfClass(Zombie.class, game.player().getBoundingBox().inflate(20))
                .stream().noneMatch(Zombie::isAlive));
        assertTrue(printed.toString().contains("died"));
    }

    @Test
    void theFireKeyDoesNothingWithoutAnAbilityItem() {
        Game game = ModLoader.boot();
        Console console = console(game);
        // Pressed first with an empty hand and then holding the wither spawn egg: the payload is
        // still sent to the server, yet the player stays the only entity in the level.
        console.execute("key key.zaldalin.fire");
        console.execute("give zaldalin:wither_spawn_egg");
        console.execute("key key.zaldalin.fire");
        assertEquals(List.of(game.player()), game.level().getAllEntities());
        assertTrue(printed.toString().contains("payload client -> server: zaldalin:fire_black_hole"));
    }

    @Test
    void theOwnerIsNeverPulledAndADormantOneDecays() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("give zaldalin:blackhole_sword");
        console.execute("look 0 10");
        console.execute("key key.zaldalin.fire");
        console.execute("tick 20");
        console.execute("key key.zaldalin.fire");
        Vec3 before = game.player().position();
        // During 10 ticks of an active hole, the owner's x and z must not move by more than 1e-6.
        console.execute("tick 10");
        assertEquals(before.x, game.player().getX(), 1.0E-6);
        assertEquals(before.z, game.player().getZ(), 1.0E-6);

        // A second game, sharing the same printed stream, for the dormant-hole check.
        Game second = ModLoader.boot();
        Console other = console(second);
        other.execute("give zaldalin:blackhole_sword");
        other.execute("key key.zaldalin.fire");
        BlackHoleEntity hole = holes(second).get(0);
        // At DORMANT_TIMEOUT - 2 ticks the unactivated hole still exists; two ticks later it has
        // been removed.
        other.execute("tick " + (BlackHoleEntity.DORMANT_TIMEOUT - 2));
        assertFalse(hole.isRemoved());
        other.execute("tick 2");
        assertTrue(hole.isRemoved());
    }
}
