package com.zaldalin;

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
 * Server entity for the Soul Sovereign's <b>Force of Thunderfall</b>.
 *
 * <h3>Timeline</h3>
 * <ul>
 *   <li>{@code <= CHARGE_END} &mdash; charge: the caster is slowed.</li>
 *   <li>{@code <= GATHER_END} &mdash; gathering: summon sound, then every
 *       4 ticks victims in the zone are paralyzed and made to glow.</li>
 *   <li>{@code == SILENCE_END} &mdash; the World Splitter hits every victim
 *       in the zone with damage and knockback.</li>
 *   <li>{@code >= LIFETIME} &mdash; the storm is discarded.</li>
 * </ul>
 *
 * This entity owns the gameplay ticking (timeline phases, paralysis pulse,
 * world splitter) and the client-side particles.
 */
public class ThunderstormEntity extends Entity {

    /**
     * The owner's network entity id, synced so clients can find the caster for particles; 0 means
     * no owner.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.defineId(ThunderstormEntity.class, EntityDataSerializers.INT);

    /**
     * Saved and loaded, so a reloaded storm resumes its timeline. The value is not synced: a
     * client counts from the moment it receives the entity.
     */
    private int age;
    @Nullable
    private UUID ownerId;

    public ThunderstormEntity(EntityType<? extends ThunderstormEntity> type, Level level) {
        super(type, level);
        // No physics and no gravity keep the storm fixed where it was spawned. noCulling keeps it
        // rendering when its box is off screen.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;
    }

    public void setOwner(@Nullable Player player) {
        this.ownerId = player != null ? player.getUUID() : null;
        // Keeps both the UUID, which is saved, and the network id, which is synced; network ids do
        // not survive a reload.
        this.entityData.set(DATA_OWNER_ID, player != null ? player.getId() : 0);
    }

    @Nullable
    public Player getOwnerPlayer() {
        // After loading, the synced id is 0 while ownerId is still known.
        int id = this.entityData.get(DATA_OWNER_ID);
        // A loaded entity knows its owner by UUID only: find the player again.
        Player found = id == 0 && this.ownerId != null ? this.level().getPlayerByUUID(this.ownerId) : null;
        if (found != null) this.entityData.set(DATA_OWNER_ID, id = found.getId());
        // Returns null when the owner is offline or not in this level.
        return id != 0 && this.level().getEntity(id) instanceof Player player ? player : null;
    }

    /** Ticks since summon. */
    public int getAge() {
        return this.age;
    }

