// Stand-in for Minecraft's CreativeModeTab: a tab of the creative inventory. Not the game's code.
package net.minecraft.world.item;

/** A creative inventory tab, named by its registry key; BuildCreativeModeTabContentsEvent fills it. */
public class CreativeModeTab {
}
