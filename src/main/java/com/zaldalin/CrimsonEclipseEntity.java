/*
 * A non-physical, invulnerable entity that runs a fixed sequence driven by its age counter, with
 * all world effects on the server. On its first server tick it records the day time, forces night
 * and aims the synced beam target at the victim. Between EYE_OPEN and FIRE_TICK it slows nearby
 * creatures and slides that target toward the victim. From FIRE_TICK to BEAM_END, beamTick steers
 * the target, damages and burns entities, carves terrain and pushes entities away. Afterwards it
 * emits smoke, restores daylight at MOON_CLOSE and discards itself at LIFETIME. The victim must be
 * supplied through setVictim and is not written to save data.
 */
package com.zaldalin;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The Crimson Eclipse: turns the sky to night, locks its gaze onto the
 * victim, then sweeps a carving beam across the ground before restoring
 * the daylight.
 */
public class CrimsonEclipseEntity extends Entity {

    /**
     * Network id of the owning player, synced to clients; 0 means no owner is known.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.defineId(CrimsonEclipseEntity.class, EntityDataSerializers.INT);
    /**
     * The beam target is held in three synced floats so clients can read where it points; world
     * coordinates are stored at float precision.
     */
    private static final EntityDataAccessor<Float> TARGET_X =
            SynchedEntityData.defineId(CrimsonEclipseEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> TARGET_Y =
            SynchedEntityData.defineId(CrimsonEclipseEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> TARGET_Z =
            SynchedEntityData.defineId(CrimsonEclipseEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Dark red dust at size 1.4, shown over each creature slowed by the drain.
     */
    private static final DustParticleOptions DRAIN_DUST =
            new DustParticleOptions(new Vector3f(0.65f, 0.02f, 0.05f), 1.4f);

    /**
     * Counts ticks on both client and server, because tick() increments it before the client
     * returns early. It is saved, so the sequence resumes at the same phase after a reload.
     */
    private int age;
    @Nullable
    private UUID ownerId;
    /**
     * The day time captured before night was forced; returnDaylight adds the elapsed age to it.
     */
    private long originalDayTime;
    /**
     * Together with nightReturned, this makes night be set once and daylight restored once, even
     * though returnDaylight is reached from several places.
     */
    private boolean nightSet;
    private boolean nightReturned;
    /** Where the gaze is heading before the beam fires. */
    @Nullable
    private Vec3 desiredGaze;
    /**
     * Held only in memory, so after a reload the beam falls back to the owner's aim or holds its
     * position.
     */
    @Nullable
    private LivingEntity victim;

    public CrimsonEclipseEntity(EntityType<?> type, Level level) {
        super(type, level);
        // With no physics and no gravity, the entity stays exactly where it was placed. noCulling
        // keeps the renderer from skipping it.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;
    }

    public int getAge() {
        return age;
    }

    // =========================================================================
    //  State
    // =========================================================================

    public void setOwner(@Nullable Player player) {
        // Both forms are kept: the UUID survives saving, while the numeric id is what clients can
        // resolve. A null player clears both.
        this.ownerId = player != null ? player.getUUID() : null;
        this.entityData.set(DATA_OWNER_ID, player != null ? player.getId() : 0);
    }

    public void setVictim(LivingEntity victim) {
        this.victim = victim;
    }

    @Nullable
    public Player getOwnerPlayer() {
        // After a load only the UUID is restored and the synced id is back at 0, so the player is
        // looked up by UUID and the found id is written back. Later calls then skip the lookup.
        // The result is null when the id no longer resolves to a Player in this level.
        int id = this.entityData.get(DATA_OWNER_ID);
        // A loaded entity knows its owner by UUID only: find the player again.
        Player found = id == 0 && this.ownerId != null ? this.level().getPlayerByUUID(this.ownerId) : null;
        if (found != null) this.entityData.set(DATA_OWNER_ID, id = found.getId());
        return id != 0 && this.level().getEntity(id) instanceof Player player ? player : null;
    }

    public Vec3 getBeamTarget() {
        return new Vec3(this.entityData.get(TARGET_X), this.entityData.get(TARGET_Y), this.entityData.get(TARGET_Z));
    }

    private void setBeamTarget(Vec3 pos) {
        this.entityData.set(TARGET_X, (float) pos.x);
        this.entityData.set(TARGET_Y, (float) pos.y);
        this.entityData.set(TARGET_Z, (float) pos.z);
    }

    /** Moon center in world space — fixed, high above and north of the entity. */
    public Vec3 moonCenter() {
        // For an entity at (0, 64, 0), the moon center is (0, 156, -64).
        return this.position().add(0.0, CrimsonEclipseConfig.MOON_ALT, CrimsonEclipseConfig.MOON_NORTH);
    }

    // =========================================================================
    //  Per-tick
    // =========================================================================

    @Override
    public void tick() {
        super.tick();
        // Incremented before the client check so client-side code reading getAge stays in step
        // with the server.
        this.age++;
        if (this.level().isClientSide) return;

        // Daylight is restored before discard; the later call from remove is then a no-op because
        // nightReturned is already true.
        if (this.age >= CrimsonEclipseConfig.LIFETIME) {
            returnDaylight();
            this.discard();
            return;
        }

        // --- Night falls on the first tick ---
        if (this.age == 1 && !this.nightSet && this.level() instanceof ServerLevel server) {
            this.originalDayTime = server.getDayTime();
            this.nightSet = true;
            server.setDayTime(18000L);
            // the initial gaze begins on the victim
            setBeamTarget(this.victim != null
                    ? this.victim.position().add(0.0, this.victim.getBbHeight() * 0.5, 0.0)
                    : this.position());
        }
        // Daylight returns at age 204, well before the entity expires at 250.
        if (this.age == CrimsonEclipseConfig.MOON_CLOSE) returnDaylight();

        soundtrack();

        // --- Drain: slow everything nearby while the gaze settles ---
        if (this.age >= CrimsonEclipseConfig.EYE_OPEN && this.age < CrimsonEclipseConfig.FIRE_TICK
                && this.age % 10 == 0 && this.level() instanceof ServerLevel server) {
            for (LivingEntity prey : huntable(CrimsonEclipseConfig.HUNT_RADIUS)) {
                server.sendParticles(DRAIN_DUST, prey.getX(), prey.getY() + prey.getBbHeight() * 0.7, prey.getZ(),
                        6, 0.3, 0.4, 0.3, 0.01);
                prey.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 14, 2));
            }
        }

        // --- The gaze drift: after the eye opens, the beam settles on the victim ---
        if (this.age >= CrimsonEclipseConfig.EYE_OPEN && this.age < CrimsonEclipseConfig.FIRE_TICK) {
            if (this.victim != null && this.victim.isAlive()) {
                // While the victim lives, the desired gaze follows its body center each tick. Once
                // it dies, the last recorded point is kept. If none was ever recorded, the current
                // target is used, so the gaze stops moving.
                this.desiredGaze = this.victim.position().add(0.0, this.victim.getBbHeight() * 0.5, 0.0);
            } else if (this.desiredGaze == null) {
                this.desiredGaze = getBeamTarget();
            }
            Vec3 current = getBeamTarget();
            Vec3 toGaze = this.desiredGaze.subtract(current);
            double dist = toGaze.length();
            if (dist > 0.001) {
                // The gaze moves 1.1 blocks per tick before LOCK_TICK and 2.2 after it. For
                // example, with 5 blocks to go it moves 1.1 blocks; with only 0.8 blocks left it
                // snaps straight onto the point.
                double rate = this.age >= CrimsonEclipseConfig.LOCK_TICK ? 2.2 : 1.1;
                Vec3 step = dist <= rate ? toGaze : toGaze.scale(rate / dist);
                setBeamTarget(current.add(step));
            }
        }

        // --- The beam ---
        if (this.age >= CrimsonEclipseConfig.FIRE_TICK && this.age < CrimsonEclipseConfig.BEAM_END) {
            // This runs for ages 86 through 185, 100 beam ticks in all.
            beamTick();
        }

        // --- Smoke rising from the scar ---
        if (this.age >= CrimsonEclipseConfig.BEAM_END && this.age < 240
                && this.age % 3 == 0 && this.level() instanceof ServerLevel server) {
            // Smoke rises every third tick from age 186 up to 239 at the beam's final resting
            // point.
            Vec3 scar = getBeamTarget();
            server.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, scar.x, scar.y + 0.5, scar.z,
                    2, 2.5, 0.4, 2.5, 0.008);
        }
    }

