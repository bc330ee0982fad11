// Stand-in for Minecraft's SoundSource: the volume category a sound plays in. Not the game's code.
package net.minecraft.sounds;

/** The category of a played sound. */
public enum SoundSource {
    MASTER("master"),
    WEATHER("weather"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    /** The category's lower-case name. */
    public String getName() {
        return name;
    }
}
