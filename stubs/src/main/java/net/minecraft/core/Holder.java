// Stand-in for Minecraft's Holder: a reference to a value, bare or named in a registry. Not the game's code.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Something that holds a value; registry entries are held by {@link Reference}s that also know their key. */
public interface Holder<T> {
    /** The held value. */
    T value();

    /** A holder for a value that belongs to no registry. */
    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A holder of a value outside any registry. */
    record Direct<T>(T value) implements Holder<T> {
    }

    /** A registry entry: its key and its value. One per entry, so holders compare by identity. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** The entry's key in its registry. */
        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public String toString() {
            return "Reference{" + key.location() + "}";
        }
    }
}
