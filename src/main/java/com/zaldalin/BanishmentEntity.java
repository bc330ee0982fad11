package com.zaldalin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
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

import org.joml.Vector3f;

/**
 * Carries out a banishment on a victim: pins them at the anchor, lifts them up,
 * slams them down, then deals a lethal hit and scorches the ground. The entity
 * discards itself after 170 ticks.
 */
public class BanishmentEntity extends Entity {
    /**
     * Entity id of the victim, synced to clients. 0 is the default and is read as no victim.
     */
    private static final EntityDataAccessor<Integer> DATA_VICTIM_ID =
            SynchedEntityData.defineId(BanishmentEntity.class, EntityDataSerializers.INT);

    private int age;
    @Nullable private UUID ownerId;

    // Frozen anchor point, latched from the victim's position the first time a victim is present.
    private double anchorX, anchorY, anchorZ;
    private boolean anchored;
    // Whether the victim has been made invisible during the drop.
    private boolean vanished;

    public BanishmentEntity(EntityType<? extends BanishmentEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;  // never cull, the effects span a wide area
    }

    /**
     * Only the UUID is stored, so the owner can be looked up again after a reload or a reconnect.
     */
    public void setOwner(@Nullable Player player) { this.ownerId = player != null ? player.getUUID() : null; }
    public void setVictim(LivingEntity victim) { this.entityData.set(DATA_VICTIM_ID, victim.getId()); }

    @Nullable
    public LivingEntity getVictim() {
        int id = this.entityData.get(DATA_VICTIM_ID);
        // Dead victims also return null, so after a lethal judgement the later ticks run without a
        // victim.
        return id != 0 && this.level().getEntity(id) instanceof LivingEntity living && living.isAlive()
                ? living : null;
    }

    /** Ticks elapsed since spawn. */
    public int getAge() { return age; }

    @Override
    public void tick() {
        super.tick();
        age++;

        // Everything below is server-side.
        if (this.level().isClientSide) {
            return;
        }

        LivingEntity victim = getVictim();

        // Latch the anchor point once.
        if (!anchored && victim != null) {
            anchorX = victim.getX();
            anchorY = victim.getY();
            anchorZ = victim.getZ();
            anchored = true;
        }

        // End of the rite: make the victim visible again, restore the veins and go away.
        if (age >= 170) {
            // Visibility is only restored if this entity hid the victim.
            if (vanished && victim != null) {
                victim.setInvisible(false);
            }
            healVeins();
            discard();
            return;
        }

        if (age == 1) {
            play(ZaldaLinMod.SOUND_BANISH_MARK.get(), 4.0f, 1.0f);
            play(ZaldaLinMod.SOUND_BANISH_CIRCLE.get(), 5.0f, 1.0f);
            play(ZaldaLinMod.SOUND_BANISH_QUAKE.get(), 6.0f, 1.0f);
            play(ZaldaLinMod.SOUND_BANISH_SCREAM.get(), 6.0f, 1.0f);
            play(ZaldaLinMod.SOUND_BANISH_NED.get(), 7.0f, 1.0f);
        }
        if (age == 10) play(ZaldaLinMod.SOUND_BANISH_DRAG.get(), 3.5f, 0.9f);

        // Tick 50: impact sound and the magma veins around the anchor.
        if (age == 50) {
            play(ZaldaLinMod.SOUND_BASS_IMPACT.get(), 5.0f, 0.8f);
            if (this.level() instanceof ServerLevel serverLevel) {
                layMagmaVeins(serverLevel);
            }
        }
        // Tick 70: the seal.
        if (age == 70) {
            play(ZaldaLinMod.SOUND_BANISH_SNAP.get(), 4.0f, 0.8f);
            play(ZaldaLinMod.SOUND_ROAR.get(), 5.0f, 0.55f);
            play(ZaldaLinMod.SOUND_BANISH_SEAL.get(), 5.0f, 1.0f);
        }

        if (victim != null) {
            // Root the victim until the drop.
            if (age < 70) {
                // Amplifier 254 roots the victim. The 25-tick effect is re-applied every tick, so
                // it only runs out once age reaches 70.
                victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 25, 254, false, false));
            }

