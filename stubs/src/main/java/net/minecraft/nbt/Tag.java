// Stand-in for Minecraft's Tag: a value in a CompoundTag tree. Not the game's code.
package net.minecraft.nbt;

/** A value that can be stored in a CompoundTag. */
public interface Tag {
    /** A deep copy of this tag. */
    Tag copy();
}
