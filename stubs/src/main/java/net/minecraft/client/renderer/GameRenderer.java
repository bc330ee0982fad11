// Stand-in for Minecraft's GameRenderer: holds the main camera. Not the game's code.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Owns the camera the world is seen through. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** A game renderer with a fresh camera. */
    public GameRenderer() {}

    /** The camera (at the player's eyes once the client has ticked or rendered). */
    public Camera getMainCamera() {
        return mainCamera;
    }
}
