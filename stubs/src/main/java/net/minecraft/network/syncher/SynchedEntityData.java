// Stand-in for Minecraft's SynchedEntityData: per-entity synched values with change callbacks. Not the game's code.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The values an entity keeps in step between server and client, indexed by accessor id. */
public class SynchedEntityData {
    /** Next free id per class that has defined accessors. */
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final SyncedDataHolder holder;
    private final DataItem<?>[] items;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder holder, DataItem<?>[] items) {
        this.holder = holder;
        this.items = items;
    }

    /** Defines a new accessor for {@code owner}; ids continue after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner,
            EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Integer next = NEXT_ID.get(c);
            if (next != null) {
                id = next;
                break;
            }
        }
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** Current value behind {@code key}. */
    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return ((DataItem<T>) item(key)).value;
    }

    /** Sets the value; if it changed, marks it dirty and tells the holder. */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        @SuppressWarnings("unchecked")
        DataItem<T> item = (DataItem<T>) item(key);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
            this.dirty = true;
            this.holder.onSyncedDataUpdated(key);
        }
    }

    /** Copies of the values changed since the last call, clearing their dirty marks. */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> out = new ArrayList<>();
        if (this.dirty) {
            for (DataItem<?> item : this.items) {
                if (item != null && item.dirty) {
                    item.dirty = false;
                    out.add(item.pack());
                }
            }
            this.dirty = false;
        }
        return out;
    }

    /** Copies of every value that differs from its initial one (what a new watcher needs). */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : this.items) {
            if (item != null && !Objects.equals(item.value, item.initial)) {
                out.add(item.pack());
            }
        }
        return out;
    }

    /** Takes values from the other side, telling the holder about each one that changed. */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            assign(value);
        }
    }

    private <T> void assign(DataValue<T> value) {
        @SuppressWarnings("unchecked")
        DataItem<T> item = (DataItem<T>) this.items[value.id()];
        if (item != null && !Objects.equals(item.value, value.value())) {
            item.value = value.serializer().copy(value.value());
            this.holder.onSyncedDataUpdated(item.accessor);
        }
    }

    private DataItem<?> item(EntityDataAccessor<?> key) {
        DataItem<?> item = key.id() < this.items.length ? this.items[key.id()] : null;
        if (item == null) {
            throw new IllegalArgumentException("Synched data id " + key.id() + " was never defined for "
                    + this.holder.getClass().getName());
        }
        return item;
    }

    /** One value sent across: accessor id, serializer and a copy of the value. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initial = value;
            this.value = value;
        }

        DataValue<T> pack() {
            return new DataValue<>(this.accessor.id(), this.accessor.serializer(),
                    this.accessor.serializer().copy(this.value));
        }
    }

    /** Collects the initial value of every accessor an entity defines, then builds the data. */
    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        /** Starts a builder for {@code holder}. */
        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        /** Defines the initial value of {@code key}; each id may be defined once. */
        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (this.items.containsKey(key.id())) {
                throw new IllegalArgumentException("Duplicate synched data id " + key.id() + " in "
                        + this.holder.getClass().getName());
            }
            this.items.put(key.id(), new DataItem<>(key, value));
            return this;
        }

        /** Builds the data holding every defined value. */
        public SynchedEntityData build() {
            int size = 0;
            for (int id : this.items.keySet()) {
                size = Math.max(size, id + 1);
            }
            DataItem<?>[] array = new DataItem<?>[size];
            for (Map.Entry<Integer, DataItem<?>> e : this.items.entrySet()) {
                array[e.getKey()] = e.getValue();
            }
            return new SynchedEntityData(this.holder, array);
        }
    }
}
