package com.zaldalin;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

/**
 * The Mimic Axe's ultimate, spawned by {@link MimicAxeItem#onAbilityPress}. On the server it plays
 * a timed soundtrack, emits particles, and from {@link MawConfig#WAVE_TICK} on sends out a white
 * wave that kills anything whose max health is below {@link MawConfig#BOSS_HEALTH}; tougher
 * targets lose {@link MawConfig#BOSS_FRACTION} of their max health each time it touches them.
 */
public class MawOfTheAbyssEntity extends Entity {

    /**
     * Owner's entity id for clients; 0 means none.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.defineId(MawOfTheAbyssEntity.class, EntityDataSerializers.INT);
    /**
     * Owner's yaw at spawn, synced to clients. The server code here only stores it.
     */
    private static final EntityDataAccessor<Float> FACING_YAW =
            SynchedEntityData.defineId(MawOfTheAbyssEntity.class, EntityDataSerializers.FLOAT);
    /** The tick the white wave starts, synced to the client. */
    private static final EntityDataAccessor<Integer> EXEC_TICK =
            SynchedEntityData.defineId(MawOfTheAbyssEntity.class, EntityDataSerializers.INT);

    private static final DustParticleOptions CRIMSON_MOTE =
            new DustParticleOptions(new Vector3f(0.75F, 0.1F, 0.12F), 1.1F);

    /**
     * Age advances on both sides, so phase timing can be read on the client too.
     */
    private int age;
    @Nullable
    private UUID ownerId;
    /** Outer radius of the white wave at the end of the previous tick — the sweep starts from here. */
    private float lastWaveR;

