// Stand-in for Minecraft's DataComponentType: the typed name of one kind of data an item stack carries. Not the game's code.
package net.minecraft.core.component;

/** Names one kind of component data of type {@code T}; the types are the constants of {@link DataComponents}. */
public final class DataComponentType<T> {
    private final String name;

    DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
