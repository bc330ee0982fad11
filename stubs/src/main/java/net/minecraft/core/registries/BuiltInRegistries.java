// Stand-in for Minecraft's BuiltInRegistries: the game's fixed registries, each a simple two-way map. Not the game's code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The built-in registries. Each one loads the class that declares its vanilla entries on its first lookup,
 * so those entries are there whoever asks first; mods add theirs through DeferredRegister.
 */
public final class BuiltInRegistries {
    /** The registry of all the registries below, by their names. */
    public static final Registry<Registry<?>> REGISTRY =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    /** Blocks (the few of the flat world; the launcher names changed blocks by them). */
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "net.minecraft.world.level.block.Blocks");
    /** Items ({@code minecraft:air} and the mods' items). */
    public static final Registry<Item> ITEM = create(Registries.ITEM, "net.minecraft.world.item.Items");
    /** Entity types (the vanilla ones the launcher needs and the mods' ones). */
    public static final Registry<EntityType<?>> ENTITY_TYPE =
            create(Registries.ENTITY_TYPE, "net.minecraft.world.entity.EntityType");
    /** Sound events. */
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, "net.minecraft.sounds.SoundEvents");
    /** Creative mode tabs. */
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB =
            create(Registries.CREATIVE_MODE_TAB, "net.minecraft.world.item.CreativeModeTabs");

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String vanillaHolder) {
        Registry<T> registry = new Registry<>(key, () -> load(vanillaHolder));
        Registry.register(REGISTRY, key.location(), registry);
        return registry;
    }

    private static void load(String className) {
        try {
            Class.forName(className, true, BuiltInRegistries.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Missing vanilla class " + className, e);
        }
    }
}
