// Stand-in for the launcher's printout: describes what was registered and the state of entities, as text. Not the game's code.
package net.neoforged.launcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Text descriptions for the launcher's output. */
public final class Report {
    private Report() {
    }

    /**
     * What the mod registered: subscribers, items, entity types, sounds, payloads, the combat tab, attribute sets,
     * key mappings, entity renderers, tooltip factories, commands.
     */
    public static List<String> registrations(Game game) {
        LoadedMod mod = game.mod();
        List<String> lines = new ArrayList<>();
        lines.add("Loaded mod " + mod.modId() + " (" + mod.modClass().getName() + ")");
        lines.add("Event subscribers (" + mod.subscribers().size() + "): " + String.join(", ", mod.subscribers()));
        lines.add(names("Items", mod.registeredIn(BuiltInRegistries.ITEM.key().location())));
        lines.add(names("Entity types", mod.registeredIn(BuiltInRegistries.ENTITY_TYPE.key().location())));
        lines.add(names("Sounds", mod.registeredIn(BuiltInRegistries.SOUND_EVENT.key().location())));
        lines.add("Payload types (" + NetworkRegistry.routes().size() + "): " + NetworkRegistry.routes().stream()
                .map(r -> r.type().id() + " (" + (r.flow() == NetworkRegistry.Flow.TO_SERVER ? "to server" : "to client")
                        + ", version " + r.version() + ")")
                .collect(Collectors.joining(", ")));
        lines.add(tab(mod.tabContents(), CreativeModeTabs.COMBAT));
        lines.add("Entity attributes (" + mod.attributes().size() + "):");
        for (Map.Entry<EntityType<? extends LivingEntity>, AttributeSupplier> entry : mod.attributes().entrySet()) {
            lines.add("  " + EntityType.getKey(entry.getKey()) + ": " + attributes(entry.getValue()));
        }
        lines.add("Key mappings (" + mod.keyMappings().size() + "): " + mod.keyMappings().stream()
                .map(KeyMapping::toString).collect(Collectors.joining(", ")));
        lines.add("Entity renderers (" + EntityRenderers.providers().size() + "): " + EntityRenderers.providers().keySet()
                .stream().map(type -> String.valueOf(EntityType.getKey(type))).collect(Collectors.joining(", ")));
        List<String> tooltips = new ArrayList<>();
        RegisterClientTooltipComponentFactoriesEvent.registeredTypes().forEach(type -> tooltips.add(type.getSimpleName()));
        lines.add("Tooltip factories (" + tooltips.size() + "): " + String.join(", ", tooltips));
        List<String> commands = new ArrayList<>();
        for (CommandNode<CommandSourceStack> node : game.commands().getRoot().getChildren()) {
            commands.add("/" + node.getName());
        }
        lines.add("Commands (" + commands.size() + "): " + String.join(", ", commands));
        return lines;
    }

    /** One line about an entity: id, type, position (for a player, the time of day), for living ones health, effects and held items, for a dropped item its stack, then the yaw. */
    public static String entity(Entity entity) {
        StringBuilder line = new StringBuilder();
        if (entity instanceof Player player) {
            line.append("player ").append(player.getGameProfile().getName())
                    .append(" (time of day ").append(player.level().getDayTime()).append("): ");
        }
        line.append("id ").append(entity.getId()).append(", ").append(EntityType.getKey(entity.getType()))
                .append(String.format(" at (%.2f, %.2f, %.2f)", entity.getX(), entity.getY(), entity.getZ()));
        if (entity instanceof LivingEntity living) {
            line.append(String.format(", health %.1f/%.1f", living.getHealth(), living.getMaxHealth()));
            List<String> effects = new ArrayList<>();
            for (MobEffectInstance effect : living.getActiveEffects()) {
                effects.add(effect.getEffect().value().getName() + " " + (effect.getAmplifier() + 1)
                        + " (" + effect.getDuration() + " ticks)");
            }
            line.append(", effects: ").append(effects.isEmpty() ? "none" : String.join(", ", effects));
            if (living.getRemainingFireTicks() > 0) {
                line.append(", on fire (").append(living.getRemainingFireTicks()).append(" ticks)");
            }
            line.append(", main hand: ").append(stack(living.getMainHandItem()));
            line.append(", off hand: ").append(stack(living.getOffhandItem()));
        }
        if (entity instanceof ItemEntity item) {
            line.append(", ").append(stack(item.getItem()));
        }
        line.append(String.format(Locale.ROOT, ", yaw %.1f", entity.getYRot()));
        return line.toString();
    }

    /** An item stack as {@code count x item-name} with its custom data and enchantments if any, or {@code empty}. */
    public static String stack(ItemStack stack) {
        if (stack.isEmpty()) {
            return "empty";
        }
        StringBuilder line = new StringBuilder(stack.getCount() + " x " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            line.append(" custom data ").append(data.copyTag());
        }
        List<String> enchantments = new ArrayList<>();
        for (Holder<Enchantment> e : stack.getEnchantments().keySet()) {
            enchantments.add((e instanceof Holder.Reference<?> r ? r.key().location().getPath() : String.valueOf(e))
                    + " " + stack.getEnchantments().getLevel(e));
        }
        return enchantments.isEmpty() ? line.toString() : line + " enchanted " + String.join(", ", enchantments);
    }

