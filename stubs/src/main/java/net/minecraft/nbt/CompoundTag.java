// Stand-in for Minecraft's CompoundTag: a map from names to typed values (numbers, strings, UUIDs, nested tags). Not the game's code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Named values. Each typed getter answers the stored value if it has that type, else the type's
 * default (0, false, "", a new empty compound), as the game does. Booleans are kept as bytes.
 */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** True if a value is stored under {@code key}. */
    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /** Stores an int. */
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /** Stores a long. */
    public void putLong(String key, long value) {
        values.put(key, value);
    }

    /** Stores a double. */
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    /** Stores a float. */
    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    /** Stores a boolean (as the byte 1 or 0). */
    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    /** Stores a string. */
    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** Stores a UUID. */
    public void putUUID(String key, UUID value) {
        values.put(key, value);
    }

    /** Stores a tag (e.g. a nested compound). */
    @Nullable
    public Tag put(String key, Tag value) {
        Object old = values.put(key, value);
        return old instanceof Tag t ? t : null;
    }

    /** The number stored under {@code key} as an int, else 0. */
    public int getInt(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    /** The number stored under {@code key} as a long, else 0. */
    public long getLong(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    /** The number stored under {@code key} as a float, else 0. */
    public float getFloat(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0.0F;
    }

    /** The number stored under {@code key} as a double, else 0. */
    public double getDouble(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    /** True if the number stored under {@code key} is not 0. */
    public boolean getBoolean(String key) {
        return values.get(key) instanceof Number n && n.byteValue() != 0;
    }

    /** The string stored under {@code key}, else "". */
    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    /** True if a UUID is stored under {@code key}. */
    public boolean hasUUID(String key) {
        return values.get(key) instanceof UUID;
    }

    /** The UUID stored under {@code key}; fails if there is none. */
    public UUID getUUID(String key) {
        if (values.get(key) instanceof UUID id) {
            return id;
        }
        throw new IllegalArgumentException("No UUID under '" + key + "'");
    }

    /** The compound stored under {@code key}, else a new empty one (not stored). */
    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        values.forEach((k, v) -> out.values.put(k, v instanceof Tag t ? t.copy() : v));
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
