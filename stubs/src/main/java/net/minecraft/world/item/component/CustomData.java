// Stand-in for Minecraft's CustomData: an immutable wrapper of free-form NBT on a stack. Not the game's code.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** A CompoundTag kept by a stack; it is copied in and out, so the stack's data only changes through set/update. */
public final class CustomData {
    /** No data. */
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    /** A copy of the data, free to change. */
    public CompoundTag copyTag() {
        return tag.copy();
    }

    /** Edits the stack's data of component {@code type}: {@code updater} changes a copy, which is then stored. */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag edited = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(edited);
        stack.set(type, new CustomData(edited));
    }

    @Override
    public String toString() {
        return "CustomData" + tag;
    }
}
