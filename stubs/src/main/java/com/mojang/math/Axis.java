// Stand-in for Mojang's Axis: rotations about the positive x, y and z axes as JOML quaternions. Not the game's code.
package com.mojang.math;

import org.joml.Quaternionf;

/** Makes a rotation quaternion about one axis. */
@FunctionalInterface
public interface Axis {
    /** Rotation about +X. */
    Axis XP = radians -> new Quaternionf().rotationX(radians);
    /** Rotation about +Y. */
    Axis YP = radians -> new Quaternionf().rotationY(radians);
    /** Rotation about +Z. */
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);

    /** The rotation by an angle in radians. */
    Quaternionf rotation(float radians);

    /** The rotation by an angle in degrees. */
    default Quaternionf rotationDegrees(float degrees) {
        return rotation(degrees * ((float) Math.PI / 180.0F));
    }
}
