/*
 * Runs a timed sky-beam set-piece driven by one age counter that tick() advances once per tick on
 * each side. On the server the age walks fixed phases: a wind-up, a quiet gather, an inward pull
 * of nearby living things, a short aim hold, then a sweeping beam whose aim is eased each tick
 * toward where the owner looks, and finally discard. The owner id and aim live in synced entity
 * data, so the client can rebuild the beam's ground point with the static beamDir and groundHit
 * helpers. The client only spawns particles and keeps the scar trail, and canHit filters every
 * pull and beam target.
 */
package com.zaldalin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Solar descent set-piece: after a wind-up, living things are pulled toward the
 * entity, then a beam from the sky sweeps the ground where the owner looks.
 */
public class SolarDescentEntity extends Entity {
    /** Ticks of wind-up before anything else happens. */
    private static final int WIND_END = 20;
    /** End of the quiet gather; the inward pull starts after it. */
    private static final int BLOOM_END = 50;
    /** End of the inward pull. */
    private static final int PULL_END = 98;
    /** End of the aim hold; the beam fires after it. */
    private static final int STEER_END = 110;
    /** End of the sweeping beam. */
    private static final int SWEEP_END = 230;
    /** The entity is discarded at this age. */
    private static final int LIFETIME = 290;

    /**
     * Height above the entity from which the beam starts; groundHit, steerToward and sweepBeam all
     * measure from this point.
     */
    private static final double AIR_HEIGHT = 26.0;
    /**
     * Fraction of the remaining yaw and pitch gap closed per steer call. A 100 degree gap shrinks
     * to 78 after one tick and to about 8 after ten.
     */
    private static final float STEER_TURN = 0.22F;

