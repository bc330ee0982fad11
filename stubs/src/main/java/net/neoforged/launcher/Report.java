// Stand-in for the launcher's printout: describes what was registered and the state of entities, as text. Not the game's code.
package net.neoforged.launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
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

    /** One line about an entity: id, type, position, and for living ones health, effects and held items. */
    public static String entity(Entity entity) {
        StringBuilder line = new StringBuilder();
        if (entity instanceof Player player) {
            line.append("player ").append(player.getGameProfile().getName()).append(": ");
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
            line.append(", main hand: ").append(stack(living.getMainHandItem()));
            line.append(", off hand: ").append(stack(living.getOffhandItem()));
        }
        return line.toString();
    }

    /** An item stack as {@code count x item-name}, or {@code empty}. */
    public static String stack(ItemStack stack) {
        return stack.isEmpty() ? "empty" : stack.getCount() + " x " + BuiltInRegistries.ITEM.getKey(stack.getItem());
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
