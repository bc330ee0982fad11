// Stand-in for Minecraft's SpawnGroupData: data shared by mobs spawned together. Not the game's code.
package net.minecraft.world.entity;

/** Marker for data that a group of spawning mobs shares through finalizeSpawn. */
public interface SpawnGroupData {
}
