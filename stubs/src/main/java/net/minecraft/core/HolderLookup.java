// Stand-in for Minecraft's HolderLookup: read access to the entries of a registry. Not the game's code.
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

/** Lists the entries of one registry as holders. */
public interface HolderLookup<T> {
    /** Every entry, in registration order. */
    Stream<Holder.Reference<T>> listElements();

    /** The lookup of one named registry. */
    interface RegistryLookup<T> extends HolderLookup<T> {
        /** The registry's key. */
        ResourceKey<? extends Registry<? extends T>> key();
    }

    /** Hands out the lookups of several registries by key. */
    interface Provider {
        /** The lookup of the registry named {@code key}; throws if there is none. */
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }
}