    /**
     * Network id of the owner, 0 when there is none or it is not resolved yet. It is not saved, so
     * getOwnerPlayer rebuilds it from ownerId after loading.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.defineId(SolarDescentEntity.class, EntityDataSerializers.INT);
    /**
     * Beam aim in degrees, synced so the client's scar trail follows the server aim. Every write
     * of the pitch goes through clampPitch.
     */
    private static final EntityDataAccessor<Float> DATA_AIM_YAW =
            SynchedEntityData.defineId(SolarDescentEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_AIM_PITCH =
            SynchedEntityData.defineId(SolarDescentEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Ticks lived, incremented at the start of every tick. It is saved but is not in the synced
     * data, so the client keeps its own count.
     */
    private int age;
    /**
     * Owner identity that survives saving; the synced numeric id does not.
     */
    @Nullable
    private UUID ownerId;
    /** Client-side ground scar: recent impact positions feeding the ember trail. */
    public final List<Vec3> scarTrail = new ArrayList<>();

    /**
     * noPhysics and no gravity keep it where it was placed, and noCulling keeps it rendering when
     * its own box is off screen.
     */
    public SolarDescentEntity(EntityType<? extends SolarDescentEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;
    }

    public void setOwner(@Nullable Player owner) {
        // Writes both forms of the owner: the UUID for saving and the numeric id for clients. A
        // null owner clears both, leaving the id at 0.
        this.ownerId = owner != null ? owner.getUUID() : null;
        this.entityData.set(DATA_OWNER_ID, owner != null ? owner.getId() : 0);
    }

    /** Sets the aim; the pitch is clamped. */
    public void setAim(float yaw, float pitch) {
        this.entityData.set(DATA_AIM_YAW, yaw);
        this.entityData.set(DATA_AIM_PITCH, clampPitch(pitch));
    }

    public float getAimYaw() {
        return this.entityData.get(DATA_AIM_YAW);
    }

    public float getAimPitch() {
        return this.entityData.get(DATA_AIM_PITCH);
    }

    /** Keeps the strike on the ground: 12 deg (grazing) .. 85 deg (near vertical). */
    private static float clampPitch(float pitch) {
        return Mth.clamp(pitch, 12.0F, 85.0F);
    }

    @Nullable
    public Player getOwnerPlayer() {
        // After a reload the id reads 0 while ownerId is set, so the player is found again by UUID
        // in this level. Its id is then stored back, so later calls and clients skip the lookup.
        int id = this.entityData.get(DATA_OWNER_ID);
        // A loaded entity knows its owner by UUID only: find the player again.
        Player found = id == 0 && ownerId != null ? level().getPlayerByUUID(ownerId) : null;
        if (found != null) entityData.set(DATA_OWNER_ID, id = found.getId());
        // An id that no longer names a player in this level gives null, which makes the
        // owner-dependent steps skip.
        return id != 0 && level().getEntity(id) instanceof Player p ? p : null;
    }

    public int getAge() {
        return age;
    }

    /** Unit vector the beam travels for a given aim (shared math lives here). */
    public static Vec3 beamDir(float yaw, float pitch) {
        float yr = yaw * Mth.DEG_TO_RAD;
        float pr = pitch * Mth.DEG_TO_RAD;
        // Uses the usual yaw convention: yaw 0 points to +z and yaw 90 points to -x. Pitch 90
        // points straight down, so (0, 90) gives (0, -1, 0).
        return new Vec3(-Mth.sin(yr) * Mth.cos(pr), -Mth.sin(pr), Mth.cos(yr) * Mth.cos(pr));
    }

    /** Ground-hit point for an aim, relative to this entity's position. */
    public static Vec3 groundHit(float yaw, float pitch) {
        Vec3 d = beamDir(yaw, pitch);
        // Distance along the beam until it has dropped AIR_HEIGHT, capped at 80 blocks. At pitch
        // 30, d.y is -0.5, so t is 52; at pitch 12, t would be about 125 and is cut to 80.
        double t = Math.min(80.0, AIR_HEIGHT / -d.y);
        // Height is held at or below 0. At pitch 12 the capped ray ends about 9.4 blocks up, which
        // is flattened to 0, with a horizontal reach of about 78 blocks.
        return new Vec3(d.x * t, Math.min(0.0, AIR_HEIGHT + d.y * t), d.z * t);
    }

    @Override
    public void tick() {
        super.tick();
        age++;

        // The client returns before the lifetime check, so only the server discards; the client
        // keeps counting and spawning particles.
        if (level().isClientSide) {
            spawnAmbientParticles();
            return;
        }
        if (age >= LIFETIME) {
            discard();
            return;
        }

        // Looked up again every tick; a null owner skips slowing and steering.
        Player owner = getOwnerPlayer();

        // The owner is slowed through the whole charge and sweep.
        if (owner != null && age <= SWEEP_END) {
            // Five ticks of slowness at amplifier 3 are reapplied every tick, so the effect stays
            // on continuously while the owner resolves.
            owner.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 5, 3, false, false));
        }
        // Ticks 1 to 20 do nothing beyond slowing the owner.
        if (age <= WIND_END) {
            return;
        }

        // Ticks 21 to 50 are quiet. The charge sound plays once, at 51, the first pull tick.
        if (age == BLOOM_END + 1) {
            level().playSound(null, getX(), getY(), getZ(),
                    ZaldaLinMod.SOUND_SOLAR_DESCENT.get(), SoundSource.PLAYERS, 4.0F, 1.0F);
        }
        // The pull covers ticks 51 to 98 and returns, so no later step runs in those ticks.
        if (age > BLOOM_END && age <= PULL_END) {
            pullInward();
            return;
        }

        // Short hold: the aim follows the owner before the beam fires.
        if (age <= STEER_END) {
            // Ticks 99 to 110 only steer. Ticks 21 to 50 also reach this branch but do nothing
            // here.
            if (age > PULL_END) {
                steerToward(owner);
            }
            return;
        }

        // The flare sound marks the first beam tick, 111.
        if (age == STEER_END + 1) {
            level().playSound(null, getX(), getY(), getZ(),
                    ZaldaLinMod.SOUND_SOLAR_FLARE.get(), SoundSource.PLAYERS, 6.0F, 1.0F);
        }

        // Ticks 111 to 230 steer first and then burn, so the damage uses this tick's eased aim.
        // Ages 231 to 289 do nothing on the server until discard at 290.
        if (age <= SWEEP_END) {
            steerToward(owner);
            sweepBeam();
            // Every third tick a fire burst appears at the current ground point, offset from the
            // entity by groundHit.
            if (age % 3 == 0 && level() instanceof ServerLevel sl) {
                Vec3 s = position().add(groundHit(getAimYaw(), getAimPitch()));
                sl.sendParticles(ParticleTypes.LAVA, s.x, s.y + 0.5, s.z,
                        14, 1.6, 0.6, 1.6, 0.4);
                sl.sendParticles(ParticleTypes.FLAME, s.x, s.y + 0.8, s.z,
                        24, 2.2, 1.5, 2.2, 0.25);
                sl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, s.x, s.y + 1.5, s.z,
                        6, 1.5, 1.0, 1.5, 0.04);
            }
        }
    }

    /** Turns the aim part of the way toward the point the owner is looking at. */
    private void steerToward(@Nullable Player owner) {
        // With no owner the aim stays where it was.
        if (owner == null) return;
        Vec3 eye = owner.getEyePosition();
        Vec3 look = owner.getLookAngle();
        // The aim point is the first collider block within 100 blocks of the owner's eyes, or the
        // far end of that ray on a miss.
        Vec3 far = eye.add(look.scale(100.0));
        BlockHitResult hit = level().clip(new ClipContext(
                eye, far, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        Vec3 target = hit.getType() == HitResult.Type.MISS ? far : hit.getLocation();

        // The direction runs from the beam's sky origin rather than from the owner, so the beam
        // lands where the owner is looking.
        Vec3 origin = position().add(0.0, AIR_HEIGHT, 0.0);
        Vec3 d = target.subtract(origin);
        if (d.lengthSqr() < 1.0) return;
        d = d.normalize();

        // These invert beamDir: pitch comes from asin(-y) and yaw from atan2(-x, z). Feeding them
        // back into beamDir gives d again, before any clamping.
        float desiredPitch = clampPitch((float) Math.toDegrees(Math.asin(-d.y)));
        float desiredYaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));

        float yaw = getAimYaw();
        float pitch = getAimPitch();
        // wrapDegrees takes the short way round. Going from 170 toward -170, the gap is 20 rather
        // than -340, so the yaw moves to 174.4.
        yaw += Mth.wrapDegrees(desiredYaw - yaw) * STEER_TURN;
        pitch += (desiredPitch - pitch) * STEER_TURN;
        this.entityData.set(DATA_AIM_YAW, yaw);
        // Yaw is stored unwrapped and may pass ±180; beamDir only uses its sine and cosine, so
        // this has no effect.
        this.entityData.set(DATA_AIM_PITCH, clampPitch(pitch));
    }

    /** Compression: drag living things horizontally toward the descent point. */
    private void pullInward() {
        Vec3 c = position();
        // The box reaches 24 blocks horizontally and 12 blocks vertically each way from the
        // entity.
        AABB box = new AABB(c, c).inflate(PULL_RADIUS, PULL_HEIGHT, PULL_RADIUS);
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, box, this::canHit)) {
            Vec3 toward = c.subtract(e.position());
            Vec3 horiz = new Vec3(toward.x, 0.0, toward.z);
            // Targets within 2 blocks horizontally are not dragged, but they are still slowed and
            // stopped from sprinting.
            if (horiz.lengthSqr() > 4.0) {
                horiz = horiz.normalize().scale(PULL_SPEED);
                // Keeps 40% of the current velocity and adds 0.25 blocks per tick toward the
                // centre. hurtMarked makes the server send the new velocity to the client, which
                // players need because their movement is client-driven.
                e.setDeltaMovement(e.getDeltaMovement().scale(0.4).add(horiz));
                e.hurtMarked = true;
            }
            e.setSprinting(false);
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 3, false, false));
        }
    }

    private static final double PULL_RADIUS = 24.0;
    private static final double PULL_HEIGHT = 12.0;
    private static final double PULL_SPEED = 0.25;

    /** Burns living things in the beam's core; the rim ignites them and flings them outward. */
    private void sweepBeam() {
        Vec3 origin = position().add(0.0, AIR_HEIGHT, 0.0);
        Vec3 dir = beamDir(getAimYaw(), getAimPitch());
        Vec3 end = origin.add(dir.scale(80.0));

        // Coarse prefilter around the whole 80-block beam, widened 11.5 blocks, which is more than
        // the 9.5 rim radius; the exact tests follow.
        AABB segment = new AABB(origin, end).inflate(11.5);
        // Damage is credited to this entity and to the owner, which may be null.
        DamageSource src = damageSources().indirectMagic(this, getOwnerPlayer());

        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, segment, this::canHit)) {
            Vec3 center = e.position().add(0.0, e.getBbHeight() * 0.5, 0.0);
            Vec3 rel = center.subtract(origin);
            // along is how far down the beam the entity's centre lies, and perp is its distance
            // from the beam line. Anything within 2 blocks of the sky origin or beyond 80 blocks
            // is skipped.
            double along = rel.dot(dir);
            if (along < 2.0 || along > 80.0) continue;
            double perp = rel.subtract(dir.scale(along)).length();
            if (perp <= 4.5) {
                if (age % 2 == 0) {
                    // Clearing invulnerableTime lets the 60 damage land every other tick instead
                    // of being absorbed by the usual immunity after a hit.
                    e.invulnerableTime = 0;
                    e.hurt(src, 60.0F);
                    e.setRemainingFireTicks(200);
                    if (level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.WHITE_ASH,
                                center.x, center.y, center.z, 12,
                                e.getBbWidth() * 0.5, e.getBbHeight() * 0.5, e.getBbWidth() * 0.5, 0.06);
                        sl.sendParticles(ParticleTypes.FLAME, center.x, center.y, center.z,
                                6, 0.3, 0.5, 0.3, 0.05);
                    }
                }
                // Core targets skip the rim step, so they are burned but not flung.
                continue;
            }
            // The rim runs from 4.5 to 9.5 blocks. Targets there take 10 damage every tenth tick
            // without immunity being cleared, and 140 fire ticks are refreshed each tick. Their
            // velocity is replaced outright by a 1.6 outward horizontal push plus 0.7 upward.
            if (perp <= 9.5) {
                if (age % 10 == 0) {
                    e.hurt(src, 10.0F);
                }
                e.setRemainingFireTicks(140);
                Vec3 outward = rel.subtract(dir.scale(along));
                // Prevents normalizing a near-zero vector.
                if (outward.lengthSqr() > 1.0E-2) {
                    outward = outward.normalize();
                    e.setDeltaMovement(outward.x * 1.6, 0.7, outward.z * 1.6);
                    e.hurtMarked = true;
                }
            }
        }
    }

    private boolean canHit(LivingEntity entity) {
        if (entity.isSpectator() || !entity.isAlive()) return false;
        // The owner is excluded by UUID, which holds even while the owner player cannot be
        // resolved. Allies are excluded only when the owner resolves.
        if (ownerId != null && ownerId.equals(entity.getUUID())) return false;
        Player owner = getOwnerPlayer();
        return owner == null || !entity.isAlliedTo(owner);
    }

    /** Client-side staging particles, keyed to the same age phases as the server logic. */
    private void spawnAmbientParticles() {
        // Ground points are stored relative to the entity every third beam tick. The list keeps
        // the newest 70 by dropping the oldest.
        if (age > STEER_END && age <= SWEEP_END && age % 3 == 0) {
            scarTrail.add(groundHit(getAimYaw(), getAimPitch()));
            if (scarTrail.size() > 70) scarTrail.remove(0);
        }
        if (age > BLOOM_END && age <= PULL_END) {
            // Three embers per tick rise from a ring 3 to 19 blocks from the centre during the
            // pull.
            for (int i = 0; i < 3; i++) {
                double ang = random.nextDouble() * Math.PI * 2.0;
                double rad = 3.0 + random.nextDouble() * 16.0;
                level().addParticle(random.nextFloat() < 0.4F
                                ? ParticleTypes.LAVA : ParticleTypes.ASH,
                        getX() + Math.cos(ang) * rad, getY() + 0.3, getZ() + Math.sin(ang) * rad,
                        0.0, 0.25, 0.0); // embers rise from the ground
            }
            return;
        }
        if (age > PULL_END && age <= STEER_END) {
            // During the hold, end rod sparks appear within 8 blocks and up to 3 blocks above the
            // entity.
            for (int i = 0; i < 4; i++) {
                double ang = random.nextDouble() * Math.PI * 2.0;
                double rad = random.nextDouble() * 8.0;
                level().addParticle(ParticleTypes.END_ROD,
                        getX() + Math.cos(ang) * rad, getY() + random.nextDouble() * 3.0,
                        getZ() + Math.sin(ang) * rad, 0.0, 0.12, 0.0);
            }
            return;
        }
        // There is an 80% chance per tick of one falling particle, 12 to 22 blocks up and within
        // 20 blocks.
        if (age > SWEEP_END && random.nextFloat() < 0.8F) {
            // After the sweep, embers rain down from above.
            double ang = random.nextDouble() * Math.PI * 2.0;
            double rad = random.nextDouble() * 20.0;
            level().addParticle(random.nextFloat() < 0.5F
                            ? ParticleTypes.FALLING_LAVA : ParticleTypes.ASH,
                    getX() + Math.cos(ang) * rad, getY() + 12.0 + random.nextDouble() * 10.0,
                    getZ() + Math.sin(ang) * rad, 0.0, -0.1, 0.0);
        }
    }

    // decoration/vfx entity: immune to damage and excluded from picking
    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Accepts squared distances under 512 squared, so it renders within 512 blocks.
        return distance < 512.0 * 512.0;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Ignores all damage, so nothing can remove it early.
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_OWNER_ID, 0);
        builder.define(DATA_AIM_YAW, 0.0F);
        // The default pitch of 12 equals clampPitch's minimum.
        builder.define(DATA_AIM_PITCH, 12.0F);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0, so a tag without Age restarts the timeline. The pitch is clamped
        // again on load, and the owner's network id is resolved later by getOwnerPlayer.
        this.age = tag.getInt("Age");
        this.entityData.set(DATA_AIM_YAW, tag.getFloat("AimYaw"));
        this.entityData.set(DATA_AIM_PITCH, clampPitch(tag.getFloat("AimPitch")));
        if (tag.hasUUID("Owner")) {
            this.ownerId = tag.getUUID("Owner");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", this.age);
        tag.putFloat("AimYaw", getAimYaw());
        tag.putFloat("AimPitch", getAimPitch());
        if (this.ownerId != null) {
            tag.putUUID("Owner", this.ownerId);
        }
    }
}
