// Stand-in for Minecraft's MobSpawnType: why a mob was spawned. Not the game's code.
package net.minecraft.world.entity;

/** The reason a mob is spawned, handed to Mob.finalizeSpawn. */
public enum MobSpawnType {
    /** From a spawn egg. */
    SPAWN_EGG,
    /** From a command such as /summon. */
    COMMAND
}
