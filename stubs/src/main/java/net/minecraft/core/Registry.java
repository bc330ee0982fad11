// Stand-in for Minecraft's Registry: a two-way map between names and values, filled at load time. Not the game's code.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Values by name and names by value, in registration order. A registry may be given a bootstrap that
 * fills in the vanilla entries; it runs once, on the first lookup.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private Runnable bootstrap;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    /** An empty registry named {@code key}. */
    public Registry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** An empty registry named {@code key} whose vanilla entries {@code bootstrap} registers on first lookup. */
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable Runnable bootstrap) {
        this.key = key;
        this.bootstrap = bootstrap;
    }

    /** Registers {@code value} under {@code name}; throws if the name or the value is taken. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        registerForHolder(registry, name, value);
        return value;
    }

    /** Registers {@code value} under {@code key}; throws if the name or the value is taken. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key, value);
        return value;
    }

    /** Registers {@code value} under {@code name} and answers its holder. */
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation name, T value) {
        return registry.add(ResourceKey.create(registry.key, name), value);
    }

    private Holder.Reference<T> add(ResourceKey<T> entryKey, T value) {
        ResourceLocation name = entryKey.location();
        if (byLocation.containsKey(name)) {
            throw new IllegalStateException("Duplicate registration in " + key.location() + ": " + name);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + key.location() + ": " + name);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        byLocation.put(name, holder);
        byValue.put(value, holder);
        return holder;
    }

    private void bootstrapped() {
        Runnable pending = bootstrap;
        if (pending != null) {
            bootstrap = null;
            pending.run();
        }
    }

    /** This registry's own key. */
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** The value named {@code name}, or null. */
    @Nullable
    public T get(@Nullable ResourceLocation name) {
        return getOptional(name).orElse(null);
    }

    /** The value named {@code name}, if any. */
    public Optional<T> getOptional(@Nullable ResourceLocation name) {
        return getHolder(name).map(Holder.Reference::value);
    }

    /** The holder of the entry named {@code name}, if any. */
    public Optional<Holder.Reference<T>> getHolder(@Nullable ResourceLocation name) {
        bootstrapped();
        return Optional.ofNullable(name == null ? null : byLocation.get(name));
    }

    /** The name of {@code value}, or null if it is not registered. */
    @Nullable
    public ResourceLocation getKey(T value) {
        bootstrapped();
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    /** True if something is registered under {@code name}. */
    public boolean containsKey(ResourceLocation name) {
        bootstrapped();
        return byLocation.containsKey(name);
    }

    /** All names, in registration order. */
    public Set<ResourceLocation> keySet() {
        bootstrapped();
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    /** All entries as holders, in registration order. */
    public Stream<Holder.Reference<T>> holders() {
        bootstrapped();
        return byLocation.values().stream();
    }

    /** A read-only lookup over this registry's entries. */
    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() {
                return key;
            }

            @Override
            public Stream<Holder.Reference<T>> listElements() {
                return holders();
            }
        };
    }

    @Override
    public Iterator<T> iterator() {
        return holders().map(Holder.Reference::value).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
