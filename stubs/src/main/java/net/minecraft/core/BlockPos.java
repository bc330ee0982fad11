// Stand-in for Minecraft's BlockPos: integer block coordinates with real maths, plus a mutable form. Not the game's code.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/** The integer coordinates of a block. Immutable, except for {@link MutableBlockPos}. */
public class BlockPos {
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1L;
    private static final long Y_MASK = (1L << Y_BITS) - 1L;

    private int x;
    private int y;
    private int z;

    /** The block at (x, y, z). */
    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block containing the point (x, y, z). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** The block containing the point. */
    public static BlockPos containing(Vec3 pos) {
        return containing(pos.x, pos.y, pos.z);
    }

    /** Unpacks a position packed by {@link #asLong()}. */
    public static BlockPos of(long packed) {
        int x = (int) (packed << 64 - XZ_BITS - Y_BITS - XZ_BITS >> 64 - XZ_BITS);
        int z = (int) (packed << 64 - Y_BITS - XZ_BITS >> 64 - XZ_BITS);
        int y = (int) (packed << 64 - Y_BITS >> 64 - Y_BITS);
        return new BlockPos(x, y, z);
    }

    /** Packs this position into a long: x in the top 26 bits, then z (26 bits), then y (12 bits). */
    public long asLong() {
        return ((long) x & XZ_MASK) << Y_BITS + XZ_BITS | ((long) z & XZ_MASK) << Y_BITS | (long) y & Y_MASK;
    }

    /** Every block in the box between two corners, both included; each step is a new immutable position. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        int minX = Math.min(a.x, b.x);
        int minY = Math.min(a.y, b.y);
        int minZ = Math.min(a.z, b.z);
        int maxX = Math.max(a.x, b.x);
        int maxY = Math.max(a.y, b.y);
        int maxZ = Math.max(a.z, b.z);
        List<BlockPos> all = new ArrayList<>();
        for (int py = minY; py <= maxY; py++) {
            for (int pz = minZ; pz <= maxZ; pz++) {
                for (int px = minX; px <= maxX; px++) {
                    all.add(new BlockPos(px, py, pz));
                }
            }
        }
        return all;
    }

    /** The x coordinate. */
    public int getX() {
        return x;
    }

    /** The y coordinate. */
    public int getY() {
        return y;
    }

    /** The z coordinate. */
    public int getZ() {
        return z;
    }

    /** This position moved by (dx, dy, dz). */
    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** The block one below. */
    public BlockPos below() {
        return below(1);
    }

    /** The block {@code n} below. */
    public BlockPos below(int n) {
        return offset(0, -n, 0);
    }

    /** The block one step in the given direction. */
    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    /** The squared distance between the two positions. */
    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The centre of this block. */
    public Vec3 getCenter() {
        return new Vec3(x + 0.5, y + 0.5, z + 0.5);
    }

    /** An immutable position (this one, unless it is mutable). */
    public BlockPos immutable() {
        return this;
    }

    /** A mutable copy of this position. */
    public MutableBlockPos mutable() {
        return new MutableBlockPos(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    /** A block position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos {
        /** The origin. */
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        /** The block at (x, y, z). */
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** Moves to (x, y, z). */
        public MutableBlockPos set(int nx, int ny, int nz) {
            ((BlockPos) this).x = nx;
            ((BlockPos) this).y = ny;
            ((BlockPos) this).z = nz;
            return this;
        }

        /** Moves by (dx, dy, dz). */
        public MutableBlockPos move(int dx, int dy, int dz) {
            return set(getX() + dx, getY() + dy, getZ() + dz);
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(getX(), getY(), getZ());
        }
    }
}
