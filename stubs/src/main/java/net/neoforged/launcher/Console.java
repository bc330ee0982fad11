// Stand-in for the player's input: reads typed commands, one a line, and prints what came of each. Not the game's code.
package net.neoforged.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.joml.Matrix4f;

/**
 * The launcher's command loop. Each command is one method taking the words after the command
 * name; add a command by writing its method and listing it in the constructor. After each command
 * the client is brought up to date and what came of it is printed.
 */
public class Console {
    /** How far the player reaches when using or attacking, in blocks. */
    public static final double REACH = 64.0;
    /** How much an entity's box is grown for aiming at it. */
    private static final double AIM_MARGIN = 0.1;

    /** A typed command: gets the words that followed its name. */
    @FunctionalInterface
    private interface Action {
        void run(String[] args);
    }

    private final Game game;
    private final PrintStream out;
    private final Map<String, Action> actions = new LinkedHashMap<>();

    /** A console playing {@code game}, printing to {@code out}. */
    public Console(Game game, PrintStream out) {
        this.game = game;
        this.out = out;
        actions.put("give", this::give);
        actions.put("summon", this::summon);
        actions.put("tp", this::tp);
        actions.put("look", this::look);
        actions.put("sneak", this::sneak);
        actions.put("key", this::key);
        actions.put("use", this::use);
        actions.put("release", this::release);
        actions.put("attack", this::attack);
        actions.put("tick", this::tick);
        actions.put("status", this::status);
        actions.put("render", this::render);
        actions.put("tooltip", this::tooltip);
    }

