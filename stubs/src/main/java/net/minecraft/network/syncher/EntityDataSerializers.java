// Stand-in for Minecraft's EntityDataSerializers: the value types entities synch. Not the game's code.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

/** The serializers for synched entity values. */
public final class EntityDataSerializers {
    /** A byte (entity flags). */
    public static final EntityDataSerializer<Byte> BYTE = value -> value;
    /** An int. */
    public static final EntityDataSerializer<Integer> INT = value -> value;
    /** A float. */
    public static final EntityDataSerializer<Float> FLOAT = value -> value;
    /** A string. */
    public static final EntityDataSerializer<String> STRING = value -> value;
    /** A boolean. */
    public static final EntityDataSerializer<Boolean> BOOLEAN = value -> value;
    /** An item stack, copied because stacks are mutable. */
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = ItemStack::copy;

    private EntityDataSerializers() {
    }
}
