/*
 * Plays the scythe's World End, the rage within beam, the block link key and the squash command as
 * console lines from the player, then checks server entities, health, block states, the captured
 * console output and the squash sets. Every test calls boot, which makes a new game and console,
 * clears the player's entry in the block link map and the server squash set, and then runs its
 * lines in order. Later run calls add lines to the same game, and every line's output goes into
 * one shared stream that assertions search by substring. The squash test that reboots shows that
 * server squash state survives a new boot, which is why boot clears it first.
 */
package com.zaldalin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.launcher.Console;
import net.neoforged.launcher.Game;
import net.neoforged.launcher.ModLoader;
import org.junit.jupiter.api.Test;

/** Radiant Scythe's World End, Rage Within's beam, the link-and-break key and /squash, from the player's input. */
class ScytheBeamLinkAndSquashTest {

    /**
     * Holds all output of the test's console, so a contains check passes on any earlier line
     * unless the stream is reset first.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Game game;
    private Console console;

    private void boot(String... lines) {
        game = ModLoader.boot();
        console = new Console(game, new PrintStream(bytes, true));
        // The link map and the squash set are keyed by player UUID and are not rebuilt by a boot,
        // so an earlier test's entry would change what the first key press or /squash does.
        ZaldaLinMod.BLOCK_LINKS.remove(game.player().getUUID());
        SquashState.server().remove(game.player().getUUID());
        run(lines);
    }

    private void run(String... lines) {
        for (String line : lines) {
            console.execute(line);
        }
    }

    /**
     * Scans the server level, not the client copy, in the order the level yields its entities.
     */
    private <T extends Entity> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        game.level().getAllEntities().forEach(e -> { if (type.isInstance(e)) found.add(type.cast(e)); });
        return found;
    }

    private LivingEntity mob(String type) {
        List<LivingEntity> mobs = all(LivingEntity.class);
        // Matches on the path only, so "zombie" finds the vanilla zombie whatever its namespace.
        mobs.removeIf(e -> !EntityType.getKey(e.getType()).getPath().equals(type));
        // Takes the last match, which is the newest in the level's order; with no match get(-1)
        // throws.
        return mobs.get(mobs.size() - 1);
    }

    @Test
    void theWorldsEndKillsAWeakMobAndTakesAShareFromABossOnItsExecTick() {
        // 145 ticks after the fire key the zombie still lives; the next tick must kill it and
        // leave the wither at 120 health while the player keeps 20.
        boot("give zaldalin:radiant_scythe", "summon minecraft:zombie 0.5 64 8.5",
                "summon minecraft:wither 0.5 64 14.5", "key key.zaldalin.fire", "tick 145");
        LivingEntity zombie = mob("zombie");
        LivingEntity wither = mob("wither");
        assertTrue(zombie.isAlive());
        run("tick 1");
        assertFalse(zombie.isAlive());
        assertEquals(120f, wither.getHealth(), 0.01f);
        assertEquals(20f, game.player().getHealth());
        String out = bytes.toString();
        assertTrue(out.contains("chat: §7the scythe whispers: §f\"you shouldn't have woken me.\""), out);
        assertTrue(out.contains("chat: §7the scythe whispers: §f\"let me show you the end.\""), out);
        // 54 more ticks, 200 after the press, by which time no World End may be left.
        run("tick 54");
        assertTrue(all(WorldEndEntity.class).isEmpty());
    }

    @Test
    void onlyOneWorldsEndStandsWithin256Blocks() {
        // The second press at the same spot and the press after moving to x 200.5 add none; only
        // after moving to x 300.5 does a second one appear.
        boot("give zaldalin:radiant_scythe", "key key.zaldalin.fire", "key key.zaldalin.fire",
                "tp 200.5 64 0.5", "key key.zaldalin.fire");
        assertEquals(1, all(WorldEndEntity.class).size());
        run("tp 300.5 64 0.5", "key key.zaldalin.fire");
        assertEquals(2, all(WorldEndEntity.class).size());
    }

    @Test
    void scytheHitsShowTheLoreboundLinesInRotationOnAboutAThirdOfHits() {
        boot("give zaldalin:radiant_scythe", "summon minecraft:wither 0.5 64 2.5");
        LivingEntity wither = mob("wither");
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            // Clearing invulnerableTime and restoring health lets every one of the 120 attacks
            // land without the wither dying.
            wither.invulnerableTime = 0;
            wither.setHealth(300f);
            game.player().attack(wither);
            game.player().getShownMessages().stream().filter(Player.ShownMessage::actionBar)
                    .forEach(m -> lines.add(m.message().getString()));
            // Cleared after each hit so each action bar line is counted once.
            game.player().getShownMessages().clear();
        }
        List<String> rotation = List.of("§a\"was that supposed to hurt me?\"", "§a\"another one for the harvest.\"",
                "§a\"you're all so fragile.\"", "§a\"i've reaped better.\"");
        // A third of 120 is 40; anything from 20 to 60 lines passes.
        assertTrue(lines.size() >= 20 && lines.size() <= 60, "lines on " + lines.size() + " of 120 hits");
        // The rotation may start at any of the four lines; each later line must be the next one,
        // for example first 2 gives index 3, then 0, then 1.
        int first = rotation.indexOf(lines.get(0));
        for (int i = 0; i < lines.size(); i++) {
            assertEquals(rotation.get((first + i) % 4), lines.get(i));
        }
    }

    @Test
    void rageWithinFiresItsBeamAtTheFortiethChargeTickAndKillsAlongItsLine() {
        // Yaw 0 faces positive z, so the zombie at z 20.5 lies on the aim line.
        boot("give zaldalin:rage_within", "summon minecraft:zombie 0.5 64 20.5", "look 0 0", "use", "tick 40");
        LivingEntity zombie = mob("zombie");
        assertTrue(all(MageBeamEntity.class).isEmpty());
        // No beam after 40 ticks, one on the 41st, and three ticks later the zombie is dead and
        // the block at z 10 below the line is gone.
        run("tick 1");
        assertEquals(1, all(MageBeamEntity.class).size());
        assertTrue(bytes.toString().contains("sound zaldalin:beam_fire"));
        run("tick 3");
        assertFalse(zombie.isAlive());
        assertTrue(game.level().getBlockState(new BlockPos(0, 63, 10)).isAir());
    }

    @Test
    void theBeamFollowsTheAimAndSparesWhatIsOffItsLine() {
        boot("give zaldalin:rage_within", "summon minecraft:zombie 0.5 64 20.5",
                "summon minecraft:zombie -19.5 64 0.5", "look 0 0", "use", "tick 43");
        List<LivingEntity> zombies = all(LivingEntity.class);
        // Removing players leaves the two zombies, read in the level's order as summoned.
        zombies.removeIf(e -> e instanceof Player);
        assertFalse(zombies.get(0).isAlive());
        assertTrue(zombies.get(1).isAlive());
        // Yaw 90 faces negative x, so turning and two ticks bring the beam onto the second zombie;
        // the player takes no harm from it.
        run("look 90 0", "tick 2");
        assertFalse(zombies.get(1).isAlive());
        assertEquals(20f, game.player().getHealth());
    }

    @Test
    void releaseAndTheChannelLimitStopTheSoundsAndEndTheBeam() {
        // Aimed 30 degrees up, released five ticks after the beam fires.
        boot("give zaldalin:rage_within", "look 0 -30", "use", "tick 45", "release", "tick 1");
        String out = bytes.toString();
        assertTrue(out.contains("sound zaldalin:dragon_breath stopped"), out);
        assertTrue(out.contains("sound zaldalin:beam_fire stopped"), out);
        assertTrue(all(MageBeamEntity.class).isEmpty());

        // Reset so the channel check below sees only output from the new use.
        bytes.reset();
        // Still channelling 198 ticks after use with nothing stopped, ended on the 199th with the
        // breath sound stopped.
        run("use", "tick 198");
        assertTrue(game.player().isUsingItem());
        assertFalse(bytes.toString().contains("stopped"));
        run("tick 1");
        assertFalse(game.player().isUsingItem());
        assertTrue(bytes.toString().contains("sound zaldalin:dragon_breath stopped"));
    }

    @Test
    void aLinkedBlockIsDestroyedOnTheNextPressFromAnywhere() {
        // From x 0.5, y 64, z 0.5, looking 60 degrees down, the ray from eye height 1.62 reaches y
        // 64 about 0.94 blocks ahead, at z 1.44, which is the block (0, 63, 1); the player then
        // moves 50 blocks away and looks straight up.
        boot("look 0 60", "key key.zaldalin.break_block", "tp 50.5 64 50.5", "look 0 -90");
        assertTrue(bytes.toString().contains("action bar: §aLinked. Press again to break it — from anywhere."));
        assertFalse(game.level().getBlockState(new BlockPos(0, 63, 1)).isAir());
        run("key key.zaldalin.break_block");
        assertTrue(game.level().getBlockState(new BlockPos(0, 63, 1)).isAir());
        assertTrue(bytes.toString().contains("action bar: §cLink severed — block destroyed."));
    }

    @Test
    void anUnbreakableBlockOrOneThePlayerMayNotBreakStaysAndTheLinkIsSevered() {
        BlockPos linked = new BlockPos(0, 63, 1);
        boot("look 0 60");
        game.level().setBlockAndUpdate(linked, Blocks.BEDROCK.defaultBlockState());
        // Two presses each time: the first links, the second tries to break and must sever
        // instead.
        run("key key.zaldalin.break_block", "key key.zaldalin.break_block");
        assertTrue(game.level().getBlockState(linked).is(Blocks.BEDROCK));
        game.level().setBlockAndUpdate(linked, Blocks.STONE.defaultBlockState());
        // Without build rights the stone must stay even though stone itself can be broken.
        game.player().getAbilities().mayBuild = false; // as in adventure mode
        run("key key.zaldalin.break_block", "key key.zaldalin.break_block");
        assertTrue(game.level().getBlockState(linked).is(Blocks.STONE));
        // Splitting with limit -1 keeps trailing empty parts, so pieces minus one is the exact
        // number of times the line appears.
        assertEquals(2, bytes.toString().split("action bar: §7Link severed — that block can't be broken.", -1).length - 1);
        assertFalse(ZaldaLinMod.BLOCK_LINKS.containsKey(game.player().getUUID()));
    }

    @Test
    void withNoBlockInSightWithinTenBlocksNothingIsLinked() {
        // Straight up there is nothing; at 7 degrees down the same ray from eye height 1.62 only
        // drops to y 64 after about 13.2 blocks, past the ten block reach.
        boot("look 0 -90", "key key.zaldalin.break_block", "look 0 7", "key key.zaldalin.break_block");
        assertEquals(2, bytes.toString().split("action bar: §7No block in sight to link.", -1).length - 1);
        assertFalse(ZaldaLinMod.BLOCK_LINKS.containsKey(game.player().getUUID()));
    }

    @Test
    void squashTogglesTheClientsSetAndFailsFromANonPlayerSource() throws Exception {
        boot("/squash");
        assertTrue(SquashState.CLIENT.contains(game.player().getUUID()));
        run("/squash");
        assertFalse(SquashState.CLIENT.contains(game.player().getUUID()));

        List<String> failures = new ArrayList<>();
        // The source has no entity, so the command must report its failure through the callback
        // and return 0.
        int result = game.commands().execute("squash",
                new CommandSourceStack(game.server(), null, m -> failures.add(m.getString())));
        assertEquals(0, result);
        assertEquals(List.of("Only a player can be squashed."), failures);
        // The failed call must not add the player to the server set.
        assertFalse(SquashState.server().contains(game.player().getUUID()));
    }

    @Test
    void theSetIsSentAtLoginAndResentEverySecondWhileNotEmpty() {
        boot();
        SquashState.server().add(game.player().getUUID());
        SquashState.CLIENT.clear();
        // A second boot with the player already in the server set must fill the client set at
        // login.
        game = ModLoader.boot();
        assertTrue(SquashState.CLIENT.contains(game.player().getUUID()));
        SquashState.CLIENT.clear();
        // Twenty ticks, one second, must resend the set to the cleared client.
        for (int i = 0; i < 20; i++) {
            game.tick();
        }
        assertTrue(SquashState.CLIENT.contains(game.player().getUUID()));
        // Cleared so the entry does not carry into later boots.
        SquashState.server().clear();
    }

    @Test
    void aSquashedPlayersHeadIsDrawnLowerAndTheNextPlayersIsNot() {
        // The second player at x 3.5 is not squashed; /squash runs for the game's own player,
        // taken as the first in level order.
        boot("summon minecraft:player 3.5 64 0.5", "/squash");
        List<Player> players = all(Player.class);
        float squashed = headTop(players.get(0));
        float other = headTop(players.get(1));
        run("/squash");
        float restored = headTop(players.get(0));
        // An unsquashed head top lies at 2.0 blocks above the feet; the squashed one must be more
        // than 0.3 lower.
        assertEquals(2.0f, other, 0.01f);
        assertEquals(2.0f, restored, 0.01f);
        assertTrue(squashed < restored - 0.3f, "squashed head top " + squashed);
    }

    /** The top of the player's client copy as drawn, relative to its feet. */
    private float headTop(Player serverPlayer) {
        // The client copy is found by entity id, so the drawn height is the client's view of the
        // squash state.
        Entity copy = game.client().level().getEntity(serverPlayer.getId());
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();
        Minecraft.getInstance().levelRenderer.renderEntity(copy, copy.getX(), copy.getY(), copy.getZ(), 1f,
                new PoseStack(), buffers);
        for (Map.Entry<RenderType, BufferBuilder> e : buffers.buffers().entrySet()) {
            // The first entity_solid layer is taken as the player body, and its highest vertex y
            // is the head top.
            if (e.getKey().toString().startsWith("entity_solid")) {
                return e.getValue().max()[1];
            }
        }
        throw new AssertionError("player not drawn");
    }
}
