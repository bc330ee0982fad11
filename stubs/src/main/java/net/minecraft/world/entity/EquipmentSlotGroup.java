// Stand-in for Minecraft's EquipmentSlotGroup: the slots an item's attribute modifier applies in. Not the game's code.
package net.minecraft.world.entity;

/** A set of equipment slots, used to say where an item's modifiers count. */
public enum EquipmentSlotGroup {
    /** Any slot. */
    ANY,
    /** The main hand only. */
    MAINHAND,
    /** The off hand only. */
    OFFHAND,
    /** Either hand. */
    HAND;

    /** True if {@code slot} belongs to this group. */
    public boolean test(EquipmentSlot slot) {
        return switch (this) {
            case ANY, HAND -> true;
            case MAINHAND -> slot == EquipmentSlot.MAINHAND;
            case OFFHAND -> slot == EquipmentSlot.OFFHAND;
        };
    }
}