    /** Timed sound cues for each phase. */
    private void soundtrack() {
        if (this.age == 2) {
            play(ZaldaLinMod.SOUND_BANISH_CIRCLE.get(), 3.0f, 0.7f);
        }
        if (this.age == 10) {
            play(ZaldaLinMod.SOUND_ROAR.get(), 2.5f, 0.55f);
        }
        if (this.age == CrimsonEclipseConfig.EYE_CRACK) {
            play(ZaldaLinMod.SOUND_MOON_CRACK.get(), 4.0f, 1.0f);
        }
        if (this.age == CrimsonEclipseConfig.EYE_OPEN) {
            play(ZaldaLinMod.SOUND_BANISH_SCREAM.get(), 2.5f, 0.75f);
        }
        if (this.age == CrimsonEclipseConfig.LOCK_TICK) {
            play(ZaldaLinMod.SOUND_STATIC_LOCK.get(), 2.5f, 1.0f);
        }
        if (this.age == CrimsonEclipseConfig.FIRE_TICK) {
            play(ZaldaLinMod.SOUND_BEAM_FIRE.get(), 4.0f, 0.75f);
            play(ZaldaLinMod.SOUND_BANISH_SCREAM.get(), 2.0f, 0.6f);
        }
        // The beam roar repeats every 14 ticks after firing: ages 100, 114, 128 and so on, up to
        // 184.
        if (this.age > CrimsonEclipseConfig.FIRE_TICK && this.age < CrimsonEclipseConfig.BEAM_END
                && (this.age - CrimsonEclipseConfig.FIRE_TICK) % 14 == 0) {
            play(ZaldaLinMod.SOUND_ROAR.get(), 1.6f, 0.5f);
        }
        if (this.age == CrimsonEclipseConfig.BASS_TICK) {
            play(ZaldaLinMod.SOUND_BASS_IMPACT.get(), 5.0f, 0.9f);
        }
        if (this.age == CrimsonEclipseConfig.MOON_CLOSE) {
            play(ZaldaLinMod.SOUND_RIFT_TEAR.get(), 2.0f, 0.6f);
        }
        // heartbeat until the beam fires
        if (this.age < CrimsonEclipseConfig.FIRE_TICK) {
            // Before the crack, the heartbeat sounds at ages 18 and 36. From EYE_CRACK on, the
            // interval widens to 26 and it sounds louder and lower at ages 52 and 78.
            boolean phase2 = this.age >= CrimsonEclipseConfig.EYE_CRACK;
            int interval = phase2 ? 26 : 18;
            if (this.age % interval == 0) {
                play(SoundEvents.WARDEN_HEARTBEAT, phase2 ? 5.0f : 3.0f, phase2 ? 0.65f : 0.75f);
            }
        }
        // lava drips scattered around the area through the long event
        if (this.age >= CrimsonEclipseConfig.RAIN_START && this.age < CrimsonEclipseConfig.MOON_CLOSE
                && this.age % 5 == 0 && this.level() instanceof ServerLevel server) {
            // Each lava drip sound lands up to 12 blocks away on x and z. Drips fall every fifth
            // tick from age 10 to 200.
            double dx = (server.random.nextDouble() - 0.5) * 24.0;
            double dz = (server.random.nextDouble() - 0.5) * 24.0;
            this.level().playSound(null, this.getX() + dx, this.getY(), this.getZ() + dz,
                    SoundEvents.POINTED_DRIPSTONE_DRIP_LAVA, SoundSource.WEATHER,
                    1.1f, 0.75f + server.random.nextFloat() * 0.3f);
        }
    }

