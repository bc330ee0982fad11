// Stand-in for Minecraft's Camera: a position and rotation set at an entity's eyes, with its direction vectors. Not the game's code.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Where the view is from: the focused entity's eyes, looking along its yaw and pitch. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0f, 0f, 1f);
    private final Vector3f up = new Vector3f(0f, 1f, 0f);
    private final Vector3f left = new Vector3f(1f, 0f, 0f);

    /** A camera at the origin looking south. */
    public Camera() {
        setRotation(0f, 0f);
    }

    /** Moves the camera to the entity's eyes and turns it to the entity's look. */
    public void setup(Entity entity, float partialTick) {
        this.position = entity.getEyePosition(partialTick);
        setRotation(entity.getYRot(), entity.getXRot());
    }

    /** Sets yaw and pitch (degrees) and recomputes the rotation and the forward, up and left vectors. */
    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        // local -z looks forward: turn by pitch about x, then by (180 - yaw) about y
        rotation.rotationYXZ(Mth.PI - yRot * Mth.DEG_TO_RAD, -xRot * Mth.DEG_TO_RAD, 0f);
        rotation.transform(0f, 0f, -1f, forwards);
        rotation.transform(0f, 1f, 0f, up);
        rotation.transform(-1f, 0f, 0f, left);
    }

    /** The eye position. */
    public Vec3 getPosition() {
        return position;
    }

    /** Pitch in degrees (down is positive). */
    public float getXRot() {
        return xRot;
    }

    /** Yaw in degrees. */
    public float getYRot() {
        return yRot;
    }

    /** The rotation turning camera space into world space. */
    public Quaternionf rotation() {
        return rotation;
    }

    /** The unit vector the camera looks along. */
    public Vector3f getLookVector() {
        return forwards;
    }

    /** The unit vector pointing up on screen. */
    public Vector3f getUpVector() {
        return up;
    }

    /** The unit vector pointing left on screen. */
    public Vector3f getLeftVector() {
        return left;
    }
}
