/*
 * Fires a 60-block beam from its owner's eye along where the owner looks, for as long as the owner
 * keeps using a RageWithinItem. On the server each tick moves the entity to just below the owner's
 * eye and copies the owner's rotation. Every second tick it hurts living things in a cylinder
 * around the beam, and every third tick it breaks blocks in a tunnel along it. The client only
 * draws sparks and flames. The owner is kept two ways: as a synced entity id, and as a UUID that
 * is saved and used to find the player again after a load.
 */
package com.zaldalin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MageBeamEntity extends Entity {
    /**
     * Age is raised before this limit is checked, so the beam is discarded on the tick its age
     * reaches 158 and acts for at most 157 server ticks.
     */
    public static final int LIFETIME = 158;
    public static final double LENGTH = 60.0;
    public static final double RADIUS = 6.0;
    public static final float DAMAGE = 1_000_000.0F;
    public static final int DAMAGE_INTERVAL = 2;
    public static final double CARVE_RADIUS = 5.0;
    public static final int CARVE_INTERVAL = 3;

    /**
     * Holds the owner's runtime entity id, with 0 meaning no owner. The id is not saved, so
     * ownerId carries the owner across a save and getOwnerPlayer rebuilds this value from it.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.defineId(MageBeamEntity.class, EntityDataSerializers.INT);

    private int age;
    @Nullable
    private UUID ownerId;

    public MageBeamEntity(EntityType<? extends MageBeamEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;
    }

    public void setOwner(@Nullable Player player) {
        this.ownerId = player == null ? null : player.getUUID();
        this.entityData.set(DATA_OWNER_ID, player == null ? 0 : player.getId());
    }

    @Nullable
    public Player getOwnerPlayer() {
        int id = this.entityData.get(DATA_OWNER_ID);
        // A loaded entity knows its owner by UUID only: find the player again.
        Player found = id == 0 && this.ownerId != null ? this.level().getPlayerByUUID(this.ownerId) : null;
        // The id found is written back so later calls can skip the UUID lookup.
        if (found != null) this.entityData.set(DATA_OWNER_ID, id = found.getId());
        if (id == 0) return null;
        return this.level().getEntity(id) instanceof Player player ? player : null;
    }

    public int getAge() {
        return this.age;
    }

    @Override
    public void tick() {
        super.tick();
        // Both sides count their own age, and only the server acts on it.
        this.age++;

        if (this.level().isClientSide) {
            spawnBeamParticles();
            return;
        }

        Player owner = getOwnerPlayer();
        // The beam ends at the time limit, or when the owner is gone or dead, or stops using a
        // RageWithinItem.
        if (this.age >= LIFETIME || owner == null || !owner.isAlive()
                || !(owner.getUseItem().getItem() instanceof RageWithinItem)) {
            this.discard();
            return;
        }

        Vec3 eye = owner.getEyePosition();
        // Sits 0.2 below the eye, the same origin the client uses for its particles.
        this.setPos(eye.x, eye.y - 0.2, eye.z);
        this.setYRot(owner.getYRot());
        this.setXRot(owner.getXRot());

        // Damage runs at ages 2, 4, 6 and so on, and carving at ages 3, 6, 9; at age 6 both run,
        // damage first.
        if (this.age % DAMAGE_INTERVAL == 0) {
            damageAlongBeam();
        }
        if (this.age % CARVE_INTERVAL == 0) {
            carveBlocksAlongBeam();
        }
    }

    /** Clears a wide tunnel of terrain directly along the beam. */
    private void carveBlocksAlongBeam() {
        Vec3 origin = this.position();
        Vec3 dir = direction();
        // With r = 5 each sample scans an 11×11×11 cube, 1331 positions. Samples fall at d = 1.5,
        // 2.5 … 59.5, which is 59 of them, and the HashSet drops positions shared between
        // neighbouring samples.
        int r = Mth.ceil(CARVE_RADIUS);
        double carveSq = CARVE_RADIUS * CARVE_RADIUS;

        Set<BlockPos> toBreak = new HashSet<>();
        for (double d = 1.5; d <= LENGTH; d += 1.0) {
            Vec3 p = origin.add(dir.scale(d));
            BlockPos center = BlockPos.containing(p);
            for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
                // A block is cut if its centre lies within sqrt(25.75) ≈ 5.07 blocks of the sample
                // point.
                if (pos.getCenter().distanceToSqr(p) <= carveSq + 0.75) {
                    // betweenClosed hands back one reused mutable position, so each match must be
                    // copied before it is stored.
                    toBreak.add(pos.immutable());
                }
            }
        }
        for (BlockPos pos : toBreak) {
            BlockState state = this.level().getBlockState(pos);
            // A negative destroy speed marks a block that cannot be broken, so it is left alone.
            if (state.isAir() || state.getDestroySpeed(this.level(), pos) < 0) continue;
            this.level().destroyBlock(pos, false, getOwnerPlayer());
        }
    }

    /**
     * Turns degrees into a unit vector. Yaw 0 with pitch 0 gives (0, 0, 1); pitch 90 gives (0, -1,
     * 0), straight down.
     */
    public Vec3 direction() {
        float yaw = this.getYRot() * Mth.DEG_TO_RAD;
        float pitch = this.getXRot() * Mth.DEG_TO_RAD;
        double x = -Math.sin(yaw) * Math.cos(pitch);
        double y = -Math.sin(pitch);
        double z = Math.cos(yaw) * Math.cos(pitch);
        return new Vec3(x, y, z).normalize();
    }

    private void damageAlongBeam() {
        Vec3 origin = this.position();
        Vec3 dir = direction();
        Vec3 end = origin.add(dir.scale(LENGTH));
        // A rough box around the whole beam; the cylinder test below narrows it down.
        AABB region = new AABB(origin, end).inflate(RADIUS);
        DamageSource src = damageSources().indirectMagic(this, getOwnerPlayer());

        for (LivingEntity victim : this.level().getEntitiesOfClass(
                LivingEntity.class, region, this::canHit)) {
            Vec3 toVictim = victim.position().add(0, victim.getBbHeight() * 0.5, 0).subtract(origin);
            double along = toVictim.dot(dir);
            if (along < 0 || along > LENGTH) continue;
            // Gives the squared distance from the axis by Pythagoras. With toVictim (3, 4, 0) and
            // dir (1, 0, 0): along = 3 and perpSq = 25 − 9 = 16, so the victim is 4 blocks off the
            // axis. For a 0.6-wide victim reach is 6.6, so it is hit.
            double perpSq = toVictim.lengthSqr() - along * along;
            double reach = RADIUS + victim.getBbWidth();
            if (perpSq > reach * reach) continue;

            // Clears hurt cooldown so a hit every second tick is not ignored.
            victim.invulnerableTime = 0;
            victim.hurt(src, DAMAGE);
            if (victim.isAlive() && !victim.isInvulnerable()) {
                // Kills anything that lived through the damage, unless it is invulnerable.
                victim.kill();
            }
            victim.setDeltaMovement(victim.getDeltaMovement()
                    .add(dir.scale(0.4))
                    .add(0, 0.12, 0));
            // Flags the velocity change to be sent to clients.
            victim.hurtMarked = true;
            victim.setRemainingFireTicks(80);
        }
    }

    private void spawnBeamParticles() {
        Vec3 origin = this.position();
        Vec3 dir = direction();
        // When the owner is found, the owner's eye and current look are used instead of this
        // entity's position and rotation.
        Player owner = getOwnerPlayer();
        if (owner != null) {
            origin = owner.getEyePosition().add(0, -0.2, 0);
            dir = owner.getLookAngle();
        }
        double spread = RADIUS * 0.9;
        for (int i = 0; i < 26; i++) {
            // Each point lies 4.5 to 60 blocks along the beam, then gets a random offset of up to
            // ±2.7 on each axis.
            double d = 4.5 + this.random.nextDouble() * (LENGTH - 4.5);
            Vec3 p = origin.add(dir.scale(d)).add(
                    (this.random.nextDouble() - 0.5) * spread,
                    (this.random.nextDouble() - 0.5) * spread,
                    (this.random.nextDouble() - 0.5) * spread);
            this.level().addParticle(ParticleTypes.ELECTRIC_SPARK,
                    p.x, p.y, p.z, dir.x * 0.4, dir.y * 0.4, dir.z * 0.4);
            // Adds a flame at i = 0, 3 … 24, which is 9 of the 26 points.
            if (i % 3 == 0) {
                this.level().addParticle(ParticleTypes.FLAME,
                        p.x, p.y, p.z, dir.x * 0.2, dir.y * 0.2, dir.z * 0.2);
            }
        }
    }

    private boolean canHit(Entity entity) {
        if (entity instanceof MageBeamEntity || entity.isSpectator()) return false;
        // With no ownerId, any entity that is not a spectator and not a beam can be hit.
        return this.ownerId == null || !this.ownerId.equals(entity.getUUID());
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_OWNER_ID, 0);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.age = tag.getInt("Age");
        // The saved rotation keeps the beam direction the same after a load until the owner is
        // found again.
        this.setYRot(tag.getFloat("BeamYaw"));
        this.setXRot(tag.getFloat("BeamPitch"));
        if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", this.age);
        tag.putFloat("BeamYaw", this.getYRot());
        tag.putFloat("BeamPitch", this.getXRot());
        if (this.ownerId != null) tag.putUUID("Owner", this.ownerId);
    }
}
