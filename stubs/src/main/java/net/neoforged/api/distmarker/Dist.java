// Stand-in for NeoForge's Dist: which side of the game a piece of code is for. Not NeoForge's code.
package net.neoforged.api.distmarker;

/** The two physical sides: the game client and the dedicated server. */
public enum Dist {
    /** The game client (it also runs an integrated server). */
    CLIENT,
    /** The dedicated server, without any client code. */
    DEDICATED_SERVER
}
