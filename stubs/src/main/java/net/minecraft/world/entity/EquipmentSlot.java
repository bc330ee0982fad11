// Stand-in for Minecraft's EquipmentSlot: where a living entity holds an item. Not the game's code.
package net.minecraft.world.entity;

/** The slots a living entity holds items in (the hands; no armour here). */
public enum EquipmentSlot {
    /** The main hand. */
    MAINHAND,
    /** The off hand. */
    OFFHAND
}
