// Stand-in for Minecraft's MobCategory: the spawn group of an entity type. Not the game's code.
package net.minecraft.world.entity;

/** The spawn group of an entity type. */
public enum MobCategory {
    /** Hostile mobs. */
    MONSTER,
    /** Everything that is not a mob: projectiles, effects, decorations. */
    MISC
}
