// Stand-in for Minecraft's Tier: the material class of a tool or weapon. Not the game's code.
package net.minecraft.world.item;

/** A tool material; here it only names the material (the mod gives its weapons their own attributes). */
public interface Tier {
}
