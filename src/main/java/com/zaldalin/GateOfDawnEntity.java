package com.zaldalin;

import java.util.UUID;

import javax.annotation.Nullable;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Gate of Dawn — a gate of light that stands over its victim. While it
 * stands the victim is slowed and glowing; at tick 122 the strike lands
 * (bosses lose a large share of their health, anything else is executed), and
 * the gate plays its own soundtrack throughout before vanishing.
 *
 * The entity is synced so tracking clients can render the gate around the
 * victim for the full cast.
 */
public class GateOfDawnEntity extends Entity {

    /**
     * Entity ids are runtime-only and 0 means unset, so the owner and victim are also kept as
     * UUIDs that survive a save.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.defineId(GateOfDawnEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_VICTIM_ID =
            SynchedEntityData.defineId(GateOfDawnEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> GATE_YAW =
            SynchedEntityData.defineId(GateOfDawnEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> EXEC_TICK =
            SynchedEntityData.defineId(GateOfDawnEntity.class, EntityDataSerializers.INT);

    /** Total lifespan in ticks, then it vanishes. */
    private static final int END_AGE = 175;

    /**
     * Not synced: each side counts its own age from spawn, and only the server's copy is saved.
     */
    private int age;
    @Nullable private UUID ownerId;
    @Nullable private UUID victimId;

