// Stand-in for Minecraft's Abilities: a player's game-mode abilities. Not the game's code.
package net.minecraft.world.entity.player;

/** What a player may do: creative building (instabuild), invulnerability and changing blocks at all (mayBuild). */
public class Abilities {
    /** False in adventure and spectator mode: no block may be broken or placed. */
    public boolean mayBuild = true;
    /** True in creative mode: items are not used up. */
    public boolean instabuild;
    /** True in creative mode: no damage is taken. */
    public boolean invulnerable;
}
