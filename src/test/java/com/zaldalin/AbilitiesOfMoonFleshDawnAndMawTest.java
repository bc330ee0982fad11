/*
 * Drives the mod in a booted game through console lines and checks the abilities of four items:
 * the Chained Blade's moonfall, the Flesh Scythe's max-health leech and eclipse, the Solstice's
 * self-enchanting, sanctity and Gate of Dawn with its choir, and the Mimic Axe's maw. Each test
 * calls play, which boots a fresh game, gives the item and runs the typed lines. The tests then
 * read entities from the level, block states, the day time, the client's active sounds and the
 * console's printed text. Tick counts are chosen so each assertion lands just before or just after
 * a timed event.
 */
package com.zaldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.launcher.Console;
import net.neoforged.launcher.Game;
import net.neoforged.launcher.ModLoader;
import org.junit.jupiter.api.Test;

/** Chained Blade, Flesh Scythe, Solstice and Mimic Axe, from the key press or the hit, and the Gate of Dawn's choir. */
class AbilitiesOfMoonFleshDawnAndMawTest {

    /**
     * Collects everything any Console prints during one test; it is never reset, so in looped
     * tests text from earlier boots stays in it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * game and console are set only by play, so a test must call play before any helper that reads
     * them.
     */
    private Game game;
    private Console console;

    /** A fresh game holding {@code item}, then the typed lines. */
    private void play(String item, String... lines) {
        // A new game per call keeps each test, and each case of a looped test, from seeing
        // entities or day time left by another.
        game = ModLoader.boot();
        console = new Console(game, new PrintStream(printed, true));
        console.execute("give " + item);
        for (String line : lines) {
            console.execute(line);
        }
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        // Searches a box reaching 300 blocks out from the player's bounding box in every
        // direction, with a filter that accepts every entity of the class.
        return game.level().getEntitiesOfClass(type, game.player().getBoundingBox().inflate(300), e -> true);
    }

    private boolean choirPlaying() {
        // True while any sound in the client's active set has the registered choir event's
        // location; it checks what is playing now, not what was ever played.
        return Minecraft.getInstance().getSoundManager().getActive().stream()
                .anyMatch(s -> s.getLocation().equals(ZaldaLinMod.SOUND_GATE_CHOIR.get().getLocation()));
    }

    @Test
    void theMoonfallKillsItsVictimCarvesACraterAndGivesTheDayBack() {
        play("zaldalin:chained_blade", "summon minecraft:zombie 0.5 64 8.5", "look 0 5", "key key.zaldalin.fire",
                "tick 203");
        Zombie victim = all(Zombie.class).get(0);
        assertTrue(victim.isAlive());
        // The clock reads 18000 plus 202: it was set to 18000 and then ran on for 202 of the 203
        // ticks, with the victim still alive.
        assertEquals(18000 + 202, game.level().getDayTime());
        // 21 more ticks, 224 in all, is past the fall: the victim is dead and its death message
        // names the moon and the player.
        console.execute("tick 21");
        assertFalse(victim.isAlive());
        assertTrue(printed.toString().contains("Zombie was condemned beneath the moon by Dev."));
        // The column under the victim is carved to air from y 63 down to y 52, while y 51 stays
        // solid.
        assertTrue(game.level().getBlockState(new BlockPos(0, 63, 8)).isAir());
        assertTrue(game.level().getBlockState(new BlockPos(0, 52, 8)).isAir());
        assertFalse(game.level().getBlockState(new BlockPos(0, 51, 8)).isAir());
        // 60 ticks later the moonfall entity is gone and the clock is back under 1000.
        console.execute("tick 60");
        assertTrue(all(MoonfallEntity.class).isEmpty());
        assertTrue(game.level().getDayTime() < 1000);
    }

    @Test
    void theScythesHitMovesMaxHealthFromVictimToAttacker() {
        // Two hits 15 ticks apart, each moving 2 max health: the zombie goes from 20 to 16 and the
        // player from 20 to 24, with current health following the max on both sides.
        play("zaldalin:flesh_scythe", "summon minecraft:zombie 0.5 64 3.5", "look 0 5", "attack", "tick 15", "attack");
        Zombie victim = all(Zombie.class).get(0);
        assertEquals(16.0F, victim.getMaxHealth());
        assertEquals(16.0F, victim.getHealth());
        assertEquals(24.0F, game.player().getMaxHealth());
        assertEquals(24.0F, game.player().getHealth());
        assertTrue(printed.toString().contains("particles minecraft:heart"));
    }

