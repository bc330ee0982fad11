// Stand-in for Minecraft's DifficultyInstance: how hard the world is at a place and time. Not the game's code.
package net.minecraft.world;

/** The local difficulty handed to a mob when it is spawned. */
public class DifficultyInstance {
    private final float effectiveDifficulty;

    /** A difficulty of {@code effectiveDifficulty} (0 peaceful .. about 6.75 hardest). */
    public DifficultyInstance(float effectiveDifficulty) {
        this.effectiveDifficulty = effectiveDifficulty;
    }
}
