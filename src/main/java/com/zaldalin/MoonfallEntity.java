/*
 * Runs a scripted server-side sequence timed by the tick counter age. The first tick a live victim
 * is found, its position becomes a fixed anchor. On tick 1 the world is forced to night and the
 * day time is recorded. The victim is then held in place, nearby living entities are dragged
 * toward the anchor, and everything within IMPACT_RADIUS is struck at IMPACT_TICK. A crater is dug
 * one ring per tick until RELEASE_TICK, daylight returns at DAY_RETURN_TICK, and the entity
 * discards itself at LIFETIME. The nightSet and nightReturned flags make returnDaylight act at
 * most once, whether it is reached from tick, the lifetime end or remove.
 */
package com.zaldalin;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Moonfall: the victim is held in place under a forced night, then the area
 * around them is struck and a crater is carved out.
 *
 * The whole sequence is driven by one invisible, server-simulated entity that
 * also owns the night and the crater. All motion here is scripted, not
 * physical — physics is off.
 */
public class MoonfallEntity extends Entity {

    /**
     * Entity id of the victim, held in synced data so clients can resolve it too; 0 means none.
     */
    private static final EntityDataAccessor<Integer> DATA_VICTIM_ID =
            SynchedEntityData.defineId(MoonfallEntity.class, EntityDataSerializers.INT);
    /**
     * Runtime entity id of the owner, synced for getOwnerEntity; 0 means none. The server's
     * exclusions use ownerId instead, which is also the value that is saved.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.defineId(MoonfallEntity.class, EntityDataSerializers.INT);

    /**
     * The hold and the pull both run strictly before this tick, and the crater rings run on ticks
     * 205 to 224.
     */
    private static final int IMPACT_TICK = 204;     // ~10.2s
    /**
     * RELEASE_TICK minus IMPACT_TICK gives 20 rings, so each ring is CRATER_RADIUS / 20 = 3 blocks
     * wide.
     */
    private static final int RELEASE_TICK = 224;    // crater finished
    private static final int DAY_RETURN_TICK = 240; // light returns before the visuals end
    private static final int LIFETIME = 280;
    /**
     * The entity query uses a box inflated by this value, and a distance check then trims the box
     * to a sphere.
     */
    private static final double IMPACT_RADIUS = 45.0;
    private static final double CRATER_RADIUS = 60.0;

    /**
     * Incremented on both sides before the client returns in tick, so getAge also advances on
     * clients.
     */
    private int age;
    @Nullable
    private UUID ownerId;
    /**
     * Captured once from the victim and never updated, so the anchor stays put even if the victim
     * moves or dies.
     */
    private double anchorX;
    private double anchorY;
    private double anchorZ;
    private boolean anchored;
    private boolean impacted;
    /**
     * Day time read on tick 1. returnDaylight adds age to it, so the clock resumes as if time had
     * run normally: 6000 restored at age 240 gives 6240.
     */
    private long originalDayTime;
    private boolean nightSet;
    private boolean nightReturned;

    /**
     * With no physics and no gravity the entity stays where it was spawned, and noCulling has
     * clients render it even when its box is off-screen.
     */
    public MoonfallEntity(EntityType<? extends MoonfallEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;
    }

    /**
     * Keeps the UUID for server lookups and saving, plus the entity id for clients; a null player
     * clears both, with the id set to 0.
     */
    public void setOwner(@Nullable Player player) {
        this.ownerId = player == null ? null : player.getUUID();
        this.entityData.set(DATA_OWNER_ID, player == null ? 0 : player.getId());
    }

    @Nullable
    public Player getOwnerEntity() {
        // Resolves through the synced id, so it also works on clients; it gives null when the id
        // is 0, the entity is not loaded, or the entity is not a player.
        int id = this.entityData.get(DATA_OWNER_ID);
        return id != 0 && this.level().getEntity(id) instanceof Player p ? p : null;
    }

    /**
     * The victim must be non-null because its id is read directly.
     */
    public void setVictim(LivingEntity victim) {
        this.entityData.set(DATA_VICTIM_ID, victim.getId());
    }

    @Nullable
    public LivingEntity getVictim() {
        // A dead victim also counts as null, so the hold and the victim exclusion stop once it
        // dies.
        int id = this.entityData.get(DATA_VICTIM_ID);
        return id != 0 && this.level().getEntity(id) instanceof LivingEntity living && living.isAlive()
                ? living : null;
    }