    @Test
    void theLeechStopsAtOneHeart() {
        play("zaldalin:flesh_scythe", "summon minecraft:zombie 0.5 64 3.5", "look 0 5");
        // Twelve hits with no ticks between them: at 2 a hit, nine are enough to take the zombie
        // from 20 to 2, one heart, and the player's 20 + 18 shows that no health moves past that
        // floor.
        for (int i = 0; i < 12; i++) {
            console.execute("attack");
        }
        assertEquals(2.0F, all(Zombie.class).get(0).getMaxHealth());
        assertEquals(20.0F + 18.0F, game.player().getMaxHealth());
    }

    @Test
    void theEclipseDarkensTheSkyAndItsBeamKillsItsVictim() {
        play("zaldalin:flesh_scythe", "summon minecraft:zombie 0.5 64 20.5", "look 0 5", "key key.zaldalin.fire",
                "tick 1");
        // One tick after the press the clock has already been set to 18000.
        assertEquals(18000, game.level().getDayTime());
        // FIRE_TICK - 2 more ticks makes FIRE_TICK - 1 in all, one short of the beam, so the
        // victim must still live; the next tick is the one that kills it.
        console.execute("tick " + (CrimsonEclipseConfig.FIRE_TICK - 2));
        Zombie victim = all(Zombie.class).get(0);
        assertTrue(victim.isAlive());
        console.execute("tick 1");
        assertFalse(victim.isAlive());
        // The beam also sets blocks to air, which shows up in the printed block changes.
        assertTrue(printed.toString().contains("set to minecraft:air"));
        // After LIFETIME more ticks the eclipse entity is gone and the clock is back under 1000.
        console.execute("tick " + CrimsonEclipseConfig.LIFETIME);
        assertTrue(all(CrimsonEclipseEntity.class).isEmpty());
        assertTrue(game.level().getDayTime() < 1000);
    }

    @Test
    void theSolsticeEnchantsItselfWithEverythingButCurses() {
        // One tick with the sword held is enough for it to enchant itself.
        play("zaldalin:solstice", "tick 1");
        ItemStack sword = game.player().getMainHandItem();
        HolderLookup.RegistryLookup<Enchantment> all = game.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // For each enchantment in the registry, any whose path contains curse must be at level 0
        // and every other must be at its own max level; the key names a failing one.
        all.listElements().forEach(e -> assertEquals(e.key().location().getPath().contains("curse") ? 0
                : e.value().getMaxLevel(), sword.getEnchantments().getLevel(e), e.key().toString()));
    }

    @Test
    void theSolsticesHitsBrandAndBuildSanctityUpToItsCap() {
        play("zaldalin:solstice", "summon minecraft:zombie 0.5 64 3.5", "look 0 0");
        // The loop makes SANCTITY_REQUIRED + 1 hits, 10 ticks apart, so the last hit proves that
        // sanctity stops at the cap instead of passing it.
        for (int i = 0; i <= SolsticeConfig.SANCTITY_REQUIRED; i++) {
            console.execute("attack");
            console.execute("tick 10");
        }
        Zombie target = all(Zombie.class).get(0);
        assertTrue(target.hasEffect(MobEffects.GLOWING));
        // isMarked is given the current game time, so the mark is checked against the moment it is
        // read.
        assertTrue(SolsticeItem.isMarked(target, game.level().getGameTime()));
        assertEquals(SolsticeConfig.SANCTITY_REQUIRED, SolsticeItem.getSanctity(game.player().getMainHandItem()));
        assertTrue(printed.toString().contains("sound minecraft:block.beacon.power_select"));
    }

    @Test
    void theGateExecutesItsVictimWhileItsChoirSingsUntilTheStrike() {
        play("zaldalin:solstice", "summon minecraft:zombie 0.5 64 8.5", "look 0 5", "key key.zaldalin.fire",
                "tick 121");
        Zombie victim = all(Zombie.class).get(0);
        assertTrue(victim.isAlive() && victim.hasEffect(MobEffects.GLOWING));
        // At tick 121 the choir has started: the trailing newline matches the start line, not the
        // one that ends with ended.
        assertTrue(printed.toString().contains("sound zaldalin:gate_choir\n"));
        assertTrue(choirPlaying());
        // Tick 122 is the strike: the victim dies and the choir stops with it.
        console.execute("tick 1");
        assertFalse(victim.isAlive());
        assertFalse(choirPlaying());
        // 60 ticks on, the gate entity has removed itself.
        console.execute("tick 60");
        assertTrue(all(GateOfDawnEntity.class).isEmpty());
    }

    @Test
    void theChoirEndsWhenItsGateGoesBeforeTheStrike() {
        play("zaldalin:solstice", "summon minecraft:zombie 0.5 64 8.5", "look 0 5", "key key.zaldalin.fire", "tick 5");
        assertTrue(choirPlaying());
        // Discarding the gate at tick 5, long before the strike, must still stop its sound within
        // one tick and print that it ended.
        all(GateOfDawnEntity.class).get(0).discard();
        console.execute("tick 1");
        assertFalse(choirPlaying());
        assertTrue(printed.toString().contains("sound zaldalin:gate_choir ended"));
    }