    // =========================================================================
    //  The beam: slews toward its aim, damages and burns what it touches,
    //  carves a trench and shoves everything nearby away.
    // =========================================================================

    private void beamTick() {
        if (!(this.level() instanceof ServerLevel server)) return;
        Player owner = getOwnerPlayer();

        // --- Aim the beam ---
        Vec3 aimed;
        // The aim is chosen in priority order. A living victim's body center comes first.
        // Otherwise the point where the owner's 90-block sight line hits a block is used, or the
        // far end of that line if it hits nothing. Failing both, the beam holds its current
        // target.
        if (this.victim != null && this.victim.isAlive()) {
            aimed = this.victim.position().add(0.0, this.victim.getBbHeight() * 0.5, 0.0);
        } else if (owner != null && owner.isAlive()) {
            Vec3 eye = owner.getEyePosition();
            Vec3 look = owner.getLookAngle();
            Vec3 reach = eye.add(look.scale(90.0));
            BlockHitResult hit = this.level().clip(new ClipContext(eye, reach, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, owner));
            aimed = hit.getType() != HitResult.Type.MISS ? hit.getLocation() : reach;
        } else {
            aimed = getBeamTarget();
        }
        Vec3 current = getBeamTarget();
        Vec3 toAim = aimed.subtract(current);
        double dist = toAim.length();
        if (dist > 0.001) {
            // The target moves at most BEAM_SLEW (1.7) blocks per tick, so a target 10 blocks away
            // takes about six ticks to reach.
            Vec3 step = dist <= CrimsonEclipseConfig.BEAM_SLEW
                    ? toAim : toAim.scale(CrimsonEclipseConfig.BEAM_SLEW / dist);
            setBeamTarget(current.add(step));
        }

        // The target is read back after the update, so damage, carving and shove all center on the
        // float-rounded synced point.
        Vec3 strike = getBeamTarget();

        // --- Pulse damage: every 2 ticks ---
        if (this.age % 2 == 0) {
            // Damage pulses land on even ages, 86 through 184, which makes 50 pulses. The zone
            // reaches 8.5 blocks horizontally and 10.5 blocks vertically each way from the strike
            // point.
            AABB zone = new AABB(strike, strike)
                    .inflate(CrimsonEclipseConfig.BEAM_RADIUS, 10.5, CrimsonEclipseConfig.BEAM_RADIUS);
            DamageSource src = damageSources().indirectMagic(this, owner);
            for (LivingEntity vic : this.level().getEntitiesOfClass(LivingEntity.class, zone,
                    e -> e.isAlive() && e != owner && !e.isSpectator()
                            && (owner == null || !e.isAlliedTo(owner)))) {
                // Resetting the vanilla post-hit immunity window lets pulses two ticks apart land
                // instead of being absorbed.
                vic.invulnerableTime = 0;
                // Tough targets lose a fraction of their max health per pulse;
                // everything else is killed outright.
                if (vic.getMaxHealth() >= CrimsonEclipseConfig.BOSS_HEALTH) {
                    // For example, a 300 max-health target loses 24 health per pulse.
                    vic.hurt(src, vic.getMaxHealth() * CrimsonEclipseConfig.BOSS_FRACTION);
                } else {
                    vic.hurt(src, CrimsonEclipseConfig.MORTAL_DAMAGE);
                    // kill() is applied when 5000 damage still leaves the target alive and it is
                    // not invulnerable.
                    if (vic.isAlive() && !vic.isInvulnerable()) vic.kill();
                }
                // Every entity in the zone burns for 100 ticks (5 seconds), whether or not the
                // damage landed.
                vic.setRemainingFireTicks(100);
            }
            carveTrench(server, strike);
            server.sendParticles(ParticleTypes.LAVA, strike.x, strike.y + 0.4, strike.z,
                    5, 1.8, 0.4, 1.8, 0.05);
            server.sendParticles(ParticleTypes.FLAME, strike.x, strike.y + 0.6, strike.z,
                    8, 2.2, 0.8, 2.2, 0.03);
        }

        // --- Shockwave knockback ---
        AABB shock = new AABB(strike, strike).inflate(CrimsonEclipseConfig.SHOCK_RADIUS);
        // The shove runs every beam tick over a cube reaching 16 blocks each way. Its filter
        // excludes only dead entities and the owner.
        for (LivingEntity shoved : this.level().getEntitiesOfClass(LivingEntity.class, shock,
                e -> e.isAlive() && e != owner)) {
            Vec3 away = shoved.position().subtract(strike);
            // Clamping the distance to at least 1 keeps the inverse-square push finite near the
            // strike. At 4 blocks the push is 4 × 0.35 / 16 = 0.0875 outward per tick, plus a lift
            // of 0.015.
            double d = Math.max(away.length(), 1.0);
            shoved.setDeltaMovement(shoved.getDeltaMovement()
                    .add(away.scale(0.35 / (d * d)).add(0.0, 0.06 / d, 0.0)));
            // Setting hurtMarked makes the server send the changed velocity to players, so they
            // are pushed on their own clients too.
            shoved.hurtMarked = true;
        }
    }

