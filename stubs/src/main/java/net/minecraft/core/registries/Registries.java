// Stand-in for Minecraft's Registries: the keys that name each registry. Not the game's code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Registry keys; DeferredRegister and RegistryAccess find registries through them. */
public final class Registries {
    /** Blocks. */
    public static final ResourceKey<Registry<Block>> BLOCK = key("block");
    /** Items. */
    public static final ResourceKey<Registry<Item>> ITEM = key("item");
    /** Entity types. */
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = key("entity_type");
    /** Sound events. */
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = key("sound_event");
    /** Creative mode tabs. */
    public static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB = key("creative_mode_tab");
    /** Enchantments: a world's data-driven registry, reached through {@code registryAccess()}. */
    public static final ResourceKey<Registry<Enchantment>> ENCHANTMENT = key("enchantment");
    /** Dimensions: the levels of a world. */
    public static final ResourceKey<Registry<Level>> DIMENSION = key("dimension");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(name));
    }
}