    public GateOfDawnEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;
    }

    public int getAge() {
        return this.age;
    }

    public void setOwner(@Nullable Player owner) {
        this.ownerId = owner != null ? owner.getUUID() : null;
        this.entityData.set(DATA_OWNER_ID, owner != null ? owner.getId() : 0);
    }

    @Nullable
    public UUID getOwnerUuid() {
        return this.ownerId;
    }

    @Nullable
    public Player getOwnerPlayer() {
        int id = this.entityData.get(DATA_OWNER_ID);
        // A loaded entity knows its owner by UUID only: find the player again.
        Player found = id == 0 && this.ownerId != null ? this.level().getPlayerByUUID(this.ownerId) : null;
        if (found != null) this.entityData.set(DATA_OWNER_ID, id = found.getId());
        // A stale id, or one whose entity is no longer a player, yields null rather than a wrong
        // entity.
        return id != 0 && this.level().getEntity(id) instanceof Player player ? player : null;
    }

    public void setVictim(LivingEntity victim) {
        this.entityData.set(DATA_VICTIM_ID, victim.getId());
        this.victimId = victim.getUUID();
    }

    @Nullable
    public LivingEntity getVictim() {
        // Only the server can find an entity by UUID, so clients rely on the synced id the server
        // writes back here.
        int id = this.entityData.get(DATA_VICTIM_ID);
        // A loaded gate knows its victim by UUID only: find it again.
        if (id == 0 && this.victimId != null && this.level() instanceof ServerLevel server
                && server.getEntity(this.victimId) instanceof LivingEntity living)
            this.entityData.set(DATA_VICTIM_ID, id = living.getId());
        return id != 0 && this.level().getEntity(id) instanceof LivingEntity living ? living : null;
    }

    public void setGateYaw(float yaw) {
        this.entityData.set(GATE_YAW, yaw);
    }

    public float getGateYaw() {
        return this.entityData.get(GATE_YAW);
    }

    public int getExecTick() {
        return this.entityData.get(EXEC_TICK);
    }

    /**
     * Centre of the gate: 28 blocks back along the gate's yaw and 46 blocks up,
     * placed from the entity's own position so clients can compute it exactly.
     */
    public Vec3 gateCenter() {
        // The +90° turns the yaw into the opposite of its facing direction. For example, yaw 0
        // gives an offset of (0, 46, -28).
        double yaw = Math.toRadians(this.getGateYaw() + 90.0F);
        double back = 28.0;
        return this.position().add(-Math.cos(yaw) * back, 46.0, -Math.sin(yaw) * back);
    }

    @Override
    public void tick() {
        super.tick();
        // Counted before the client return so getAge advances on clients too.
        this.age++;
        if (this.level().isClientSide) return;

        // Checked before anything else, so ticks 175 and on play no sound and touch no one.
        if (this.age >= END_AGE) {
            this.discard();
            return;
        }
        if (!(this.level() instanceof ServerLevel server)) return;

        soundtrack();

        // Root the caster briefly as the gate opens.
        if (this.age == 1) {
            Player owner = this.getOwnerPlayer();
            if (owner != null) {
                owner.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 10, false, false));
            }
        }

        // Keep the victim slowed and glowing until the strike.
        LivingEntity victim = this.getVictim();
        // Effects are 10 ticks long and stop being refreshed at 122, so they lapse about 10 ticks
        // after the strike.
        if (victim != null && victim.isAlive() && this.age < 122) {
            victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 4, false, false));
            victim.addEffect(new MobEffectInstance(MobEffects.GLOWING, 10, 0, false, false));
        }

        // The strike lands once, at tick 122.
        if (this.age == 122 && this.getExecTick() == 0) {
            strike(server, victim);
        }
    }

    private void strike(ServerLevel server, @Nullable LivingEntity victim) {
        // Set before the victim check, so clients see the strike tick even when there is no
        // victim.
        this.entityData.set(EXEC_TICK, this.age);

        if (victim != null && victim.isAlive()) {
            Player owner = this.getOwnerPlayer();
            DamageSource source = this.damageSources().indirectMagic(this, owner);

            // Clear the hurt cooldown so the strike always registers.
            victim.invulnerableTime = 0;
            // For example, a victim with 300 max health takes 180 damage.
            if (victim.getMaxHealth() >= 150.0F) {
                // Boss: no execution, it loses 60% of its max health instead.
                victim.hurt(source, victim.getMaxHealth() * 0.6F);
            } else {
                victim.hurt(source, 10000.0F);
                // Fallback for damage that was reduced or cancelled. Entities flagged invulnerable
                // are left alive.
                if (victim.isAlive() && !victim.isInvulnerable()) victim.kill();
            }

            server.sendParticles(ParticleTypes.FLASH,
                    victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ(), 2, 0, 0, 0, 0);
            for (int h = 0; h < 10; h++) {
                server.sendParticles(ParticleTypes.END_ROD, victim.getX(), victim.getY() + h * 0.9, victim.getZ(),
                        10, 0.6, 0.4, 0.6, 0.06);
            }
            server.sendParticles(ParticleTypes.FIREWORK,
                    victim.getX(), victim.getY() + 1.0, victim.getZ(), 160, 0.7, 1.0, 0.7, 0.22);

            // Impact burst around the victim.
            server.sendParticles(ParticleTypes.WAX_ON,
                    victim.getX(), victim.getY() + 1.0, victim.getZ(), 400, 2.5, 2.0, 2.5, 0);
            server.sendParticles(ParticleTypes.END_ROD,
                    victim.getX(), victim.getY() + 1.0, victim.getZ(), 140, 1.5, 1.2, 1.5, 0.12);
            server.sendParticles(ParticleTypes.CLOUD,
                    victim.getX(), victim.getY() + 1.2, victim.getZ(), 80, 1.2, 1.0, 1.2, 0.05);
        }

        // The strike sounds play even with no living victim.
        play(ZaldaLinMod.SOUND_HEAVEN_STRIKE.get(), 5.0F, 1.0F);
        play(SoundEvents.BELL_RESONATE, 4.0F, 1.0F);
        play(SoundEvents.TRIDENT_HIT_GROUND, 3.0F, 0.7F);
        play(ZaldaLinMod.SOUND_BASS_IMPACT.get(), 4.0F, 1.0F);
    }

    private void soundtrack() {
        if (this.age == 1) {
            play(SoundEvents.END_PORTAL_SPAWN, 3.0F, 0.5F);
            play(SoundEvents.BEACON_ACTIVATE, 2.5F, 0.9F);
        }
        // Fires at ticks 26, 52, 78 and 104.
        if (this.age < 110 && this.age % 26 == 0) {
            play(SoundEvents.BEACON_AMBIENT, 2.0F, 1.1F);
        }
        if (this.age == 30) {
            play(SoundEvents.AMETHYST_BLOCK_RESONATE, 2.5F, 0.8F);
        }
        // The gate opens.
        if (this.age == 60) {
            play(ZaldaLinMod.SOUND_GATE_OPEN.get(), 4.0F, 0.9F);
        }
        // The arsenal summon, split across two beats.
        if (this.age == 80) {
            play(SoundEvents.BEACON_POWER_SELECT, 3.0F, 0.8F);
            play(ZaldaLinMod.SOUND_ARSENAL_SUMMON_A.get(), 4.0F, 1.0F);
        }
        if (this.age == 94) play(ZaldaLinMod.SOUND_ARSENAL_SUMMON_B.get(), 4.0F, 1.0F);
        // Chimes and bells leading up to the strike.
        if (this.age > 80 && this.age < 110 && this.age % 20 == 0) {
            play(SoundEvents.AMETHYST_BLOCK_CHIME, 1.4F, 1.2F);
            play(SoundEvents.BELL_BLOCK, 1.0F, 1.5F);
        }
        // Riser just before the strike.
        if (this.age == 114) {
            play(SoundEvents.TRIDENT_RIPTIDE_3.value(), 3.0F, 0.9F);
        }
        // Plays before END_AGE (175) removes the gate.
        if (this.age == 158) play(SoundEvents.BEACON_DEACTIVATE, 2.5F, 1.1F);
    }

    private void play(SoundEvent sound, float volume, float pitch) {
        // With a null player, everyone in range hears it, the owner included.
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return true;
    }

    /**
     * The gate is drawn far above and around the entity, so the culling box
     * must cover that whole area or the renderer would cull it.
     */
    @Override
    public AABB getBoundingBoxForCulling() {
        // Reaches 110 blocks out on each horizontal side and 106 up, covering the gate centre at
        // 28 back and 46 up.
        return this.getBoundingBox().inflate(110.0, 0.0, 110.0).expandTowards(0.0, 106.0, 0.0);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The gate cannot be damaged or killed by attacks.
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_OWNER_ID, 0);
        builder.define(DATA_VICTIM_ID, 0);
        builder.define(GATE_YAW, 0.0F);
        builder.define(EXEC_TICK, 0);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Age is restored so a reloaded gate resumes its timeline. The synced ids stay 0 until the
        // getters look the UUIDs up again.
        this.age = tag.getInt("Age");
        if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner");
        if (tag.hasUUID("Victim")) this.victimId = tag.getUUID("Victim");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", this.age);
        if (this.ownerId != null) tag.putUUID("Owner", this.ownerId);
        if (this.victimId != null) tag.putUUID("Victim", this.victimId);
    }
}
