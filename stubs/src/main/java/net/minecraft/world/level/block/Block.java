// Stand-in for Minecraft's Block: a kind of block with its destroy speed. Not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** A kind of block. Each has one state here (no block properties). */
public class Block {
    /** setBlock flag: tell the neighbours. */
    public static final int UPDATE_NEIGHBORS = 1;
    /** setBlock flag: tell the clients (the level's listeners). */
    public static final int UPDATE_CLIENTS = 2;
    /** setBlock flags: neighbours and clients. */
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    /** setBlock flag: skip shape updates of the neighbours. */
    public static final int UPDATE_KNOWN_SHAPE = 16;

    private final String name;
    private final float destroySpeed;
    private final boolean air;
    private final BlockState defaultState;

    /** A block named {@code minecraft:name}; a destroy speed below 0 means unbreakable. */
    protected Block(String name, float destroySpeed, boolean air) {
        this.name = name;
        this.destroySpeed = destroySpeed;
        this.air = air;
        this.defaultState = new BlockState(this);
    }

    /** The block's (only) state. */
    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** How long it takes to break; below 0 for unbreakable blocks such as bedrock. */
    public float getDestroySpeed() {
        return destroySpeed;
    }

    /** True for air. */
    public boolean isAir() {
        return air;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
