// Stand-in for Minecraft's EntityDataSerializer: says how a synched value is copied. Not the game's code.
package net.minecraft.network.syncher;

/** How values of one type are copied when synched data is handed to another holder. */
@FunctionalInterface
public interface EntityDataSerializer<T> {
    /** Returns a copy of the value that the other side may keep (immutable values return themselves). */
    T copy(T value);
}
