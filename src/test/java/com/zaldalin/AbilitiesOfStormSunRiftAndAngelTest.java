/*
 * Boots a fresh game in each test, types console lines and fires the ability key to check several
 * items: the Lightning Core Axe's jab and storm, the Sword of Ember's descending sun, and the
 * World Slasher's rift and damage immunity. It also covers the Fallen Angel's banishment, how the
 * key picks its target, and the static lock used on its own. Results are read from entity health,
 * position and effects, block states in a fixed area, the client's played sounds and the console's
 * printed text. Tick counts are chosen to land just before or just after each timed event.
 */
package com.zaldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.launcher.Console;
import net.neoforged.launcher.Game;
import net.neoforged.launcher.ModLoader;
import org.junit.jupiter.api.Test;

/** Lightning Core Axe, Sword of Ember, World Slasher and Fallen Angel, fired with the ability key. */
class AbilitiesOfStormSunRiftAndAngelTest {

    /**
     * Shared by every Console a test makes, so text checks see all output since the test began.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private Console console(Game game) {
        return new Console(game, new PrintStream(printed, true));
    }

    private static <T extends Entity> List<T> all(Game game, Class<T> type) {
        // A fixed box 200 blocks wide on x and z, from y -64 to 200, regardless of where the
        // player stands.
        return game.level().getEntitiesOfClass(type, new AABB(-100, -64, -100, 100, 200, 100));
    }

    private static Zombie zombieAt(Game game, double x, double z) {
        // Matches x and z exactly, which holds only while the zombie still stands on the
        // half-block spot it was summoned at; with no match the test fails with an exception.
        return all(game, Zombie.class).stream().filter(e -> e.getX() == x && e.getZ() == z).findFirst().orElseThrow();
    }

    private static List<String> sounds() {
        // Paths of every sound the client has played, with the namespace dropped, so checks
        // compare bare names such as storm_charge.
        return Minecraft.getInstance().getSoundManager().getPlayed().stream().map(s -> s.getLocation().getPath()).toList();
    }

    private static long magmaAround(Game game, int x, int z) {
        long count = 0;
        // Counts magma blocks in the 31 by 31 square at y 63 centred on x and z.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x - 15, 63, z - 15), new BlockPos(x + 15, 63, z + 15))) {
            count += game.level().getBlockState(pos).is(Blocks.MAGMA_BLOCK) ? 1 : 0;
        }
        return count;
    }

    @Test
    void axeAlternatesAFreezingJabWithAStormWhoseSplitterHurtsItsZone() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("give zaldalin:lightning_core_axe");
        console.execute("summon minecraft:wither 0.5 64 10.5");
        console.execute("summon minecraft:zombie 10.5 64 10.5");
        console.execute("summon minecraft:zombie 12.5 64 22.5");
        console.execute("look 0 5");
        // Two presses: the axe alternates between its jab and its storm, so the pair gives one of
        // each.
        console.execute("key key.zaldalin.fire");
        console.execute("key key.zaldalin.fire");
        WitherBoss wither = all(game, WitherBoss.class).get(0);
        Zombie inZone = zombieAt(game, 10.5, 10.5);
        Zombie outside = zombieAt(game, 12.5, 22.5);
        // Whichever came first, one press jabbed the wither and the other put the storm under it.
        assertEquals(295.0F, wither.getHealth());
        // The jab took 5 of the wither's 300 health and put Slowness with amplifier 9 on it.
        assertEquals(9, wither.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        ThunderstormEntity storm = all(game, ThunderstormEntity.class).get(0);
        // The storm sits exactly on the wither's summoned spot.
        assertEquals(new Vec3(0.5, 64, 10.5), storm.position());
        assertTrue(sounds().containsAll(List.of("zap_fizzle", "storm_charge")));

        // After 106 ticks the splitter has struck: the wither loses 200 more, going from 295 to
        // 95, the zombie 10 blocks from the storm dies, and the one 12 blocks off on both x and z
        // keeps its full 20.
        console.execute("tick 106");
        assertEquals(95.0F, wither.getHealth());
        assertFalse(inZone.isAlive());
        assertEquals(20.0F, outside.getHealth());
        assertTrue(sounds().contains("world_splitter"));
        console.execute("tick 2");
        // Two ticks on, the lock keeps the wither within 0.3 of the storm's centre despite the
        // blow.
        assertTrue(wither.position().distanceTo(new Vec3(0.5, 64, 10.5)) < 0.3, "the lock holds it against the blow");
        // 90 more ticks, 198 in all, and the storm has removed itself.
        console.execute("tick 90");
        assertTrue(storm.isRemoved());
    }

    @Test
    void sunsDescentPullsInThenBurnsAMobButSparesItsCaster() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("give zaldalin:sword_of_ember");
        console.execute("summon minecraft:wither 0.5 64 20.5");
        console.execute("look 0 40");
        console.execute("key key.zaldalin.fire");
        SolarDescentEntity sun = all(game, SolarDescentEntity.class).get(0);
        WitherBoss wither = all(game, WitherBoss.class).get(0);
        // After 90 ticks the wither summoned at z 20.5 has been pulled below z 10, and the caster
        // is slowed.
        console.execute("tick 90");
        assertTrue(wither.getZ() < 10.0, "pulled toward the sun");
        assertTrue(game.player().hasEffect(MobEffects.MOVEMENT_SLOWDOWN));

        // 30 ticks later, 120 in all, the wither is burning and below its 300 health, yet the
        // caster keeps full health.
        console.execute("tick 30");
        assertTrue(wither.getHealth() < 300.0F);
        assertTrue(wither.getRemainingFireTicks() > 0);
        assertEquals(20.0F, game.player().getHealth());
        // 170 more ticks, 290 in all, and the sun entity is gone.
        console.execute("tick 170");
        assertTrue(sun.isRemoved());
    }

    @Test
    void riftCarvesAGashAndCleavesAMobButNotItsCaster() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("give zaldalin:worldbreaker");
        console.execute("summon minecraft:zombie 0.5 64 12.5");
        console.execute("key key.zaldalin.fire");
        RiftEntity rift = all(game, RiftEntity.class).get(0);
        // The rift starts at x 0.5, z 2.5, on the line toward the zombie at z 12.5.
        assertEquals(new Vec3(0.5, 64, 2.5), rift.position());
        // The caster lets go of the sword (so it does not shield him) and stands in the seam.
        console.execute("give zaldalin:fallen_angel");
        // Standing 3 blocks off the centre line, the caster must still take no damage and catch no
        // fire.
        console.execute("tp 3.5 64 8.5");
        // After 70 ticks the zombie is dead, burning and thrown more than 2 blocks off x 0.5; the
        // block under its spot at y 63 is air, and magma has been placed.
        console.execute("tick 70");

        Zombie zombie = all(game, Zombie.class).get(0);
        assertFalse(zombie.isAlive());
        assertTrue(zombie.getRemainingFireTicks() > 0);
        assertTrue(Math.abs(zombie.getX() - 0.5) > 2.0, "thrown aside");
        assertEquals(20.0F, game.player().getHealth());
        assertEquals(0, game.player().getRemainingFireTicks());
        assertTrue(game.level().getBlockState(new BlockPos(0, 63, 12)).isAir());
        assertTrue(printed.toString().contains("set to minecraft:magma_block"));
        // 330 more ticks, 400 in all, and the rift is gone.
        console.execute("tick 330");
        assertTrue(rift.isRemoved());
    }

    @Test
    void theWorldSlasherInEitherHandTakesAllDamageAway() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("give zaldalin:worldbreaker offhand");
        // hurt returns false when the damage is refused; the sword in the offhand alone is enough.
        assertFalse(game.player().hurt(game.player().damageSources().magic(), 10.0F));
        console.execute("give zaldalin:worldbreaker");
        // With the offhand cleared, only the main-hand sword is left to refuse the second blow,
        // and health stays at 20.
        game.player().setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        assertFalse(game.player().hurt(game.player().damageSources().magic(), 10.0F));
        assertEquals(20.0F, game.player().getHealth());
        console.execute("give zaldalin:fallen_angel");
        // Once the held item is replaced, 10 magic damage lands in full, taking health from 20 to
        // 10.
        game.player().hurt(game.player().damageSources().magic(), 10.0F);
        assertEquals(10.0F, game.player().getHealth());
    }

    @Test
    void banishmentLiftsLaysVeinsThenExecutesItsVictim() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("give zaldalin:fallen_angel");
        console.execute("summon minecraft:wither 0.5 64 10.5");
        console.execute("look 0 5");
        console.execute("key key.zaldalin.fire");
        WitherBoss wither = all(game, WitherBoss.class).get(0);
        BanishmentEntity rite = all(game, BanishmentEntity.class).get(0);
        // The rite is bound to this exact wither instance, not just to some wither.
        assertSame(wither, rite.getVictim());

        console.execute("tick 50");
        // 50 ticks in, the wither summoned at y 64 has risen above 66, and more than 5 magma
        // blocks lie in the 31 by 31 square around it.
        assertTrue(wither.getY() > 66.0, "lifted");
        assertTrue(magmaAround(game, 0, 10) > 5, "veins laid");
        // At 80 ticks the wither is dead with the banishment message, and the veins are put back
        // except for one magma block.
        console.execute("tick 30");
        assertFalse(wither.isAlive());
        assertTrue(printed.toString().contains("Wither was banished to Hell by Dev's Fallen Angel."));
        assertEquals(1, magmaAround(game, 0, 10), "veins restored; the scorched core stays");
        // 90 more ticks, 170 in all, and the rite entity is gone.
        console.execute("tick 90");
        assertTrue(rite.isRemoved());
    }

    @Test
    void aimingTakesTheMobNearestTheViewLineSkippingAlliesAndNothingAimedIsNothingDone() {
        Game game = ModLoader.boot();
        Console console = console(game);
        // An anonymous zombie allied to the player stands on the view line, nearer than the
        // intended target, so aiming must skip it.
        Zombie ally = new Zombie(EntityType.ZOMBIE, game.level()) {
            @Override
            public boolean isAlliedTo(Entity other) {
                return other == game.player();
            }
        };
        ally.moveTo(0.5, 64, 6.5, 0, 0);
        game.level().addFreshEntity(ally);
        // A second zombie sits 2 blocks off the line, also nearer than the target; the zombie at z
        // 20.5 is the one on the line.
        console.execute("summon minecraft:zombie 2.5 64 8.5");
        console.execute("summon minecraft:zombie 0.5 64 20.5");
        Zombie onLine = zombieAt(game, 0.5, 20.5);
        // Pitch 2 keeps the view line close to level.
        console.execute("look 0 2");

        console.execute("give zaldalin:fallen_angel");
        console.execute("key key.zaldalin.fire");
        assertSame(onLine, all(game, BanishmentEntity.class).get(0).getVictim());

        console.execute("give zaldalin:lightning_core_axe");
        console.execute("key key.zaldalin.fire");
        List<ThunderstormEntity> storms = all(game, ThunderstormEntity.class);
        // Which press the axe makes first is not fixed here, so either the jab took 5 from the
        // target, leaving 15 of 20, or the only storm sits on the target's position.
        assertTrue(onLine.getHealth() == 15.0F
                || storms.size() == 1 && storms.get(0).position().equals(onLine.position()), "jab or storm on it");
        // Neither the ally nor the off-line zombie was touched.
        for (LivingEntity other : List.of(ally, zombieAt(game, 2.5, 8.5))) {
            assertEquals(20.0F, other.getHealth());
        }

        console.execute("give zaldalin:fallen_angel");
        // Looking 60 degrees up aims at nothing, so this press must add no second banishment.
        console.execute("look 0 -60");
        console.execute("key key.zaldalin.fire");
        assertEquals(1, all(game, BanishmentEntity.class).size());
    }

    @Test
    void staticLockSnapsBackPushesOverAThirdOfABlockUntilItsTimeIsUp() {
        Game game = ModLoader.boot();
        Console console = console(game);
        console.execute("summon minecraft:zombie 0.5 64 5.5");
        Zombie zombie = all(game, Zombie.class).get(0);
        // Freezes the zombie for 20 ticks directly, without using any item.
        StaticLockHandler.freeze(zombie, 20);
        // A 0.2 block nudge is under a third of a block and is kept after a tick.
        zombie.setPos(0.7, 64, 5.5);
        console.execute("tick 1");
        assertEquals(0.7, zombie.getX(), 1e-9);
        // A 2 block push is over the limit, so the zombie snaps back to 0.5 and gets Slowness with
        // amplifier 9.
        zombie.setPos(2.5, 64, 5.5);
        console.execute("tick 1");
        assertEquals(0.5, zombie.getX(), 1e-9);
        assertEquals(9, zombie.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());

        // Once the 20 ticks have run out, the same push stays.
        console.execute("tick 20");
        zombie.setPos(2.5, 64, 5.5);
        console.execute("tick 1");
        assertEquals(2.5, zombie.getX(), 1e-9);
    }
}
