/*
 * Runs a singularity with two phases chosen by a synced active flag. While dormant it hums and
 * fades out after a timeout. While active it pulls, crushes and eats terrain until it collapses in
 * an explosion. Each tick advances the age counters on both sides; clients then only draw
 * particles, while the server handles sounds, motion, damage and block removal. Activation comes
 * from outside through activate, and getGrowth and getRadius turn the counters into the size that
 * pulling, devouring and particles all scale from. Save data keeps the counters, flag and owner,
 * so a reload resumes the same phase.
 */
package com.zaldalin;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A singularity that pulls nearby entities into an accretion spiral, crushes
 * them at the core, eats the terrain, and finally collapses in a blast where
 * it stood.
 */
public class BlackHoleEntity extends Entity {

    /**
     * Synced to clients so their particle mode and getGrowth follow the server's activation; it
     * starts false in defineSynchedData.
     */
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE =
            SynchedEntityData.defineId(BlackHoleEntity.class, EntityDataSerializers.BOOLEAN);

    /** A dormant (saved-but-not-activated) singularity decays after a minute. */
    public static final int DORMANT_TIMEOUT = 1200;
    /** Ticks over which an activated singularity blossoms to full size. */
    public static final int GROW_TICKS = 15;
    /** Ticks an activated singularity lives before it finally collapses. */
    public static final int ACTIVE_LIFETIME = 180;

    /**
     * The radius is BASE_RADIUS with its idle pulse plus MAX_EXTRA_RADIUS times the eased growth,
     * so a fully grown hole measures about 11.35 blocks.
     */
    public static final float BASE_RADIUS = 0.35F;
    public static final float MAX_EXTRA_RADIUS = 11.0F;
    /**
     * Applied as magic damage on every tick a living target sits inside the crush radius.
     */
    public static final float CRUSH_DAMAGE = 10.0F;

    /** While dormant it hums with its own idle loop, re-triggered when it ends. */
    private static final int IDLE_SOUND_TICKS = 880;

    /**
     * UP is the axis tangents are built around; SIDE is the fallback when a direction is parallel
     * to UP and the cross product vanishes.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);
    private static final Vec3 SIDE = new Vec3(1, 0, 0);

    /**
     * Ticks since spawn, counted on both sides and saved; drives the idle sound, dormant timeout,
     * spawn ease and particle cadence.
     */
    private int age;
    /**
     * Ticks since activation, 0 while dormant; each side counts its own copy from when it sees the
     * active flag.
     */
    private int activeAge;
    /**
     * The placing player's id; that player is never pulled or crushed, and only their ability
     * activates this hole.
     */
    @Nullable
    private UUID ownerId;

    public BlackHoleEntity(EntityType<? extends BlackHoleEntity> type, Level level) {
        super(type, level);
        // No collision and no gravity, so the singularity stays exactly where it was placed.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;
    }

    public void setOwner(@Nullable Player player) {
        this.ownerId = player != null ? player.getUUID() : null;
    }

    public boolean isOwnedBy(Player player) {
        // A hole with no owner matches no player.
        return this.ownerId != null && this.ownerId.equals(player.getUUID());
    }

    public boolean isActive() {
        return this.entityData.get(DATA_ACTIVE);
    }

