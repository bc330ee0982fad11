// Stand-in for Minecraft's Shapes: the empty shape and the full block shape. Not the game's code.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** Common block shapes. */
public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0)));

    private Shapes() {
    }

    /** The shape with nothing solid (air). */
    public static VoxelShape empty() {
        return EMPTY;
    }

    /** The full 1x1x1 block. */
    public static VoxelShape block() {
        return BLOCK;
    }
}
