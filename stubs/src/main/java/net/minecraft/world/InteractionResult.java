// Stand-in for Minecraft's InteractionResult: the outcome of using an item or interacting. Not the game's code.
package net.minecraft.world;

/** The outcome of an interaction. */
public enum InteractionResult {
    /** Done, and the hand swings. */
    SUCCESS,
    /** Done, without a swing (the server's side of a success). */
    CONSUME,
    /** Nothing happened; let something else handle it. */
    PASS,
    /** Refused. */
    FAIL;

    /** SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult sidedSuccess(boolean isClientSide) {
        return isClientSide ? SUCCESS : CONSUME;
    }
}