    /** Activates a dormant black hole with a shockwave at its position. */
    public void activate() {
        // Only the server flips the flag, and synced data carries it to clients; a repeat call on
        // an active hole does nothing, so its lifetime is not restarted.
        if (this.isActive() || this.level().isClientSide) {
            return;
        }
        this.entityData.set(DATA_ACTIVE, true);
        this.activeAge = 0;
        // The dormant idle loop may still be playing, so it is cut before the activation sounds.
        this.stopModSound(ZaldaLinMod.SOUND_IDLE.get());
        // Gravity well snaps open in a white-hot release.
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                ZaldaLinMod.SOUND_IMPACT.get(), SoundSource.NEUTRAL, 4.0F, 1.0F);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                ZaldaLinMod.SOUND_ROAR.get(), SoundSource.NEUTRAL, 3.0F, 1.0F);
        creationShockwave(1.2);
    }

    /** A swelling ring of energy racing outward from the singularity. */
    private void creationShockwave(double speed) {
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.FLASH,
                    this.getX(), this.getY(), this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    this.getX(), this.getY(), this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
            // 48 clouds spaced 7.5 degrees apart on a ring one block out; with a count of 0 the
            // offset arguments act as a direction, so each cloud flies outward along its own angle
            // at the given speed.
            for (int i = 0; i < 48; i++) {
                double angle = Math.PI * 2 * i / 48.0;
                serverLevel.sendParticles(ParticleTypes.CLOUD,
                        this.getX() + Math.cos(angle), this.getY(), this.getZ() + Math.sin(angle),
                        0, Math.cos(angle), 0.05, Math.sin(angle), speed);
            }
        }
    }

    public int getAge() {
        return this.age;
    }

    /** 0..1 progress of the activation swell. */
    public float getGrowth(float partialTick) {
        if (!this.isActive()) {
            return 0.0F;
        }
        // Reaches 1 after GROW_TICKS active ticks, and partialTick smooths it between ticks for
        // rendering; for example, activeAge 5 gives 5 / 15 ≈ 0.33.
        return Mth.clamp((this.activeAge + partialTick) / GROW_TICKS, 0.0F, 1.0F);
    }

    /** Current visual radius of the singularity in blocks. */
    public float getRadius(float partialTick) {
        // Fades the whole radius in over the first 10 ticks of life, so a fresh hole starts at
        // size 0.
        float spawnEase = Mth.clamp((this.age + partialTick) / 10.0F, 0.0F, 1.0F);
        float growth = this.getGrowth(partialTick);
        // Cubic ease-out of growth: at 0.33 it gives 1 - 0.67³ ≈ 0.70, so about 7.7 of the extra
        // 11 blocks appear in the first third of the swell.
        float pop = 1.0F - (1.0F - growth) * (1.0F - growth) * (1.0F - growth);
        // A ±6% throb that only affects the base core.
        float idlePulse = 1.0F + 0.06F * Mth.sin((this.age + partialTick) * 0.25F);
        return (BASE_RADIUS * idlePulse + MAX_EXTRA_RADIUS * pop) * spawnEase;
    }

    @Override
    public void tick() {
        super.tick();
        // Incremented before the client return so both sides advance the counters.
        this.age++;
        if (this.isActive()) {
            this.activeAge++;
        }

        // Clients only draw; all sounds, motion, damage and block changes below run on the server.
        if (this.level().isClientSide) {
            spawnParticles();
            return;
        }

        if (!this.isActive()) {
            // Dormant singularity: hums until it's awakened, or decays harmlessly after the timeout.
            if (this.age % IDLE_SOUND_TICKS == 1) {
                // Fires at ages 1 and 881, restarting the loop when the previous play ends; the
                // timeout at 1200 comes before a third play.
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        ZaldaLinMod.SOUND_IDLE.get(), SoundSource.NEUTRAL, 1.5F, 1.0F);
            }
            // A hole that is never activated stops its hum, plays a teleport sound and disappears
            // without harming anything.
            if (this.age >= DORMANT_TIMEOUT) {
                this.stopModSound(ZaldaLinMod.SOUND_IDLE.get());
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 1.0F, 0.5F);
                this.discard();
            }
            return;
        }

        // activeAge was already bumped this tick, so pulling runs at activeAge 1 through 179 and
        // the hole collapses on the tick it reaches 180.
        if (this.activeAge >= ACTIVE_LIFETIME) {
            // It can only hold so long before it finally collapses in a blast.
            this.stopModSound(ZaldaLinMod.SOUND_ROAR.get());
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                    ZaldaLinMod.SOUND_IMPACT.get(), SoundSource.NEUTRAL, 4.0F, 0.7F);
            creationShockwave(2.0);
            // ExplosionInteraction.NONE lets the blast hurt and knock back entities but break no
            // blocks.
            this.level().explode(this, this.getX(), this.getY(), this.getZ(), 6.0F,
                    Level.ExplosionInteraction.NONE);
            this.discard();
            return;
        }

        this.pullEntities();
        // Terrain is eaten on active ticks 3, 6, …, 177, which is 59 passes in a lifetime.
        if (this.activeAge % 3 == 0) {
            this.devourBlocks();
        }
    }

    /** Strong gravitational pull plus a swirl that makes distant entities orbit the core. */
    private void pullEntities() {
        // Sampled at partialTick 0, which gives the server-side size for this tick.
        float growth = this.getGrowth(0.0F);
        float radius = this.getRadius(0.0F);
        // Reach grows from 16 blocks to 56 at full growth; the search uses the inflated bounding
        // box, so its range is box-shaped rather than spherical.
        double pullRadius = 16.0 + 40.0 * growth;
        double crushRadius = radius + 0.6;
        Vec3 center = this.position();

        List<Entity> targets = this.level().getEntities(this, this.getBoundingBox().inflate(pullRadius), this::canPull);
        for (Entity target : targets) {
            // Aims from the target's mid-height, so tall and short entities are both drawn toward
            // the core.
            Vec3 toCenter = center.subtract(target.position().add(0.0, target.getBbHeight() * 0.5, 0.0));
            double dist = toCenter.length();
            // A target sitting on the center has no direction to normalize, so it is skipped.
            if (dist < 0.001) {
                continue;
            }
            // Distance falloff (~1/r^2), weak at long range and crushing up close,
            // ramping in as the singularity swells.
            double strength = Mth.clamp(0.2 + 3.0 / (dist * dist), 0.2, 1.1) * (0.7 + 0.8 * growth);
            Vec3 radial = toCenter.normalize();
            Vec3 tangent = radial.cross(UP);
            // Straight above or below, radial is parallel to UP and the cross product is near
            // zero, so SIDE supplies a usable tangent.
            if (tangent.lengthSqr() < 1.0E-4) {
                tangent = radial.cross(SIDE);
            }
            tangent = tangent.normalize();
            // Far away the swirl dominates, so targets orbit the core;
            // close in they're ripped inward to be destroyed at the singularity.
            double swirl = Mth.clamp((dist - crushRadius) / 10.0, 0.0, 1.0);
            Vec3 pull = radial.scale(strength * (1.15 - 0.85 * swirl))
                    .add(tangent.scale(strength * 1.05 * swirl));
            // Only counteract gravity outside the crush zone so anything caught gets fully pulled in.
            if (dist > crushRadius + 1.0) {
                pull = pull.add(0.0, 0.05, 0.0);
            }
            // Keeping 55% of the old velocity damps motion so each tick's pull dominates;
            // hurtMarked sends the new velocity to the client, which players need because they
            // move their own entity, and zeroing fallDistance stops the fling from causing fall
            // damage.
            target.setDeltaMovement(target.getDeltaMovement().scale(0.55).add(pull));
            target.hurtMarked = true;
            target.fallDistance = 0.0F;

            // Living targets, players included, take CRUSH_DAMAGE every tick inside; other
            // entities, such as dropped items, are removed outright.
            if (dist < crushRadius) {
                if (target instanceof LivingEntity living) {
                    living.hurt(this.damageSources().magic(), CRUSH_DAMAGE);
                } else if (!(target instanceof Player)) {
                    target.discard();
                }
            }
        }
    }

    /** Erases breakable blocks in the accretion zone; a few full blocks are flung loose as debris. */
    private void devourBlocks() {
        // Reach is the visual radius plus a margin that widens with growth, capped at 14; at
        // activeAge 3 (growth 0.2, radius ≈ 5.7) it is about 8.0, and at full growth 16.85 is
        // capped to 14.
        double radius = Math.min(14.0, this.getRadius(0.0F) + 1.5 + 4.0 * this.getGrowth(0.0F));
        BlockPos center = this.blockPosition();
        // Scans a cube 2r+1 blocks on a side (29 at r = 14, or 24,389 positions) and keeps only
        // those inside the sphere.
        int r = Mth.ceil(radius);
        double radiusSq = radius * radius;
        int debris = 0;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
            if (pos.distSqr(center) > radiusSq) {
                continue;
            }
            BlockState state = this.level().getBlockState(pos);
            // A negative destroy speed marks unbreakable blocks such as bedrock, which are left in
            // place.
            if (state.isAir() || state.getDestroySpeed(this.level(), pos) < 0.0F) {
                continue;
            }
            // Each call turns at most five blocks into falling debris, each with a 5% chance; only
            // full collision cubes without block entities qualify, and every other block is set to
            // air with full updates.
            if (debris < 5 && this.random.nextFloat() < 0.05F && !state.hasBlockEntity()
                    && state.isCollisionShapeFullBlock(this.level(), pos)) {
                // betweenClosed reuses one mutable position, so the falling block needs an
                // immutable copy; with dropItem false it never turns into a dropped item.
                FallingBlockEntity chunk = FallingBlockEntity.fall(this.level(), pos.immutable(), state);
                chunk.dropItem = false;
                debris++;
            } else {
                this.level().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    private boolean canPull(Entity entity) {
        // Other singularities, spectators and the owner are never pulled; a hole without an owner
        // spares only the first two kinds.
        if (entity instanceof BlackHoleEntity || entity.isSpectator()) {
            return false;
        }
        return this.ownerId == null || !this.ownerId.equals(entity.getUUID());
    }

    /**
     * Stops a mod sound for every player within 128 blocks by sending them
     * the stop-sound packet for its id.
     */
    private void stopModSound(SoundEvent sound) {
        // Stop packets can only be sent from the server; the NEUTRAL category matches every play
        // call in this class.
        if (this.level() instanceof ServerLevel serverLevel) {
            ClientboundStopSoundPacket packet =
                    new ClientboundStopSoundPacket(sound.getLocation(), SoundSource.NEUTRAL);
            for (ServerPlayer player : serverLevel.players()) {
                // Compares squared distances, so 128 blocks becomes 16384.
                if (player.distanceToSqr(this) < 128.0 * 128.0) {
                    player.connection.send(packet);
                }
            }
        }
    }

    private void spawnParticles() {
        Vec3 center = this.position();

        if (!this.isActive()) {
            // Portal motes drifting into a dormant singularity.
            if (this.age % 2 == 0) {
                double angle = this.random.nextDouble() * Math.PI * 2.0;
                // Dormant motes start 0.8 to 1.6 blocks out and drift inward at 0.08 per tick.
                double dist = 0.8 + this.random.nextDouble() * 0.8;
                double px = center.x + Math.cos(angle) * dist;
                double py = center.y + (this.random.nextDouble() - 0.5) * 1.2;
                double pz = center.z + Math.sin(angle) * dist;
                Vec3 vel = center.subtract(px, py, pz).normalize().scale(0.08);
                this.level().addParticle(ParticleTypes.PORTAL, px, py, pz, vel.x, vel.y, vel.z);
            }
            return;
        }

        float growth = this.getGrowth(0.0F);
        float radius = this.getRadius(0.0F);
        // Storm width grows from 6 to 20 blocks; armSpin uses total age, turning the arms 0.18 rad
        // per tick.
        double spread = 6.0 + 14.0 * growth;
        double armSpin = this.age * 0.18;

        // Three curling arms of matter streaming inward - ember -> soul fire -> witch-dark
        // core - the singularity's chaotic storm.
        for (int arm = 0; arm < 3; arm++) {
            for (int k = 0; k < 3; k++) {
                double dist = radius * 1.15 + this.random.nextDouble() * spread;
                // Arms sit 120 degrees apart, and adding dist × 0.45 to the angle bends each arm
                // into a spiral; k picks flame, soul fire or witch particles along it.
                double angle = arm * (Math.PI * 2.0 / 3.0) + armSpin + dist * 0.45;
                double py = center.y + (this.random.nextDouble() - 0.5) * (0.4 + dist * 0.12);
                double px = center.x + Math.cos(angle) * dist;
                double pz = center.z + Math.sin(angle) * dist;
                Vec3 radial = center.subtract(px, py, pz).normalize();
                Vec3 tangent = radial.cross(UP).normalize();
                // Inward speed rises near the core, from 0.30 at 10 blocks to 1.92 at 1 block; the
                // max keeps it from blowing up inside one block.
                double inSpeed = 0.12 + 1.8 / Math.max(1.0, dist);
                Vec3 vel = radial.scale(inSpeed).add(tangent.scale(0.35));
                SimpleParticleType particle = switch (k) {
                    case 0 -> ParticleTypes.FLAME;
                    case 1 -> ParticleTypes.SOUL_FIRE_FLAME;
                    default -> ParticleTypes.WITCH;
                };
                this.level().addParticle(particle, px, py, pz, vel.x, vel.y, vel.z);
            }
        }

        // Bright rim cruising the event horizon.
        if (this.age % 2 == 0) {
            // Every other tick, one end rod spawns 1.3 to 2.5 radii out and moves mostly along its
            // orbit with a slight inward drift.
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            double dist = radius * (1.3 + this.random.nextDouble() * 1.2);
            double px = center.x + Math.cos(angle) * dist;
            double pz = center.z + Math.sin(angle) * dist;
            double py = center.y + (this.random.nextDouble() - 0.5) * radius * 0.6;
            Vec3 radial = center.subtract(px, py, pz).normalize();
            Vec3 orbit = radial.cross(UP).normalize().scale(0.45).add(radial.scale(0.06));
            this.level().addParticle(ParticleTypes.END_ROD, px, py, pz, orbit.x, orbit.y, orbit.z);
        }

        // Electric arcs slithering over the horizon.
        if (this.age % 3 == 0) {
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            double dist = radius * (1.1 + this.random.nextDouble() * 1.5);
            double px = center.x + Math.cos(angle) * dist;
            double pz = center.z + Math.sin(angle) * dist;
            double py = center.y + (this.random.nextDouble() - 0.5) * 0.5;
            Vec3 tangent = center.subtract(px, py, pz).normalize().cross(UP).normalize();
            this.level().addParticle(ParticleTypes.ELECTRIC_SPARK, px, py, pz,
                    tangent.x * 0.8, 0.05, tangent.z * 0.8);
        }

        // Churning smoke at the outer edge of the storm.
        if (this.age % 5 == 0) {
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            // Smoke appears at 0.8 to 1.2 times the storm width and only rises slowly.
            double dist = spread * (0.8 + this.random.nextDouble() * 0.4);
            this.level().addParticle(ParticleTypes.LARGE_SMOKE,
                    center.x + Math.cos(angle) * dist,
                    center.y + (this.random.nextDouble() - 0.5) * 3.0,
                    center.z + Math.sin(angle) * dist,
                    0.0, 0.01, 0.0);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Refuses all damage, so nothing can kill the singularity.
        return false;
    }

    @Override
    public boolean isPickable() {
        // Never a crosshair target.
        return false;
    }

    @Override
    public boolean isPushable() {
        // Other entities cannot shove it away from its fixed spot.
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ACTIVE, false);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Restoring age and the flag lets a dormant hole keep its timeout and an active one resume
        // mid-life.
        this.age = tag.getInt("Age");
        this.activeAge = tag.getInt("ActiveAge");
        this.entityData.set(DATA_ACTIVE, tag.getBoolean("Active"));
        // Without an Owner entry, ownerId keeps its current value, which is null on a fresh
        // entity.
        if (tag.hasUUID("Owner")) {
            this.ownerId = tag.getUUID("Owner");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", this.age);
        tag.putInt("ActiveAge", this.activeAge);
        tag.putBoolean("Active", this.isActive());
        if (this.ownerId != null) {
            tag.putUUID("Owner", this.ownerId);
        }
    }
}