    /** Runs every line of {@code in} until it ends; a command that throws is reported and the loop goes on. */
    public void run(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                out.println("> " + line.trim());
                try {
                    execute(line);
                } catch (RuntimeException e) {
                    out.println("Command failed: " + e);
                    e.printStackTrace(out);
                }
            }
        }
        out.println("End of input.");
    }

    /**
     * Runs one typed line (a line starting with {@code /} is a server command from the player), brings the client up
     * to date and prints what came of it.
     */
    public void execute(String line) {
        String trimmed = line.trim();
        if (trimmed.startsWith("/")) {
            command(trimmed.substring(1));
        } else {
            String[] words = trimmed.split("\\s+");
            Action action = actions.get(words[0]);
            if (action == null) {
                out.println("Unknown command '" + words[0] + "'; known: " + String.join(", ", actions.keySet()) + ", /<command>");
                return;
            }
            String[] args = new String[words.length - 1];
            System.arraycopy(words, 1, args, 0, args.length);
            action.run(args);
        }
        game.client().sync();
        printEffects();
    }

    /**
     * Prints what happened since the last print: what the client saw (sounds, particles, entities, damage, deaths,
     * blocks), the payloads sent and the messages shown to the player; repeated lines are counted.
     */
    public void printEffects() {
        game.client().drainSeen().forEach(out::println);
        Report.counted(NetworkRegistry.drainTraffic()).forEach((sent, n) -> out.println("payload " + sent + Report.times(n)));
        List<String> messages = new ArrayList<>();
        for (Player.ShownMessage message : game.player().getShownMessages()) {
            messages.add((message.actionBar() ? "action bar: " : "chat: ") + message.message().getString());
        }
        game.player().getShownMessages().clear();
        Report.counted(messages).forEach((message, n) -> out.println(message + Report.times(n)));
    }

    /** {@code give <item id> [offhand]}: a new stack of the item in the main hand (or the offhand). */
    private void give(String[] args) {
        Item item = args.length == 0 ? null : BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(args[0]));
        if (item == null) {
            out.println("Usage: give <item id> [offhand]; unknown item " + (args.length == 0 ? "" : args[0]));
            return;
        }
        InteractionHand hand = args.length > 1 && args[1].equals("offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        game.player().setItemInHand(hand, new ItemStack(item));
        out.println((hand == InteractionHand.MAIN_HAND ? "main hand: " : "off hand: ") + Report.stack(game.player().getItemInHand(hand)));
    }

    /** {@code summon <entity id> <x> <y> <z>}: adds a new entity of the type there (a mob gets finalizeSpawn). */
    private void summon(String[] args) {
        EntityType<?> type = args.length == 4 ? BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(args[0])) : null;
        if (type == null) {
            out.println("Usage: summon <entity id> <x> <y> <z>" + (args.length > 0 ? "; unknown entity type " + args[0] : ""));
            return;
        }
        ServerLevel level = game.level();
        Entity entity = type.create(level);
        entity.moveTo(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]), 0f, 0f);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(entity.blockPosition()), MobSpawnType.COMMAND, null);
        }
        level.addFreshEntity(entity);
    }

    /** {@code tp <x> <y> <z>}: teleports the player. */
    private void tp(String[] args) {
        if (args.length != 3) {
            out.println("Usage: tp <x> <y> <z>");
            return;
        }
        ServerPlayer player = game.player();
        player.teleportTo(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
        out.println(String.format("at (%.2f, %.2f, %.2f)", player.getX(), player.getY(), player.getZ()));
    }

    /** {@code look <yaw> <pitch>}: turns the player (yaw 0 = south, 90 = west; pitch positive = down), then says what it aims at. */
    private void look(String[] args) {
        if (args.length != 2) {
            out.println("Usage: look <yaw> <pitch>");
            return;
        }
        ServerPlayer player = game.player();
        player.setYRot(Float.parseFloat(args[0]));
        player.setXRot(Float.parseFloat(args[1]));
        player.yHeadRot = player.getYRot();
        player.yBodyRot = player.getYRot();
        out.println(String.format("looking yaw %.1f pitch %.1f, %s", player.getYRot(), player.getXRot(), describe(aim())));
    }

    /** {@code sneak on|off}: holds or lets go of the sneak key. */
    private void sneak(String[] args) {
        boolean on = args.length > 0 && args[0].equals("on");
        game.player().setShiftKeyDown(on);
        out.println(on ? "sneaking" : "not sneaking");
    }

    /** {@code key <key mapping name>}: one click of the key, then one game tick. */
    private void key(String[] args) {
        KeyMapping key = args.length == 1 ? game.mod().keyMapping(args[0]) : null;
        if (key == null) {
            out.println("Usage: key <name>; known: " + game.mod().keyMappings());
            return;
        }
        key.click();
        game.tick();
    }

    /**
     * {@code use}: a right click. For each hand in turn: at the entity aimed at (PlayerInteractEvent.EntityInteract,
     * then the entity's interact), else at the block aimed at (the item's useOn), then, if nothing took it, the item's
     * use; the first result other than PASS ends it.
     */
    private void use(String[] args) {
        ServerPlayer player = game.player();
        Aim aim = aim();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            String held = Report.stack(stack);
            InteractionResult result = InteractionResult.PASS;
            if (aim.entity() != null) {
                result = player.interactOn(aim.entity(), hand);
            } else if (aim.block().getType() == HitResult.Type.BLOCK && !stack.isEmpty()) {
                result = stack.useOn(new UseOnContext(player, hand, aim.block()));
            }
            if (result == InteractionResult.PASS && !stack.isEmpty()) {
                InteractionResultHolder<ItemStack> used = stack.use(game.level(), player, hand);
                result = used.getResult();
                if (used.getObject() != stack) {
                    player.setItemInHand(hand, used.getObject());
                }
            }
            if (result != InteractionResult.PASS) {
                out.println("use " + hand + " " + held + ", " + describe(aim) + ": " + result
                        + (player.isUsingItem() ? ", using it" : ""));
                return;
            }
        }
        out.println("use: nothing happened, " + describe(aim));
    }

    /** {@code release}: lets go of the right button (the item in use is released). */
    private void release(String[] args) {
        ServerPlayer player = game.player();
        boolean using = player.isUsingItem();
        String item = Report.stack(player.getUseItem());
        player.releaseUsingItem();
        out.println(using ? "released " + item : "nothing in use");
    }

    /** {@code attack}: a left click on the entity aimed at. */
    private void attack(String[] args) {
        Aim aim = aim();
        if (aim.entity() == null) {
            out.println("attack: no entity aimed at, " + describe(aim));
            return;
        }
        out.println("attack " + describe(aim));
        game.player().attack(aim.entity());
    }

    /** {@code tick <n>}: n game ticks (1 if n is left out). */
    private void tick(String[] args) {
        int n = args.length > 0 ? Integer.parseInt(args[0]) : 1;
        for (int i = 0; i < n; i++) {
            game.tick();
        }
    }

    /** {@code /<command>}: the command run by the player on the server's dispatcher. */
    private void command(String command) {
        CommandSourceStack source = new CommandSourceStack(game.server(), game.player(),
                message -> out.println("command failed: " + message.getString()));
        try {
            out.println("/" + command + " -> " + game.commands().execute(command, source));
        } catch (CommandSyntaxException e) {
            out.println("/" + command + ": " + e.getMessage());
        }
    }

    /** {@code status}: the player, then every other entity of the level. */
    private void status(String[] args) {
        ServerPlayer player = game.player();
        out.println(Report.entity(player));
        for (Entity entity : game.level().getAllEntities()) {
            if (entity != player) {
                out.println(Report.entity(entity));
            }
        }
    }

    /**
     * {@code render}: draws each entity of the client level through the entity render dispatcher, each into a fresh
     * buffer source, with the camera put at the entity (so bounds are relative to its position); prints, per render
     * type, the vertices and their bounds.
     */
    private void render(String[] args) {
        float partialTick = 1f;
        LevelRenderer renderer = Minecraft.getInstance().levelRenderer;
        for (Entity entity : new ArrayList<>(game.client().level().entitiesForRendering())) {
            MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();
            Vec3 at = entity.getPosition(partialTick);
            renderer.renderEntity(entity, at.x, at.y, at.z, partialTick, new PoseStack(), buffers);
            Report.rendered(entity, Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity), buffers)
                    .forEach(out::println);
        }
    }

    /**
     * {@code tooltip}: the held item as its tooltip shows it: the name with each letter's colour, then the client
     * component of its tooltip image (if it has one) through the registered factory: size, text pass, image pass.
     */
    private void tooltip(String[] args) {
        ItemStack stack = game.player().getMainHandItem();
        if (stack.isEmpty()) {
            out.println("tooltip: nothing held");
            return;
        }
        out.println(Report.name(stack.getItem().getName(stack)));
        Optional<TooltipComponent> image = stack.getItem().getTooltipImage(stack);
        if (image.isEmpty()) {
            return;
        }
        ClientTooltipComponent component = ClientTooltipComponent.create(image.get());
        Font font = new Font();
        GuiGraphics graphics = new GuiGraphics(MultiBufferSource.immediate());
        int x = 8;
        int y = 8;
        int width = component.getWidth(font);
        int height = component.getHeight();
        component.renderText(font, x, y, new Matrix4f(), MultiBufferSource.immediate());
        int textDrawn = font.drawn().size();
        component.renderImage(font, x, y, graphics);
        Report.tooltip(component, width, height, font.drawn().subList(0, textDrawn), graphics).forEach(out::println);
    }

    /** What the player aims at: an entity, or else the block hit (a MISS if none within reach). */
    private record Aim(@Nullable Entity entity, BlockHitResult block) {
    }

    /**
     * The view ray from the player's eyes, {@link #REACH} long: the nearest entity (not the player, pickable) whose
     * box, grown by a little, it crosses before any block; else the block it hits.
     */
    private Aim aim() {
        ServerPlayer player = game.player();
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(REACH));
        BlockHitResult block = game.level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double nearest = block.getType() == HitResult.Type.BLOCK ? eye.distanceTo(block.getLocation()) / REACH : 1.0;
        Entity target = null;
        for (Entity entity : game.level().getEntities(player, new AABB(eye, end).inflate(1.0), Entity::isPickable)) {
            double at = entry(entity.getBoundingBox().inflate(AIM_MARGIN), eye, end);
            if (at >= 0.0 && at < nearest) {
                nearest = at;
                target = entity;
            }
        }
        return new Aim(target, block);
    }

    /** Where (0..1 along from {@code from} to {@code to}) the segment enters {@code box}; 0 if it starts inside, -1 if it misses. */
    private static double entry(AABB box, Vec3 from, Vec3 to) {
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double enter = 0.0;
        double exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(delta[i]) < 1.0E-9) {
                if (start[i] < min[i] || start[i] > max[i]) {
                    return -1.0;
                }
                continue;
            }
            double t1 = (min[i] - start[i]) / delta[i];
            double t2 = (max[i] - start[i]) / delta[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) {
                return -1.0;
            }
        }
        return enter;
    }

    private String describe(Aim aim) {
        if (aim.entity() != null) {
            return "aiming at " + aim.entity().getId() + " " + EntityType.getKey(aim.entity().getType());
        }
        if (aim.block().getType() == HitResult.Type.BLOCK) {
            BlockPos pos = aim.block().getBlockPos();
            return "aiming at " + BuiltInRegistries.BLOCK.getKey(game.level().getBlockState(pos).getBlock()) + " at ("
                    + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "), " + aim.block().getDirection() + " face";
        }
        return "aiming at nothing";
    }
}