            if (age < 30) {
                // Hold in place: no horizontal movement and no upward movement.
                victim.setDeltaMovement(0.0, Math.min(0.0, victim.getDeltaMovement().y), 0.0);
                // Marks the victim so the server sends the new velocity to the client.
                victim.hurtMarked = true;
            } else if (age < 70) {
                // Lift toward a point 4 blocks above the anchor, easing out over 10 ticks.
                float liftP = Mth.clamp((age - 30) / 10.0f, 0.0f, 1.0f);
                // Ease-out of the lift. For example, age 35 gives liftP 0.5, easeOut 0.75 and a
                // target 3 blocks above the anchor. From age 40 on the target stays at anchor + 4.
                double easeOut = 1.0 - (1.0 - liftP) * (1.0 - liftP);
                double targetY = anchorY + 4.0 * easeOut;
                double vx = (anchorX - victim.getX()) * 0.30;
                double vy = (targetY - victim.getY()) * 0.35;   // spring up to the moving target
                double vz = (anchorZ - victim.getZ()) * 0.30;
                // Vertical speed is limited to -0.20..0.55 per tick, so the climb stays smooth
                // even when the victim is far below the target.
                victim.setDeltaMovement(vx, Mth.clamp(vy, -0.20, 0.55), vz);
                victim.hurtMarked = true;
                // Resetting fall distance keeps the lift and the slam from building up fall
                // damage.
                victim.fallDistance = 0.0f;
            } else if (age < 80) {
                // Slam downward; the victim vanishes from tick 74 on.
                victim.setDeltaMovement(0.0, -3.4, 0.0);
                victim.hurtMarked = true;
                victim.fallDistance = 0.0f;
                if (age >= 74 && !vanished) {
                    vanished = true;
                    victim.setInvisible(true);
                }
            }
        }

        // Order matters: veins are healed before scorch so that vein blocks inside the scorch
        // circle end up as blackstone. Healing after scorch would put their old states back over
        // it.
        if (age == 80) {
            judge(victim);
            healVeins();
            scorch();
        }

        spawnServerParticles(victim);
    }

    /** Surface blocks turned into magma by the veins, with their original states so
     *  {@link #healVeins()} can restore them. Unbreakable blocks are left alone. */
    private final List<Long> veinPositions = new ArrayList<>();
    private final List<BlockState> veinStates = new ArrayList<>();

    private void layMagmaVeins(ServerLevel level) {
        RandomSource rand = level.random;
        for (int b = 0; b < 8; b++) {
            // Eight branches spaced evenly around the anchor, each with up to 0.6 rad of random
            // offset. Each branch takes 5 to 8 steps of 1.4 blocks, so it reaches up to about 11
            // blocks out.
            double ang = (b / 8.0) * Math.PI * 2 + rand.nextDouble() * 0.6;
            double px = anchorX, pz = anchorZ;
            int steps = 5 + rand.nextInt(4);
            for (int s = 0; s < steps; s++) {
                ang += (rand.nextDouble() - 0.5) * 0.8;
                px += Math.cos(ang) * 1.4;
                pz += Math.sin(ang) * 1.4;
                BlockPos top = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE,
                        BlockPos.containing(px, anchorY, pz)).below();
                BlockState state = level.getBlockState(top);
                // Magma is skipped so a block hit by two branches is recorded only once, with its
                // real original state, never as magma. A negative destroy speed marks an
                // unbreakable block.
                if (state.isAir() || state.getDestroySpeed(level, top) < 0f || state.is(Blocks.MAGMA_BLOCK)) continue;
                veinPositions.add(top.asLong());
                veinStates.add(state);
                // Flag 18 sends the change to clients and skips neighbour shape updates.
                level.setBlock(top, Blocks.MAGMA_BLOCK.defaultBlockState(), 18);
            }
        }
    }

    /** Restores the blocks replaced by the magma veins. */
    private void healVeins() {
        if (this.level() instanceof ServerLevel level) {
            // veinPositions and veinStates are parallel lists: index i in one belongs with index i
            // in the other.
            for (int i = 0; i < veinPositions.size(); i++) {
                level.setBlock(BlockPos.of(veinPositions.get(i)), veinStates.get(i), 18);
            }
            // Clearing the lists makes a second call a no-op, which covers the extra call when the
            // entity is discarded at age 170.
            veinPositions.clear();
            veinStates.clear();
        }
    }

    /** Deals a lethal hit to the victim. */
    private void judge(@Nullable LivingEntity victim) {
        if (victim == null) return;
        // Owner is null if that player is not in this level. The hit then has no attacker, and the
        // broadcast message uses a fallback name.
        Player owner = ownerId != null ? this.level().getPlayerByUUID(ownerId) : null;
        // Resetting the damage cooldown keeps the hit from being ignored because the victim was
        // hurt recently.
        victim.invulnerableTime = 0;
        victim.hurt(this.damageSources().indirectMagic(this, owner), 100_000.0f);

        // The victim can still be alive here if the hit did not kill it.
        if (!victim.isAlive()) {
            if (this.level().getServer() != null) {
                String by = owner != null ? owner.getName().getString() : "a fallen angel";
                this.level().getServer().getPlayerList().broadcastSystemMessage(
                        Component.literal("§c" + victim.getName().getString() + " was banished to Hell by " + by + "'s Fallen Angel."), false);
            }
        } else {
            // Survived: brought back to the anchor, visible, weakened and burning.
            victim.setInvisible(false);
            vanished = false;
            victim.teleportTo(anchorX, anchorY, anchorZ);
            // Health is clamped to the range 1 to 6: 20 becomes 6, and 0.5 becomes 1.
            victim.setHealth(Math.max(1.0f, Math.min(victim.getHealth(), 6.0f)));
            victim.setRemainingFireTicks(100);
            victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 1));
            victim.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 200, 0));
            victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 1));
        }
    }

    /** Permanently turns the surface within radius ~2 of the anchor into blackstone,
     *  with magma at the center. */
    private void scorch() {
        if (!(this.level() instanceof ServerLevel level)) return;
        BlockPos center = BlockPos.containing(anchorX, anchorY, anchorZ);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // The condition dx*dx + dz*dz <= 5 drops the four corners of the 5x5 square,
                // leaving 21 columns.
                if (dx * dx + dz * dz > 5) continue;
                BlockPos top = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE, center.offset(dx, 0, dz)).below();
                BlockState state = level.getBlockState(top);
                // Skip air and unbreakable blocks.
                if (state.isAir() || state.getDestroySpeed(level, top) < 0f) continue;
                boolean core = dx == 0 && dz == 0;
                level.setBlock(top, core ? Blocks.MAGMA_BLOCK.defaultBlockState() : Blocks.BLACKSTONE.defaultBlockState(), 18);
            }
        }
    }

    // Particles are sent from the server to the clients.
    private void spawnServerParticles(@Nullable LivingEntity victim) {
        if (!(this.level() instanceof ServerLevel level)) return;
        // Particles aimed at the victim fall back to the anchor once the victim is gone.
        double vx = victim != null ? victim.getX() : anchorX;
        double vy = victim != null ? victim.getY() : anchorY;
        double vz = victim != null ? victim.getZ() : anchorZ;

        if (age > 4 && age < 70 && age % 2 == 0) {
            // Widening rings of red dust above the anchor, r = 2 + 14t^1.15 at
            // y = 5 + 2.3 * layer, each with one random extra particle.
            DustParticleOptions sealDust = new DustParticleOptions(new Vector3f(0.8f, 0.06f, 0.1f), 2.0f);
            for (int n = 0; n < 2; n++) {
                int layer = level.random.nextInt(10);
                // Ring example: layer 0 has radius 2 at height 5, and layer 9 (t = 1) has radius
                // 16 at height 25.7. rr then places each particle at 55% to 100% of the ring
                // radius.
                double t = layer / 9.0;
                double radius = 2.0 + 14.0 * Math.pow(t, 1.15);
                double height = 5.0 + layer * 2.3;
                double a = level.random.nextDouble() * Math.PI * 2;
                double rr = radius * (0.55 + level.random.nextDouble() * 0.45);
                double px = anchorX + Math.cos(a) * rr;
                double py = anchorY + height + (level.random.nextDouble() - 0.5) * 0.4;
                double pz = anchorZ + Math.sin(a) * rr;
                level.sendParticles(sealDust, px, py, pz, 1, 0.1, 0.05, 0.1, 0.0);
                switch (level.random.nextInt(5)) {
                    case 0 -> level.sendParticles(ParticleTypes.LAVA, px, py, pz, 1, 0.0, 0.0, 0.0, 0.05);
                    case 1 -> level.sendParticles(ParticleTypes.SMOKE, px, py, pz, 1, 0.2, 0.1, 0.2, 0.01);
                    case 2 -> level.sendParticles(ParticleTypes.SOUL, px, py - 0.4, pz, 1, 0.1, 0.1, 0.1, 0.02);
                    case 3 -> level.sendParticles(ParticleTypes.SMALL_FLAME, px, py, pz, 1, 0.1, 0.1, 0.1, 0.02);
                    default -> level.sendParticles(ParticleTypes.ASH, px, py - 0.8, pz, 2, 0.4, 0.6, 0.4, 0.01);
                }
            }
        }

        if (age < 30) {
            // Red dust on the ground around the anchor.
            DustParticleOptions redDust = new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.08f), 1.6f);
            for (int i = 0; i < 3; i++) {
                double a = level.random.nextDouble() * Math.PI * 2;
                double r = 1.0 + level.random.nextDouble() * 2.2;
                double px = anchorX + Math.cos(a) * r;
                double pz = anchorZ + Math.sin(a) * r;
                level.sendParticles(redDust, px, anchorY + 0.1, pz, 1, 0.0, 0.05, 0.0, 0.0);
            }
            if (age % 2 == 0) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, anchorX, anchorY + 0.2, anchorZ, 2, 1.6, 0.1, 1.6, 0.01);
                level.sendParticles(ParticleTypes.SMOKE, anchorX, anchorY + 0.3, anchorZ, 2, 1.4, 0.2, 1.4, 0.01);
                level.sendParticles(ParticleTypes.ASH, anchorX, anchorY + 1.5, anchorZ, 3, 2.0, 1.0, 2.0, 0.01);
                level.sendParticles(ParticleTypes.LAVA, anchorX, anchorY + 0.2, anchorZ, 1, 1.2, 0.1, 1.2, 0.1);
            }
            if (age > 22 && age % 2 == 0) {
                // Hits and lava around the victim just before the lift.
                level.sendParticles(ParticleTypes.CRIT, vx, vy + 1.0, vz, 10, 0.5, 0.7, 0.5, 0.3);
                level.sendParticles(ParticleTypes.LAVA, vx, vy + 1.0, vz, 3, 0.4, 0.6, 0.4, 0.2);
            }
        } else if (age < 50) {
            // Smoke rising from the anchor.
            if (age % 3 == 0) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, anchorX, anchorY + 0.3, anchorZ, 3, 1.8, 0.3, 1.8, 0.02);
            }
        } else if (age < 70) {
            // Soul fire, flames and lava around the anchor.
            if (age % 2 == 0) {
                level.sendParticles(ParticleTypes.SOUL, anchorX, anchorY + 0.2, anchorZ, 3, 2.4, 0.2, 2.4, 0.05);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, anchorX, anchorY + 0.3, anchorZ, 4, 2.2, 0.4, 2.2, 0.06);
                level.sendParticles(ParticleTypes.FLAME, anchorX, anchorY + 0.3, anchorZ, 4, 2.0, 0.5, 2.0, 0.05);
                level.sendParticles(ParticleTypes.LAVA, anchorX, anchorY + 0.2, anchorZ, 2, 1.6, 0.2, 1.6, 0.2);
            }
        } else if (age == 70) {
            // The seal: an explosion burst at the victim.
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, vx, vy + 1.0, vz, 1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(ParticleTypes.FLAME, vx, vy + 0.5, vz, 30, 1.2, 1.2, 1.2, 0.2);
            level.sendParticles(ParticleTypes.SOUL, vx, vy + 0.5, vz, 12, 0.8, 1.0, 0.8, 0.15);
        } else if (age > 80 && age % 4 == 0) {
            // Lingering ash and smoke after the judgement.
            level.sendParticles(ParticleTypes.ASH, anchorX, anchorY + 1.2, anchorZ, 4, 2.2, 1.2, 2.2, 0.01);
            level.sendParticles(ParticleTypes.SMOKE, anchorX, anchorY + 0.3, anchorZ, 1, 1.5, 0.2, 1.5, 0.01);
        }
    }

    private void play(SoundEvent sound, float volume, float pitch) {
        // A null player means every nearby player hears the sound, the owner included.
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** The anchor height once latched, otherwise the entity's own height. */
    public double anchorY() { return anchored ? anchorY : this.getY(); }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Render from up to 256 blocks away.
        return distance < 256.0 * 256.0;
    }

    /**
     * The entity cannot be damaged or targeted.
     */
    @Override public boolean hurt(DamageSource source, float amount) { return false; }
    @Override public boolean isPickable() { return false; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_VICTIM_ID, 0);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner");
        // A loaded banishment ends right away: age past the rite so it is discarded on the next tick.
        this.age = 170;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerId != null) tag.putUUID("Owner", ownerId);
    }
}