    /**
     * What one entity's renderer drew: a header (id, type, renderer, position, bounding box size), then per render type its
     * vertex count and bounds (relative to the entity's position), or that nothing was drawn.
     */
    public static List<String> rendered(Entity entity, EntityRenderer<?> renderer, MultiBufferSource.BufferSource buffers) {
        List<String> lines = new ArrayList<>();
        AABB box = entity.getBoundingBox();
        lines.add("render id " + entity.getId() + ", " + EntityType.getKey(entity.getType()) + " ("
                + renderer.getClass().getSimpleName() + String.format(Locale.ROOT, ") at (%.2f, %.2f, %.2f), box %.2f x %.2f x %.2f;"
                + " bounds relative to it:", entity.getX(), entity.getY(), entity.getZ(),
                box.maxX - box.minX, box.maxY - box.minY, box.maxZ - box.minZ));
        buffers.buffers().forEach((type, builder) -> lines.add("  " + type + ": " + builder));
        if (buffers.buffers().values().stream().allMatch(builder -> builder.vertexCount() == 0)) {
            lines.add("  nothing drawn");
        }
        return lines;
    }

    /** An item's name as its text, then each letter's colour ({@code #rrggbb}, {@code -} for none; runs as xN), bold marked. */
    public static String name(Component name) {
        StringBuilder text = new StringBuilder();
        List<String> colours = new ArrayList<>();
        boolean[] bold = {false};
        name.getVisualOrderText().accept((index, style, codePoint) -> {
            text.appendCodePoint(codePoint);
            colours.add(style.getColor() == null ? "-" : String.format("#%06x", style.getColor().getValue()));
            bold[0] |= style.isBold();
            return true;
        });
        List<String> runs = new ArrayList<>();
        for (int i = 0; i < colours.size(); ) {
            int j = i;
            while (j < colours.size() && colours.get(j).equals(colours.get(i))) {
                j++;
            }
            runs.add(colours.get(i) + (j - i > 1 ? " x" + (j - i) : ""));
            i = j;
        }
        return "name: " + text + " [" + String.join(" ", runs) + "]" + (bold[0] ? " bold" : "");
    }

    /**
     * A tooltip component as drawn: its size, the text pass's strings in order, then the image pass's fills and
     * strings; a run of one-letter draws on about the same line is joined into one.
     */
    public static List<String> tooltip(ClientTooltipComponent component, int width, int height, List<Font.Drawn> text,
                                       GuiGraphics graphics) {
        List<String> lines = new ArrayList<>();
        lines.add("tooltip image " + component.getClass().getSimpleName() + ": " + width + " x " + height);
        drawn(text, lines);
        lines.add("  image: " + graphics.fills().size() + " fills" + (graphics.strings().isEmpty() ? "" : ", "
                + graphics.strings().size() + " strings: " + graphics.strings().stream().map(Font.Drawn::text)
                .collect(Collectors.joining(" "))));
        return lines;
    }

    private static void drawn(List<Font.Drawn> text, List<String> lines) {
        for (int i = 0; i < text.size(); ) {
            Font.Drawn first = text.get(i);
            StringBuilder joined = new StringBuilder(first.text());
            int j = i + 1;
            while (letter(first) && j < text.size() && letter(text.get(j)) && Math.abs(text.get(j).y() - first.y()) < 5f) {
                joined.append(text.get(j++).text());
            }
            lines.add(String.format(Locale.ROOT, "  text at (%.0f, %.0f) #%08x: %s", first.x(), first.y(),
                    first.color(), joined) + (j - i > 1 ? " (" + (j - i) + " letters drawn one by one)" : ""));
            i = j;
        }
    }

    private static boolean letter(Font.Drawn drawn) {
        return drawn.text().codePointCount(0, drawn.text().length()) == 1;
    }

    /** Each distinct line with how often it came, in first-seen order. */
    static Map<String, Integer> counted(List<String> lines) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        lines.forEach(line -> counts.merge(line, 1, Integer::sum));
        return counts;
    }

    /** {@code " xN"} for a count over one, else nothing. */
    static String times(int n) {
        return n > 1 ? " x" + n : "";
    }

    private static String names(String title, List<ResourceLocation> names) {
        return title + " (" + names.size() + "): " + names.stream().map(ResourceLocation::toString).collect(Collectors.joining(", "));
    }

    private static String tab(Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs, ResourceKey<CreativeModeTab> key) {
        List<ItemStack> stacks = tabs.getOrDefault(key, List.of());
        return "Creative tab " + key.location() + " (" + stacks.size() + "): "
                + stacks.stream().map(Report::stack).collect(Collectors.joining(", "));
    }

    private static String attributes(AttributeSupplier supplier) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<Holder<Attribute>, Double> entry : supplier.baseValues().entrySet()) {
            parts.add(entry.getKey().value().getDescriptionId().replace("attribute.name.", "") + "=" + entry.getValue());
        }
        return String.join(", ", parts);
    }
}
