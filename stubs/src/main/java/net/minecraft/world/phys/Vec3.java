// Stand-in for Minecraft's Vec3: an immutable 3-vector of doubles with real maths. Not the game's code.
package net.minecraft.world.phys;


/** An immutable point or direction in the world. */
public class Vec3 {
    /** The zero vector. */
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);

    /** The x component. */
    public final double x;
    /** The y component. */
    public final double y;
    /** The z component. */
    public final double z;

    /** A vector from its three components. */
    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** This plus {@code other}. */
    public Vec3 add(Vec3 other) {
        return add(other.x, other.y, other.z);
    }

    /** This plus (dx, dy, dz). */
    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    /** This minus {@code other}. */
    public Vec3 subtract(Vec3 other) {
        return subtract(other.x, other.y, other.z);
    }

    /** This minus (dx, dy, dz). */
    public Vec3 subtract(double dx, double dy, double dz) {
        return new Vec3(x - dx, y - dy, z - dz);
    }

    /** This times a factor. */
    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    /** The unit vector in this direction (zero stays zero). */
    public Vec3 normalize() {
        double len = length();
        return len < 1.0E-4 ? ZERO : new Vec3(x / len, y / len, z / len);
    }

    /** The dot product. */
    public double dot(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    /** The cross product this × other. */
    public Vec3 cross(Vec3 other) {
        return new Vec3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    /** The length. */
    public double length() {
        return Math.sqrt(lengthSqr());
    }

    /** The squared length. */
    public double lengthSqr() {
        return x * x + y * y + z * z;
    }

    /** The squared length of the (x, z) part. */
    public double horizontalDistanceSqr() {
        return x * x + z * z;
    }

    /** The distance to another point. */
    public double distanceTo(Vec3 other) {
        return Math.sqrt(distanceToSqr(other));
    }

    /** The squared distance to another point. */
    public double distanceToSqr(Vec3 other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    /** The squared distance to (px, py, pz). */
    public double distanceToSqr(double px, double py, double pz) {
        double dx = px - x;
        double dy = py - y;
        double dz = pz - z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0
                && Double.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() {
        long h = Double.doubleToLongBits(x);
        h = 31 * h + Double.doubleToLongBits(y);
        h = 31 * h + Double.doubleToLongBits(z);
        return (int) (h ^ h >>> 32);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