    @Test
    void theSolsticeWithNothingAimedAtOpensNoGate() {
        // No mob is summoned, so the key press finds nothing to aim at.
        play("zaldalin:solstice", "key key.zaldalin.fire");
        assertTrue(all(GateOfDawnEntity.class).isEmpty());
        assertTrue(printed.toString().contains("action bar: §6Heaven demands a §etarget§6 — aim at the condemned."));
        assertTrue(printed.toString().contains("sound minecraft:block.vault.insert_item_fail"));
    }

    @Test
    void theMawsWaveKillsAWeakMob() {
        play("zaldalin:mimic_axe", "summon minecraft:zombie 0.5 64 10.5", "key key.zaldalin.fire");
        // The player is slowed as soon as the maw is cast.
        assertTrue(game.player().hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // At WAVE_TICK + 2 the zombie still lives; three ticks later, at WAVE_TICK + 5, the wave
        // has killed it.
        console.execute("tick " + (MawConfig.WAVE_TICK + 2));
        assertTrue(all(Zombie.class).get(0).isAlive());
        console.execute("tick 3");
        assertFalse(all(Zombie.class).get(0).isAlive());
        console.execute("tick 60");
        assertTrue(all(MawOfTheAbyssEntity.class).isEmpty());
    }

    @Test
    void aMawSavedAndLoadedBeforeItsWaveStillSparesItsOwner() {
        // Before the 100 ticks run, the player is moved onto the spot at z 10.5 where the previous
        // test's zombie was killed.
        play("zaldalin:mimic_axe", "key key.zaldalin.fire", "tp 0.5 64 10.5", "tick 100");
        MawOfTheAbyssEntity maw = all(MawOfTheAbyssEntity.class).get(0);
        // The maw is saved, discarded and rebuilt from its tag through its own entity type, so the
        // reloaded maw works from its saved state alone.
        CompoundTag saved = maw.saveWithoutId(new CompoundTag());
        maw.discard();
        Entity loaded = maw.getType().create(game.level());
        loaded.load(saved);
        game.level().addFreshEntity(loaded);
        // WAVE_TICK - 100 + 10 more ticks brings the total to WAVE_TICK + 10, past the wave, and
        // the owner must still be untouched at 20 health.
        console.execute("tick " + (MawConfig.WAVE_TICK - 100 + 10));
        assertTrue(game.player().isAlive());
        assertEquals(20.0F, game.player().getHealth());
    }

    @Test
    @SuppressWarnings("unchecked")
    void onlyOneEclipseGateOrMawAtATime() {
        // Each row pairs an item with the entity its key press makes.
        Object[][] cases = {{"zaldalin:flesh_scythe", CrimsonEclipseEntity.class},
                {"zaldalin:solstice", GateOfDawnEntity.class}, {"zaldalin:mimic_axe", MawOfTheAbyssEntity.class}};
        for (Object[] c : cases) {
            // Two targets and two presses, yet only one such entity may exist afterwards.
            play((String) c[0], "summon minecraft:zombie 0.5 64 8.5", "summon minecraft:zombie 0.5 64 16.5", "look 0 5",
                    "key key.zaldalin.fire", "key key.zaldalin.fire");
            // The item id labels a failing row.
            assertEquals(1, all((Class<? extends Entity>) c[1]).size(), (String) c[0]);
        }
    }

    @Test
    void aBossLosesAShareInsteadOfDying() {
        // The eclipse's beam takes 8% a pulse; the gate's strike and the maw's wave take 60%.
        Object[][] cases = {{"zaldalin:flesh_scythe", CrimsonEclipseConfig.FIRE_TICK, 276.0F},
                {"zaldalin:solstice", 122, 120.0F}, {"zaldalin:mimic_axe", MawConfig.WAVE_TICK + 8, 120.0F}};
        for (Object[] c : cases) {
            // The wither stands at z 19.25, and each row ticks up to its ability's hit: FIRE_TICK
            // for the beam, 122 for the gate's strike as in the gate test, and WAVE_TICK + 8 for
            // the wave.
            play((String) c[0], "summon minecraft:wither 0.5 64 19.25", "look 0 5", "key key.zaldalin.fire",
                    "tick " + c[1]);
            LivingEntity wither = all(WitherBoss.class).get(0);
            // From the wither's 300 health, one 8% pulse takes 24 and leaves 276, while a 60% blow
            // takes 180 and leaves 120, checked to within 0.01.
            assertEquals((float) c[2], wither.getHealth(), 0.01F, (String) c[0]);
            assertTrue(wither.isAlive());
        }
    }
}