    /** Destroys breakable blocks in the trench, sometimes turning the floor below into magma or netherrack. */
    private void carveTrench(ServerLevel server, Vec3 strike) {
        // With a radius of 4.5, r is 5, so an 11 by 11 by 11 cube is scanned. Only blocks whose
        // centers lie within the square root of 20.75 (about 4.55) blocks of the strike are kept.
        int r = Mth.ceil(CrimsonEclipseConfig.TRENCH_RADIUS);
        double rSq = CrimsonEclipseConfig.TRENCH_RADIUS * CrimsonEclipseConfig.TRENCH_RADIUS;
        BlockPos center = BlockPos.containing(strike);
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
            if (pos.getCenter().distanceToSqr(strike) > rSq + 0.5) continue;
            BlockState state = server.getBlockState(pos);
            // A negative destroy speed marks an unbreakable block such as bedrock; those blocks
            // and air are left alone.
            if (state.isAir() || state.getDestroySpeed(server, pos) < 0.0f) continue; // unbreakable / bedrock
            // Blocks are removed without drops, with the owner as the breaking entity.
            server.destroyBlock(pos, false, getOwnerPlayer());
            BlockPos below = pos.below();
            BlockState floor = server.getBlockState(below);
            if (!floor.isAir() && floor.getDestroySpeed(server, below) >= 0.0f) {
                // The floor under each cleared block becomes magma 12% of the time, netherrack 10%
                // of the time, and stays unchanged otherwise. Unbreakable floors are never
                // replaced.
                float roll = server.random.nextFloat();
                if (roll < 0.12f) {
                    server.setBlockAndUpdate(below, Blocks.MAGMA_BLOCK.defaultBlockState());
                } else if (roll < 0.22f) {
                    server.setBlockAndUpdate(below, Blocks.NETHERRACK.defaultBlockState());
                }
            }
        }
    }

    private List<LivingEntity> huntable(double radius) {
        Player owner = getOwnerPlayer();
        // The box grows from this entity's own bounding box, not from the beam target. Besides the
        // owner and the owner's allies, players in creative mode are left out.
        return this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(radius),
                e -> e.isAlive() && !e.isSpectator() && e != owner
                        && (owner == null || !e.isAlliedTo(owner))
                        && !(e instanceof Player p && p.isCreative()));
    }

    private void returnDaylight() {
        if (this.nightSet && !this.nightReturned && this.level() instanceof ServerLevel server) {
            this.nightReturned = true;
            // Adding the age lets the clock resume as if time had kept running. For example, a
            // start at 1000 restored at age 204 becomes 1204.
            server.setDayTime(this.originalDayTime + this.age);
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Removal for any reason still restores daylight on the server, so an early discard or
        // unload does not leave the world in forced night.
        if (!this.level().isClientSide) returnDaylight();
        super.remove(reason);
    }

    private void play(SoundEvent sound, float volume, float pitch) {
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    // =========================================================================
    //  Entity boilerplate
    // =========================================================================

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The entity ignores all damage.
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return true;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The culling box reaches 340 blocks out horizontally and 199 blocks upward, so the sky
        // display high above stays in view.
        return getBoundingBox().inflate(340.0, 0.0, 340.0).expandTowards(0.0, 199.0, 0.0);
    }

    @Override
    public boolean isPickable() {
        // Not pickable, so crosshair targeting and attacks pass through it.
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // All synced values start at 0, and an owner id of 0 reads as no owner.
        builder.define(DATA_OWNER_ID, 0);
        builder.define(TARGET_X, 0f);
        builder.define(TARGET_Y, 0f);
        builder.define(TARGET_Z, 0f);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Only the age, the saved day time, the two night flags and the owner UUID are restored.
        // The owner's network id is recovered later by getOwnerPlayer.
        this.age = tag.getInt("Age");
        this.originalDayTime = tag.getLong("OriginalDayTime");
        this.nightSet = tag.getBoolean("NightSet");
        this.nightReturned = tag.getBoolean("NightReturned");
        if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The keys match those read in readAdditionalSaveData. The owner key is written only when
        // an owner UUID exists.
        tag.putInt("Age", this.age);
        tag.putLong("OriginalDayTime", this.originalDayTime);
        tag.putBoolean("NightSet", this.nightSet);
        tag.putBoolean("NightReturned", this.nightReturned);
        if (this.ownerId != null) tag.putUUID("Owner", this.ownerId);
    }
}