    @Override
    public void tick() {
        super.tick();
        this.age++;

        if (this.level().isClientSide) {
            spawnAmbientParticles();
            return;
        }

        // Checked before the phases, so no phase runs on the tick the storm is removed.
        if (this.age >= ThunderfallConfig.LIFETIME) {
            this.discard();
            return;
        }

        // --- Charging: movement slow for the caster, no world interaction ---
        if (this.age <= ThunderfallConfig.CHARGE_END) {
            Player owner = getOwnerPlayer();
            if (owner != null) {
                owner.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 5, 2, false, false));
            }
            return;
        }

        // --- Gathering: the vortex summon sound, then the paralysis pulse ---
        if (this.age == ThunderfallConfig.CHARGE_END + 1) {
            this.level().playSound(null, getX(), getY(), getZ(),
                    ZaldaLinMod.SOUND_VORTEX_SUMMON.get(),
                    SoundSource.PLAYERS, 3.5F, 1.0F);
        }

        // Ages 31–90. The return keeps the Splitter check from running during gathering.
        if (this.age <= ThunderfallConfig.GATHER_END) {
            // The paralysis pulse: stepping into this circle locks you still.
            if (this.age % 4 == 0) {
                paralyzeInside();
            }
            return;
        }

        // --- The world splitter: the final blow ---
        if (this.age == ThunderfallConfig.SILENCE_END) {
            worldSplitter();
        }
    }

    // ---------------------------------------------------------------- splitter

    /** Slows and highlights every victim inside the zone. */
    private void paralyzeInside() {
        for (LivingEntity victim : victimsInZone()) {
            // A short fresh application each pulse: once the pulses stop,
            // these durations expire inside one second and everyone recovers.
            victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,
                    ThunderfallConfig.EFFECT_LINGER_TICKS,
                    ThunderfallConfig.PARALYZE_AMPLIFIER, false, false));
            victim.setSprinting(false);
            victim.addEffect(new MobEffectInstance(MobEffects.GLOWING, ThunderfallConfig.EFFECT_LINGER_TICKS, 0, false, false));
        }
    }

    /** The storm's namesake: a massive tick of damage and knockback. */
    private void worldSplitter() {
        // The storm is the direct source and the owner the credited attacker.
        DamageSource src = damageSources().indirectMagic(this, getOwnerPlayer());
        for (LivingEntity victim : victimsInZone()) {
            // Clears hit cooldown so the blow lands even on a victim hurt moments earlier.
            victim.invulnerableTime = 0;
            victim.hurt(src, ThunderfallConfig.SPLITTER_DAMAGE);
            Vec3 away = victim.position().subtract(position());
            // Within 0.1 block of the centre there is no usable horizontal direction, so the push
            // falls back to +X.
            Vec3 dir = away.horizontalDistanceSqr() < 0.01
                    ? new Vec3(1, 0, 0) : new Vec3(away.x, 0, away.z).normalize();
            // For a victim due east, the velocity becomes (2.2, 1.2, 0).
            victim.setDeltaMovement(dir.scale(ThunderfallConfig.SPLITTER_KNOCKBACK)
                    .add(0, ThunderfallConfig.SPLITTER_KNOCKUP, 0));
            // Marks the velocity for sending to the client; without it a player would not be
            // knocked back.
            victim.hurtMarked = true;
        }
        if (this.level() instanceof ServerLevel server) {
            Vec3 base = position();
            server.sendParticles(ParticleTypes.FLASH, base.x, base.y + 2, base.z, 3, 0, 1, 0, 0);
            server.sendParticles(ParticleTypes.EXPLOSION_EMITTER, base.x, base.y + 0.5, base.z,
                    2, 1.0, 0.5, 1.0, 0);
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK, base.x, base.y + 1, base.z,
                    200, 8.0, 3.0, 8.0, 0.6);
            server.sendParticles(ParticleTypes.CLOUD, base.x, base.y + 0.3, base.z,
                    50, 8.0, 0.4, 8.0, 0.25);
        }
        this.level().playSound(null, getX(), getY(), getZ(),
                ZaldaLinMod.SOUND_WORLD_SPLITTER.get(),
                SoundSource.PLAYERS, 6.0F, 1.0F);
    }

    // ----------------------------------------------------------------- helpers

    /** Living entities inside the vortex zone. */
    private List<LivingEntity> victimsInZone() {
        Vec3 base = position();
        double r = ThunderfallConfig.ZONE_RADIUS;
        // The box spans 2 blocks below to 24 above the base. VORTEX_HEIGHT only shapes particles,
        // so entities higher than 24 blocks are never hit.
        AABB zone = new AABB(base.x - r, base.y - 2, base.z - r,
                base.x + r, base.y + 24, base.z + r);
        return level().getEntitiesOfClass(LivingEntity.class, zone, this::canHit);
    }

    private boolean canHit(LivingEntity entity) {
        if (entity.isSpectator() || !entity.isAlive()) return false;
        // The owner is excluded by UUID even while offline. Allies are spared only while the owner
        // can be found.
        if (ownerId != null && ownerId.equals(entity.getUUID())) return false;
        Player owner = getOwnerPlayer();
        if (owner != null && entity.isAlliedTo(owner)) return false;
        // Circular horizontal check inside the square search box.
        double dx = entity.getX() - getX();
        double dz = entity.getZ() - getZ();
        // A corner of the box is outside the circle: dx = dz = 12 gives 288, which is more than
        // 256.
        return dx * dx + dz * dz <= ThunderfallConfig.ZONE_RADIUS * ThunderfallConfig.ZONE_RADIUS;
    }

    private void spawnAmbientParticles() {
        // Client-side cosmetics for each phase of the timeline.
        Player owner = getOwnerPlayer();
        double limit = ThunderfallConfig.ZONE_RADIUS;

        // Casting: the caster winds up; thin sparks climb over them.
        if (this.age <= ThunderfallConfig.CHARGE_END) {
            if (owner != null) {
                // wind runs from 1/30 up to 1, so 1 to 5 sparks appear per tick.
                float wind = this.age / (float) ThunderfallConfig.CHARGE_END;
                for (int i = 0; i < 1 + (int) (wind * 4); i++) {
                    double px = owner.getX() + (random.nextDouble() - 0.5) * 1.4;
                    double py = owner.getY() + random.nextDouble() * 2.2;
                    double pz = owner.getZ() + (random.nextDouble() - 0.5) * 1.4;
                    level().addParticle(ParticleTypes.ELECTRIC_SPARK, px, py, pz,
                            0, 0.2 + wind * 0.3, 0);
                }
            }
            return;
        }

        // Gathering: ash falls inside the circle from the sky.
        if (this.age <= ThunderfallConfig.GATHER_END) {
            // built runs from 1/60 at age 31 to 1 at age 90, raising ash from 2 to 7 particles per
            // tick.
            float built = (this.age - ThunderfallConfig.CHARGE_END)
                    / (float) (ThunderfallConfig.GATHER_END - ThunderfallConfig.CHARGE_END);
            for (int i = 0; i < 2 + (int) (built * 5); i++) {
                double a = random.nextDouble() * Math.PI * 2;
                // The square root spreads points evenly over the disc area instead of crowding
                // them near the centre.
                double d = Math.sqrt(random.nextDouble()) * limit;
                double px = getX() + Math.cos(a) * d;
                double pz = getZ() + Math.sin(a) * d;
                // Ash starts 32 to 42 blocks above the base: 44 - 2 - up to 10.
                double py = getY() + ThunderfallConfig.VORTEX_HEIGHT - 2 - random.nextDouble() * 10;
                level().addParticle(ParticleTypes.ASH, px, py, pz, 0, -0.15, 0);
            }
            if (random.nextFloat() < 0.3F + built * 0.4F) {
                double a = random.nextDouble() * Math.PI * 2;
                double d = Math.sqrt(random.nextDouble()) * limit;
                level().addParticle(ParticleTypes.ELECTRIC_SPARK,
                        getX() + Math.cos(a) * d, getY() + 0.4, getZ() + Math.sin(a) * d,
                        0, 0.25 + built * 0.3, 0);
            }
            return;
        }

        // The silence: no particles.
        if (this.age <= ThunderfallConfig.SILENCE_END) return;

        // After the splitter: sparse sparks near the centre.
        if (this.age > ThunderfallConfig.SILENCE_END && random.nextFloat() < 0.6F) {
            double a = random.nextDouble() * Math.PI * 2;
            double d = random.nextDouble() * 3.5;
            level().addParticle(ParticleTypes.ELECTRIC_SPARK,
                    getX() + Math.cos(a) * d, getY() + 0.3, getZ() + Math.sin(a) * d,
                    0, 0.15, 0);
        }
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is squared, so the storm renders up to 512 blocks away.
        return distance < 512.0 * 512.0;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Ignores all damage, so nothing can destroy the storm before it expires.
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
        // Missing keys read as age 0 and leave ownerId unchanged.
        this.age = tag.getInt("Age");
        if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", this.age);
        if (this.ownerId != null) tag.putUUID("Owner", this.ownerId);
    }
}
