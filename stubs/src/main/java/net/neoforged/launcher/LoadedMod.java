// Stand-in for NeoForge's loaded mod container: the mod and what its loading registered. Not NeoForge's code.
package net.neoforged.launcher;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;

/**
 * The loaded mod: its id, main class and instance, its bus, the event subscriber classes
 * registered, the entries its RegisterEvent listeners added (by registry name), the attribute
 * sets it gave its entity types, the contents it gave each creative tab and its key mappings.
 */
public record LoadedMod(String modId, Class<?> modClass, Object instance, IEventBus modBus,
        List<String> subscribers,
        Map<ResourceLocation, List<ResourceLocation>> registered,
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes,
        Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents,
        List<KeyMapping> keyMappings) {

    /** The names registered in the registry named {@code registry} (e.g. {@code minecraft:item}); empty if none. */
    public List<ResourceLocation> registeredIn(ResourceLocation registry) {
        return registered.getOrDefault(registry, List.of());
    }

    /** The key mapping named {@code name} (e.g. {@code key.zaldalin.fire}), or null. */
    @Nullable
    public KeyMapping keyMapping(String name) {
        for (KeyMapping key : keyMappings) {
            if (key.getName().equals(name)) {
                return key;
            }
        }
        return null;
    }
}