    public int getAge() {
        return this.age;
    }

    @Override
    public void tick() {
        super.tick();
        this.age++;
        if (this.level().isClientSide) return;

        LivingEntity victim = this.getVictim();
        // Until a live victim appears, the anchor fields keep their default values.
        if (!this.anchored && victim != null) {
            this.anchorX = victim.getX();
            this.anchorY = victim.getY();
            this.anchorZ = victim.getZ();
            this.anchored = true;
        }
        // Checked before everything else, so nothing further runs on the final tick. A reloaded
        // entity, whose age is already LIFETIME, ends here on its first tick at age 281.
        if (this.age >= LIFETIME) {
            this.returnDaylight();
            this.discard();
            return;
        }

        // Force night for the duration of the spell
        if (this.age == 1 && !this.nightSet && this.level() instanceof ServerLevel server) {
            this.originalDayTime = server.getDayTime();
            this.nightSet = true;
            server.setDayTime(18000L);
        }
        // ...and give the day back two seconds before the entity ends
        if (this.age == DAY_RETURN_TICK) {
            // At LIFETIME or in remove, returnDaylight becomes a no-op once it has already run
            // here.
            this.returnDaylight();
        }

        // Scripted sound cues
        if (this.age == 1) {
            this.play(ZaldaLinMod.SOUND_BANISH_MARK.get(), 4.0F, 0.9F);
            this.play(ZaldaLinMod.SOUND_BANISH_CIRCLE.get(), 4.0F, 1.0F);
        }
        if (this.age == 16) {
            this.play(ZaldaLinMod.SOUND_MOONFALL_CHAINS.get(), 5.0F, 1.15F);
        }
        if (this.age == 28) {
            this.play(SoundEvents.LIGHTNING_BOLT_THUNDER, 5.0F, 0.75F);
        }
        if (this.age == 56) {
            this.play(ZaldaLinMod.SOUND_ROAR.get(), 5.0F, 0.35F);
        }
        if (this.age == 76) {
            this.play(ZaldaLinMod.SOUND_MOONFALL_CHAINS.get(), 4.5F, 0.75F);
        }
        if (this.age == 90) {
            this.play(ZaldaLinMod.SOUND_MOONFALL_CHAINS.get(), 4.0F, 0.55F);
        }
        if (this.age == 104) {
            this.play(ZaldaLinMod.SOUND_BANISH_SNAP.get(), 4.5F, 0.7F);
            this.play(ZaldaLinMod.SOUND_BANISH_QUAKE.get(), 6.0F, 0.9F);
        }
        if (this.age == 150) {
            this.play(ZaldaLinMod.SOUND_ROAR.get(), 5.0F, 0.5F);
            this.play(ZaldaLinMod.SOUND_BANISH_QUAKE.get(), 6.0F, 0.85F);
        }
        if (this.age == 198) {
            this.play(ZaldaLinMod.SOUND_BANISH_SNAP.get(), 5.0F, 0.55F);
        }
        if (this.age == IMPACT_TICK) {
            this.play(ZaldaLinMod.SOUND_BASS_IMPACT.get(), 6.0F, 0.7F);
            this.play(ZaldaLinMod.SOUND_IMPACT.get(), 6.0F, 0.6F);
            this.play(SoundEvents.LIGHTNING_BOLT_THUNDER, 6.0F, 0.55F);
        }

        // Chains: hold the victim at the anchor and keep them from rising
        if (victim != null && this.age < IMPACT_TICK) {
            // The slowness is reapplied every tick for 25 ticks at amplifier 254 with hidden
            // particles, so it never lapses while the victim is held. The velocity pulls back 30%
            // of the horizontal offset each tick: a victim 2 blocks east of the anchor gets x =
            // -0.6. Only downward vertical speed is kept, so the victim can fall but not rise.
            // Setting hurtMarked sends the new velocity to the client.
            victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 25, 254, false, false));
            victim.setDeltaMovement((this.anchorX - victim.getX()) * 0.3,
                    Math.min(0.0, victim.getDeltaMovement().y),
                    (this.anchorZ - victim.getZ()) * 0.3);
            victim.hurtMarked = true;
        }

        // Before the impact, nearby entities are dragged toward the anchor
        if (this.age >= 164 && this.age < IMPACT_TICK) {
            // Runs on ticks 164 to 203 and skips the owner, the victim and spectators.
            Player owner = this.ownerId == null ? null : this.level().getPlayerByUUID(this.ownerId);
            Vec3 center = new Vec3(this.anchorX, this.anchorY, this.anchorZ);
            AABB zone = new AABB(BlockPos.containing(center)).inflate(35.0);
            for (LivingEntity pulled : this.level().getEntitiesOfClass(LivingEntity.class, zone,
                    e -> e.isAlive() && !e.isSpectator() && e != owner && e != this.getVictim())) {
                Vec3 toward = center.subtract(pulled.position());
                double dist = toward.length();
                // Entities inside 1.5 blocks are left alone, and those beyond 35 fall in the box
                // corners and are trimmed. The tug of 0.055 per tick is horizontal only and adds
                // to existing motion, so it builds up over the 40 ticks.
                if (dist < 1.5 || dist > 35.0) continue;
                Vec3 tug = toward.normalize().scale(0.055);
                pulled.setDeltaMovement(pulled.getDeltaMovement().add(tug.x, 0.0, tug.z));
                pulled.hurtMarked = true;
            }
        }

        // Impact
        if (this.age == IMPACT_TICK && !this.impacted) {
            // The flag keeps the strike from repeating even though age already limits it to one
            // tick.
            this.impacted = true;
            this.impact(victim);
        }

        // The crater opens ring by ring
        if (this.age > IMPACT_TICK && this.age <= RELEASE_TICK
                && this.level() instanceof ServerLevel server) {
            // Step 1 at age 205 digs [0, 3) and step 20 at age 224 digs [57, 60); the rings tile
            // the radius, so each column falls in exactly one ring.
            int step = this.age - IMPACT_TICK; // 1..20 -> one ring each tick
            float ringWidth = (float) (CRATER_RADIUS / 20.0);
            this.digCraterRing(server, (step - 1) * ringWidth, step * ringWidth);
        }

        this.spawnServerParticles();
    }

    private void returnDaylight() {
        if (this.nightSet && !this.nightReturned && this.level() instanceof ServerLevel server) {
            this.nightReturned = true;
            // Restores the recorded time plus the ticks elapsed since spawn, not the exact time
            // that was recorded.
            server.setDayTime(this.originalDayTime + this.age);
        }
    }

    private void impact(@Nullable LivingEntity aimedVictim) {
        // The owner is looked up by UUID and excluded, so an owner who is offline or unset gives a
        // null owner and nobody is excluded.
        Player owner = this.ownerId == null ? null : this.level().getPlayerByUUID(this.ownerId);
        Vec3 center = new Vec3(this.anchorX, this.anchorY, this.anchorZ);
        AABB zone = new AABB(BlockPos.containing(center)).inflate(IMPACT_RADIUS);
        for (LivingEntity hit : this.level().getEntitiesOfClass(LivingEntity.class, zone,
                e -> e.isAlive() && !e.isSpectator() && e != owner)) {
            double dist = hit.position().distanceTo(center);
            if (dist > IMPACT_RADIUS) continue;
            // Damage is 6666 times (1 - 0.6 * dist / 45): the full amount at the center and 40% of
            // it (2666.4) at 45 blocks. Within the radius the clamp never reaches 0. Clearing
            // invulnerableTime lets the hit land even on an entity that was hurt just before.
            float falloff = (float) Mth.clamp(1.0 - dist / IMPACT_RADIUS * 0.6, 0.0, 1.0);
            hit.invulnerableTime = 0;
            hit.hurt(this.damageSources().indirectMagic(this, owner), 6666.0F * falloff);
            hit.setRemainingFireTicks(140);
            Vec3 away = hit.position().subtract(center);
            // When the entity stands almost exactly on the anchor, it is thrown along +x.
            // Otherwise the normalized direction includes height, so an entity above or below the
            // anchor gets less horizontal speed than 3.6; the upward speed is always 1.1.
            Vec3 dir = away.horizontalDistanceSqr() < 0.01 ? new Vec3(1.0, 0.0, 0.0) : away.normalize();
            hit.setDeltaMovement(dir.x * 3.6, 1.1, dir.z * 3.6);
            hit.hurtMarked = true;
            // Broadcasts only for the targeted victim, and only when this hit killed it; without
            // an owner the attacker is named "the sky".
            if (hit == aimedVictim && !hit.isAlive() && this.level().getServer() != null) {
                String attacker = owner != null ? owner.getName().getString() : "the sky";
                this.level().getServer().getPlayerList().broadcastSystemMessage(
                        Component.literal("§c" + hit.getName().getString()
                                + " was condemned beneath the moon by " + attacker + "."), false);
            }
        }
    }

    /** Hollows the crater between {@code rFrom} and {@code rTo} blocks of the anchor. */
    private void digCraterRing(ServerLevel level, float rFrom, float rTo) {
        // Scans a square of half-width ri and keeps only columns whose horizontal distance d lies
        // in [rFrom, rTo).
        int r = (int) CRATER_RADIUS;
        int ri = (int) Math.ceil(rTo);
        BlockPos center = BlockPos.containing(this.anchorX, this.anchorY, this.anchorZ);
        for (int dx = -ri; dx <= ri; dx++) {
            for (int dz = -ri; dz <= ri; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d < rFrom || d >= rTo || d > r) continue;
                // Depth falls off quadratically from the blast point; the rim stays intact
                double f = d / r;
                // Depth is ceil(12 * (1 - f²)): 12 at the anchor, 9 at d = 30, and 1 at d = 59.
                int depth = (int) Math.ceil(12.0 * (1.0 - f * f));
                if (depth <= 0) continue;
                // The WORLD_SURFACE heightmap gives the first free position above the highest
                // non-air block, so below() gives that top block itself.
                BlockPos top = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE,
                        center.offset(dx, 0, dz)).below();
                if (top.getY() > this.anchorY + 24.0) continue; // skip columns far above the anchor
                boolean dug = false;
                for (int dy = 0; dy < depth; dy++) {
                    BlockPos p = top.below(dy);
                    BlockState state = level.getBlockState(p);
                    // Air and blocks with a negative destroy speed (unbreakable, such as bedrock)
                    // are skipped, and dug records whether anything was removed.
                    if (state.isAir() || state.getDestroySpeed(level, p) < 0.0F) continue;
                    // 18: notify clients, skip shape updates
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), 18);
                    dug = true;
                }
                if (!dug) continue;
                // Scorch the new floor
                BlockPos floor = top.below(depth);
                BlockState floorState = level.getBlockState(floor);
                if (!floorState.isAir() && floorState.getDestroySpeed(level, floor) >= 0.0F) {
                    BlockState lining;
                    if (f < 0.55) {
                        lining = level.random.nextFloat() < 0.5F
                                ? Blocks.BLACKSTONE.defaultBlockState()
                                : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
                    } else {
                        if (level.random.nextFloat() >= 0.6F) continue;
                        lining = Blocks.COBBLED_DEEPSLATE.defaultBlockState();
                    }
                    level.setBlock(floor, lining, 18);
                }
            }
        }
    }

    /**
     * Phases by age: under 16, 16 to 27, 104 to 203, exactly 204, and even ticks from 205 to 239;
     * there are no particles on the ticks in between.
     */
    private void spawnServerParticles() {
        if (!(this.level() instanceof ServerLevel server)) return;
        if (this.age < 16) {
            // Lava and smoke spreading around the anchor
            if (this.age % 2 == 0) {
                for (int i = 0; i < 4; i++) {
                    double a = server.random.nextDouble() * Math.PI * 2;
                    double rr = 1.0 + server.random.nextDouble() * 4.0;
                    server.sendParticles(ParticleTypes.LAVA,
                            this.anchorX + Math.cos(a) * rr, this.anchorY + 0.2,
                            this.anchorZ + Math.sin(a) * rr, 1, 0.0, 0.05, 0.0, 0.02);
                }
                server.sendParticles(ParticleTypes.SMOKE, this.anchorX, this.anchorY + 0.3,
                        this.anchorZ, 3, 2.0, 0.2, 2.0, 0.01);
            }
        } else if (this.age < 28) {
            // A column of cinders climbing the sky
            if (this.age % 2 == 0) {
                // The column climbs 8 blocks per tick: anchorY + 2 at age 16 and anchorY + 82 at
                // age 26.
                double by = this.anchorY + 2.0 + (this.age - 16) * 8.0;
                server.sendParticles(ParticleTypes.LAVA, this.anchorX, by, this.anchorZ, 2, 0.4, 2.0, 0.4, 0.05);
                server.sendParticles(ParticleTypes.CRIT, this.anchorX, by, this.anchorZ, 5, 0.4, 2.5, 0.4, 0.2);
            }
        } else if (this.age >= 104 && this.age < IMPACT_TICK) {
            // Ash rising around the anchor
            if (this.age % 3 == 0) {
                for (int i = 0; i < 4; i++) {
                    double a = server.random.nextDouble() * Math.PI * 2;
                    double rr = 2.0 + server.random.nextDouble() * 16.0;
                    server.sendParticles(ParticleTypes.ASH,
                            this.anchorX + Math.cos(a) * rr, this.anchorY + 0.3,
                            this.anchorZ + Math.sin(a) * rr, 1, 0.1, 1.2, 0.1, 0.08);
                }
            }
            if (this.age >= 150 && this.age % 2 == 0) {
                // Lava dripping down from above the area
                for (int i = 0; i < 4; i++) {
                    double a = server.random.nextDouble() * Math.PI * 2;
                    double rr = 3.0 + server.random.nextDouble() * 14.0;
                    server.sendParticles(ParticleTypes.FALLING_LAVA,
                            this.anchorX + Math.cos(a) * rr,
                            this.anchorY + 8.0 + server.random.nextDouble() * 16.0,
                            this.anchorZ + Math.sin(a) * rr, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        } else if (this.age == IMPACT_TICK) {
            // The impact burst
            server.sendParticles(ParticleTypes.EXPLOSION_EMITTER, this.anchorX, this.anchorY + 1.0,
                    this.anchorZ, 5, 4.0, 1.5, 4.0, 0.0);
            server.sendParticles(ParticleTypes.LAVA, this.anchorX, this.anchorY + 0.5,
                    this.anchorZ, 60, 8.0, 2.0, 8.0, 0.3);
            server.sendParticles(ParticleTypes.FLAME, this.anchorX, this.anchorY + 0.5,
                    this.anchorZ, 60, 9.0, 1.5, 9.0, 0.15);
            server.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, this.anchorX, this.anchorY + 1.0,
                    this.anchorZ, 30, 9.0, 3.0, 9.0, 0.05);
        } else if (this.age > IMPACT_TICK && this.age < DAY_RETURN_TICK && this.age % 2 == 0) {
            // Ash and smoke over the crater
            server.sendParticles(ParticleTypes.ASH, this.anchorX, this.anchorY + 2.0, this.anchorZ,
                    10, 12.0, 3.0, 12.0, 0.02);
            server.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, this.anchorX, this.anchorY + 1.0,
                    this.anchorZ, 4, 10.0, 1.5, 10.0, 0.03);
        }
    }

    private void play(SoundEvent sound, float volume, float pitch) {
        // A null player means no listener is excluded. The sound plays from the entity's own
        // position, not the anchor.
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                sound, SoundSource.PLAYERS, volume, pitch);
    }

    public double anchorY() {
        // Falls back to the entity's own Y before an anchor is set.
        return this.anchored ? this.anchorY : this.getY();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Any removal on the server gives the day back, and the flags keep this from repeating
        // what tick already did.
        if (!this.level().isClientSide) {
            this.returnDaylight();
        }
        super.remove(reason);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The render range is 512 blocks, compared as a squared distance.
        return distance < 512.0 * 512.0;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Ignores all damage.
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Both ids start at 0, which the getters treat as unset.
        builder.define(DATA_VICTIM_ID, 0);
        builder.define(DATA_OWNER_ID, 0);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A reloaded moonfall ends on its next tick
        if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner");
        // Restoring the night flags and the original time lets the final tick still return
        // daylight when the night was set but not given back.
        this.originalDayTime = tag.getLong("OriginalDayTime");
        this.nightSet = tag.getBoolean("NightSet");
        this.nightReturned = tag.getBoolean("NightReturned");
        this.age = LIFETIME;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the owner and the night state are written, which is all the ending tick needs.
        if (this.ownerId != null) tag.putUUID("Owner", this.ownerId);
        tag.putLong("OriginalDayTime", this.originalDayTime);
        tag.putBoolean("NightSet", this.nightSet);
        tag.putBoolean("NightReturned", this.nightReturned);
    }
}
