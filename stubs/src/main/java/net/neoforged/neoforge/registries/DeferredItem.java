// Stand-in for NeoForge's DeferredItem: a deferred holder of an item, usable wherever an item is. Not NeoForge's code.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/** A {@link DeferredHolder} of an item; also an {@link ItemLike}. */
public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements ItemLike {
    protected DeferredItem(ResourceKey<Item> key) {
        super(key);
    }

    /** A holder for the item named {@code name}. */
    public static <T extends Item> DeferredItem<T> createItem(ResourceLocation name) {
        return new DeferredItem<>(ResourceKey.create(Registries.ITEM, name));
    }

    /** The registered item. */
    @Override
    public Item asItem() {
        return get();
    }
}
