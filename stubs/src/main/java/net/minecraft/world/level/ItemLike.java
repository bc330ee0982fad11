// Stand-in for Minecraft's ItemLike: anything that stands for an item. Not the game's code.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something that can be turned into its item, such as an Item itself or a deferred item. */
public interface ItemLike {
    /** The item this stands for. */
    Item asItem();
}
