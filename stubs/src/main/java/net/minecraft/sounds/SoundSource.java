// Stand-in for Minecraft's SoundSource: the volume category a sound plays in. Not the game's code.
package net.minecraft.sounds;

/** The category of a played sound (only those the mod uses). */
public enum SoundSource {
    MASTER,
    WEATHER,
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