    public MawOfTheAbyssEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;
    }

    public int getAge() { return age; }

    public void setOwner(@Nullable Player player) {
        this.ownerId = player == null ? null : player.getUUID();
        this.entityData.set(DATA_OWNER_ID, player == null ? 0 : player.getId());
    }

    @Nullable
    public Player getOwnerPlayer() {
        int id = this.entityData.get(DATA_OWNER_ID);
        // A loaded entity knows its owner by UUID only: find the player again.
        Player found = id == 0 && this.ownerId != null ? this.level().getPlayerByUUID(this.ownerId) : null;
        if (found != null) this.entityData.set(DATA_OWNER_ID, id = found.getId());
        if (id == 0) return null;
        return this.level().getEntity(id) instanceof Player p ? p : null;
    }

    public void setFacingYaw(float yaw) { this.entityData.set(FACING_YAW, yaw); }

    public float getFacingYaw() { return this.entityData.get(FACING_YAW); }

    /** The tick the white wave started, or 0 before it has. */
    public int getExecTick() { return this.entityData.get(EXEC_TICK); }

    @Override
    public void tick() {
        super.tick();
        age++;
        // The client only advances the age.
        if (this.level().isClientSide) return;

        if (age >= MawConfig.LIFETIME) {
            this.discard();
            return;
        }

        // sendParticles needs the ServerLevel.
        if (!(this.level() instanceof ServerLevel sl)) return;

        soundtrack();

        Player owner = getOwnerPlayer();
        // Early on, ink and crimson motes swirl around the owner.
        if (owner != null && age < MawConfig.MOUTH_FADE_END && age % 2 == 0) {
            // Arguments after the position are count, spread on x/y/z, then speed.
            sl.sendParticles(ParticleTypes.SQUID_INK, owner.getX(), owner.getY() + 1.4, owner.getZ(), 2, 0.4, 0.3, 0.4, 0.0);
            sl.sendParticles(CRIMSON_MOTE, owner.getX(), owner.getY() + 1.2, owner.getZ(), 3, 0.8, 0.5, 0.8, 0.01);
        }

        // Between the burst and the collapse, particles rain down from above.
        if (age > MawConfig.BURST_TICK && age < MawConfig.COLLAPSE_START && age % 4 == 0) {
            sl.sendParticles(ParticleTypes.WAX_ON, getX(), getY() + 18.0, getZ(), 6, 14.0, 6.0, 14.0, 0.0);
            sl.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 12.0, getZ(), 2, 10.0, 4.0, 10.0, 0.01);
        }

        // Record when the wave starts and reset its radius.
        if (age == MawConfig.WAVE_TICK) {
            // WAVE_TICK is nonzero, so getExecTick can use 0 to mean "not started".
            this.entityData.set(EXEC_TICK, age);
            this.lastWaveR = 0;
        }

        // From WAVE_TICK on, sweep the ring the wave crossed this tick.
        if (age >= MawConfig.WAVE_TICK) {
            // At age 214 the wave radius is (214 - 210) * 2.5 = 10.
            float r = (age - MawConfig.WAVE_TICK) * MawConfig.WAVE_SPEED;
            // Each tick sweeps only the ring (lastWaveR, r]. A stationary target is hit once,
            // while one moving outward with the wave can be hit again. Sweeping stops once
            // lastWaveR passes WAVE_MAX.
            if (lastWaveR < MawConfig.WAVE_MAX) sweep(sl, lastWaveR, Math.min(r, MawConfig.WAVE_MAX));
            // Saved with the entity so a reload resumes the wave from this radius.
            lastWaveR = r;
        }
    }

    /**
     * Hits every living entity whose horizontal distance lies in (rIn, rOut], except the owner and
     * its allies. Anything whose max HP is below {@link MawConfig#BOSS_HEALTH} is killed; anything
     * at or above it takes {@link MawConfig#BOSS_FRACTION} of its max HP as damage.
     */
    private void sweep(ServerLevel sl, float rIn, float rOut) {
        Player owner = getOwnerPlayer();
        DamageSource src = damageSources().indirectMagic(this, owner);
        // The +2 margin and the 64-block vertical reach only prefilter. The horizontal distance
        // check below decides the hit.
        List<LivingEntity> touched = sl.getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(rOut + 2.0, 64.0, rOut + 2.0),
                e -> e.isAlive() && !e.isSpectator() && e != owner
                        && (owner == null || !e.isAlliedTo(owner)));
        for (LivingEntity e : touched) {
            // Using the target's own Y drops the vertical part, making the ring a cylinder.
            double d = Math.sqrt(e.distanceToSqr(this.getX(), e.getY(), this.getZ()));
            if (d > rIn && d <= rOut) {
                // Clearing the hurt cooldown lets the hit land even if the target was just
                // damaged.
                e.invulnerableTime = 0;
                // MaxHealth < BOSS_HEALTH -> one shot. MaxHealth >= BOSS_HEALTH -> strip
                // BOSS_FRACTION (60%) of its max health.
                if (e.getMaxHealth() >= MawConfig.BOSS_HEALTH) {
                    // A boss at full health survives a single touch with 40% left.
                    e.hurt(src, e.getMaxHealth() * MawConfig.BOSS_FRACTION);
                } else {
                    e.hurt(src, 10_000.0F);
                    // Anything that survived the 10,000 damage and is not flagged invulnerable is
                    // killed.
                    if (e.isAlive() && !e.isInvulnerable()) e.kill();
                }
                sl.sendParticles(ParticleTypes.END_ROD, e.getX(), e.getY() + e.getBbHeight() * 0.5,
                        e.getZ(), 30, 0.5, 0.9, 0.5, 0.14);
            }
        }
    }

    /** Plays the sound cues for each phase. */
    private void soundtrack() {
        // Age is incremented before soundtrack runs, so the first server tick sees 1.
        if (age == 1) {
            play(ZaldaLinMod.SOUND_BASS_IMPACT.get(), 2.2F, 0.5F);
            play(SoundEvents.WARDEN_HEARTBEAT, 2.0F, 0.5F);
            play(SoundEvents.CHEST_OPEN, 1.8F, 0.3F);
        }
        // Heartbeats fall on ages 14, 28, … 140.
        if (age < MawConfig.BITE_END && age % 14 == 0) play(SoundEvents.WARDEN_HEARTBEAT, 2.2F, 0.5F);
        // A growl at the end of the awakening.
        if (age == MawConfig.AWAKEN_END) {
            play(SoundEvents.ENDER_DRAGON_GROWL, 2.0F, 0.45F);
            play(SoundEvents.FIRE_EXTINGUISH, 1.6F, 0.4F);

        }
        // Jaws opening: repeated wet slams and a growl that grows louder.
        if (age >= MawConfig.MOUTH_FADE_END && age < MawConfig.JAW_OPEN_END) {
            // j runs 0 to 43 across the 44-tick jaw phase.
            int j = age - MawConfig.MOUTH_FADE_END, span = MawConfig.JAW_OPEN_END - MawConfig.MOUTH_FADE_END;
            if (j % 9 == 0) {
                play(SoundEvents.CHEST_OPEN, 2.0F, 0.32F);
                play(SoundEvents.SLIME_BLOCK_BREAK, 1.5F, 0.4F);
            }
            // Growls at j = 0, 12, 24, 36 get volumes of about 1.0, 1.71, 2.42 and 3.13.
            if (j % 12 == 0) play(SoundEvents.ENDER_DRAGON_GROWL, 1.0F + 2.6F * (j / (float) span), 0.5F);
        }
        // Angry rumbles during the approach.
        if (age >= MawConfig.JAW_OPEN_END && age < MawConfig.APPROACH_END && age % 10 == 0)
            play(SoundEvents.WARDEN_LISTENING_ANGRY, 2.2F, 0.5F);
        // Chewing until the bite.
        if (age >= MawConfig.APPROACH_END && age < MawConfig.BITE_END && age % 8 == 0)
            play(SoundEvents.CHEST_OPEN, 1.6F, 0.28F);
        // The bite: an eating sound and a bass impact.
        if (age == MawConfig.BITE_END - 4) {
            // Plays at age 144, four ticks before BITE_END.
            play(SoundEvents.GENERIC_EAT, 3.0F, 0.38F);
            play(ZaldaLinMod.SOUND_BASS_IMPACT.get(), 3.0F, 0.6F);
        }
        if (age >= MawConfig.DARK_END && age < MawConfig.BURST_TICK && age % 4 == 0) {
            // Chimes at ages 160, 164, 168 and 172 get p = 0, 0.25, 0.5 and 0.75, rising in volume
            // and pitch.
            float p = (age - MawConfig.DARK_END) / (float) (MawConfig.BURST_TICK - MawConfig.DARK_END);
            play(SoundEvents.AMETHYST_BLOCK_CHIME, 0.8F + p, 1.2F + 0.8F * p);
        }
        // The burst, followed by repeating chimes.
        if (age == MawConfig.BURST_TICK) {
            play(SoundEvents.END_PORTAL_SPAWN, 4.0F, 0.7F);
            play(SoundEvents.BEACON_ACTIVATE, 3.0F, 1.1F);
            play(ZaldaLinMod.SOUND_BASS_IMPACT.get(), 4.0F, 0.7F);
        }
        // Only ages 180 and 198 fall in this window.
        if (age > MawConfig.BURST_TICK && age < MawConfig.GALAXY_FULL && age % 18 == 0) {
            play(SoundEvents.BEACON_AMBIENT, 2.0F, 1.2F);
            play(SoundEvents.AMETHYST_BLOCK_CHIME, 1.4F, 1.4F);
        }
        // A sonic boom as the white wave starts.
        if (age == MawConfig.WAVE_TICK) {
            play(SoundEvents.WARDEN_SONIC_BOOM, 5.0F, 0.8F);
            play(SoundEvents.BELL_RESONATE, 4.0F, 0.8F);
        }
        // Closing sounds as the sun returns.
        if (age == MawConfig.SUN_RETURN) {
            play(SoundEvents.BEACON_DEACTIVATE, 2.5F, 1.0F);
            play(SoundEvents.CHEST_CLOSE, 2.0F, 0.32F);
        }
    }

    private void play(SoundEvent s, float vol, float pitch) {
        // A null player means every nearby player hears it, the owner included.
        this.level().playSound(null, getX(), getY(), getZ(), s, SoundSource.HOSTILE, vol, pitch);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return true;
    }

    /**
     * Enlarged far beyond the entity's own box so the effect, which reaches out to the sky
     * distance and the wave's full radius, is not culled when its origin is off-screen.
     */
    @Override
    public AABB getBoundingBoxForCulling() {
        double reach = 195.0D; // ≥ sqrt(3)*SKY_DIST (~164) and WAVE_MAX (90), with margin to spare.
        return this.getBoundingBox().inflate(reach, 0.0, reach).expandTowards(0.0, reach, 0.0);
    }

    @Override public boolean hurt(DamageSource source, float amount) { return false; }
    @Override public boolean isPickable() { return false; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_OWNER_ID, 0);
        builder.define(FACING_YAW, 0F);
        builder.define(EXEC_TICK, 0);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.age = tag.getInt("Age");
        // The owner goes by UUID because entity ids do not survive a reload. The synced id stays 0
        // until getOwnerPlayer finds the player.
        if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner");
        this.lastWaveR = tag.getFloat("LastWaveR");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", this.age);
        if (this.ownerId != null) tag.putUUID("Owner", this.ownerId);
        tag.putFloat("LastWaveR", this.lastWaveR);
    }
}
