// Stand-in for NeoForge's KeyConflictContext: where a key mapping is active. Not NeoForge's code.
package net.neoforged.neoforge.client.settings;

/** When a key mapping is meant to work. */
public enum KeyConflictContext {
    /** Everywhere. */
    UNIVERSAL,
    /** Only while a screen is open. */
    GUI,
    /** Only in the world, with no screen open. */
    IN_GAME
}
