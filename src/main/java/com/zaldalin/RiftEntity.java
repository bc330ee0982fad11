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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Rift: a fissure that creeps outward from the cast point at a fixed heading. Behind the advancing head
 * every breakable block in a jagged swath is removed down into a deep gash, with scattered magma on its bed.
 * Any living thing caught in the seam (except the caster and allies) is cleaved once with heavy damage,
 * set on fire and thrown to the side. The entity removes itself after its lifetime.
 */
public class RiftEntity extends Entity {
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID =
            SynchedEntityData.defineId(RiftEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_YAW =
            SynchedEntityData.defineId(RiftEntity.class, EntityDataSerializers.FLOAT);

    // Keyframes (ticks).
    private static final int CUT_CUE = 20;  // sword slice sound
    private static final int GRIND_BEAT = 26;  // bass impact + riser
    private static final int BREATH_CUE = 62;  // air spell sound
    private static final int TEAR_BEAT = 66;  // the seam starts opening
    private static final int LIFETIME = 400;

    // Geometry.
    private static final float COLUMN_SPACING = 1.0F; // one carve column per block travelled
    /**
     * With one column per block this makes the seam 260 blocks long.
     */
    private static final int MAX_COLUMNS = 260;

    // Caps: the event never grows unbounded.
    private static final int BLOCK_CAP = 320_000;
    /**
     * This is wider than the carved half width of 9 to 10, so entities beside the gash are hit
     * too.
     */
    private static final double CLEAVE_HALF_WIDTH = 13.0;

    private int age;
    @Nullable
    private UUID ownerId;
    private int carvedColumns; // columns actually processed so far
    private int blocksCarved;
    /**
     * Entity ids of victims already cleaved.
     */
    private final Set<Integer> cleaved = new HashSet<>();

    public RiftEntity(
        final EntityType<? extends RiftEntity> type,
        final Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.noCulling = true;
    }

    public void setOwner(@Nullable final Player player) {
        this.ownerId = player != null ? player.getUUID() : null;
        // 0 stands for "no owner" in the synced id.
        this.entityData.set(DATA_OWNER_ID, player != null ? player.getId() : 0);
    }

    @Nullable
    public Player getOwnerPlayer() {
        int id = this.entityData.get(DATA_OWNER_ID);
        // A loaded entity knows its owner by UUID only: find the player again.
        Player found = id == 0 && this.ownerId != null ? this.level().getPlayerByUUID(this.ownerId) : null;
        if (found != null) this.entityData.set(DATA_OWNER_ID, id = found.getId());
        // Returns null when the owner is not present in this level.
        return id != 0 && this.level().getEntity(id) instanceof final Player p ? p : null;
    }

    public void setCastYaw(final float yawDeg) {
        this.entityData.set(DATA_YAW, yawDeg);
    }

    public float getCastYaw() { return this.entityData.get(DATA_YAW); }

    public int getAge() { return this.age; }

    /** Unit direction the rupture creeps along (horizontal). */
    public Vec3 direction() {
        final float yaw = this.getCastYaw() * Mth.DEG_TO_RAD;
        // Yaw 0 points along +Z and yaw 90 along -X.
        return new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
    }

    /** Shared head distance used by both carve and shared visuals. */
    public static float headDistance(final float age) {
        // The head starts at TEAR_BEAT and advances 8 blocks per tick, clamped to 0..260. For
        // example, age 76 gives 80, and the full 260 is reached during age 99. Age is a float, so
        // fractional ages give in-between distances.
        return Mth.clamp((age - TEAR_BEAT) * 8.0F, 0.0F, MAX_COLUMNS * COLUMN_SPACING);
    }

    @Override
    public void tick() {
        super.tick();
        ++this.age;
        // The client only draws particles, while carving and damage run on the server. Age still
        // advances on both sides.
        if (this.level().isClientSide) {
            this.spawnAmbientParticles();
            return;
        }
        if (this.age >= LIFETIME) {
            this.discard();
            return;
        }

        if (this.age == CUT_CUE) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                ZaldaLinMod.SOUND_SWORD_SLICE.get(), SoundSource.PLAYERS, 4.0F, 1.0F);
        }
        if (this.age == GRIND_BEAT) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                ZaldaLinMod.SOUND_BASS_IMPACT.get(), SoundSource.PLAYERS, 6.0F, 1.0F);
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                ZaldaLinMod.SOUND_RIFT_RISER.get(), SoundSource.PLAYERS, 2.0F, 0.7F);
        }
        if (this.age == BREATH_CUE) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                ZaldaLinMod.SOUND_AIR_SPELL.get(), SoundSource.PLAYERS, 8.0F, 1.0F);
        }
        if (this.age == TEAR_BEAT) {
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                ZaldaLinMod.SOUND_RIFT_TEAR.get(), SoundSource.PLAYERS, 7.0F, 1.0F);
            this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                ZaldaLinMod.SOUND_EARTH_SPELL_IMPACT.get(), SoundSource.PLAYERS, 8.0F, 1.0F);
            // Burst of lava and flame particles along the full length of the seam as it tears open.
            if (this.level() instanceof final ServerLevel server) {
                final Vec3 dir = this.direction();
                // This covers s = 0, 6, ..., 258, which is 44 points along the full seam length.
                for (int s = 0; s <= MAX_COLUMNS; s += 6) {
                    final double px = this.getX() + dir.x * s;
                    final double pz = this.getZ() + dir.z * s;
                    server.sendParticles(ParticleTypes.LAVA, px, this.getY() + 0.5, pz,
                        5, 1.4, 0.7, 1.4, 0.4);
                    server.sendParticles(ParticleTypes.FLAME, px, this.getY() + 1.0, pz,
                        8, 1.8, 1.2, 1.8, 0.12);
                }
            }
        }

        if (this.level() instanceof final ServerLevel sl) {
            // Carve the swath along the current seam, column by column.
            final int target = (int) RiftEntity.headDistance(this.age);
            // This catches up to the head, up to 8 columns per tick. It stops once BLOCK_CAP
            // blocks are gone, and then no further columns are carved. carvedColumns is saved, so
            // a reloaded rift resumes where it stopped instead of recarving.
            while (this.carvedColumns < target && this.blocksCarved < BLOCK_CAP) {
                this.carveColumn(sl, this.carvedColumns++);
            }

            // Lava + flame at the advancing head of the fissure.
            if (this.age >= TEAR_BEAT && this.carvedColumns < MAX_COLUMNS && this.age % 2 == 0) {
                final Vec3 head = this.position().add(this.direction().scale(this.carvedColumns));
                sl.sendParticles(ParticleTypes.LAVA, head.x, head.y + 0.3, head.z,
                    7, 1.0, 0.5, 1.0, 0.3);
                sl.sendParticles(ParticleTypes.FLAME, head.x, head.y + 1.0, head.z,
                    10, 1.2, 1.0, 1.2, 0.15);
            }
        }

        // This runs every tick until discard, so anything entering the opened seam later is still
        // hit.
        this.cleaveAlongSeam();
    }

    /** One column of the seam at distance {@code step}: a jagged-edged cross-section dug down into a deep gash. */
    private void carveColumn(final ServerLevel level, final int step) {
        // The seed depends only on the entity id and the step, not on the tick, so a column's
        // shape is fixed once carving starts.
        final RandomSource jag = RandomSource.create(this.getId() * 9176L + step * 341873L);
        final Vec3 dir = this.direction();
        final Vec3 side = new Vec3(-dir.z, 0.0, dir.x);
        final Vec3 center = this.position().add(dir.scale(step));
        final int originY = this.getBlockY();
        // Half width is 9 or 10 and depth is 61 to 67 below the origin.
        final int halfW = 9 + jag.nextInt(2);
        final int depth = 61 + jag.nextInt(7);
        for (int w = -halfW; w <= halfW; w++) {
            // Each outermost column is skipped with a 45% chance, which gives the rim its ragged
            // outline.
            if (Math.abs(w) == halfW && jag.nextFloat() < 0.45F) {
                continue; // jagged rim

            }
            final int bx = Mth.floor(center.x + side.x * w);
            final int bz = Mth.floor(center.z + side.z * w);

            // Start at the terrain surface, capped a fixed height above the origin.
            final int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz);
            // Carving never starts more than 14 blocks above the origin.
            final int yTop = Math.min(surface, originY + 14);
            // Edges are shallower so the gash has ragged ridged walls, not a plunging step-cliff
            final int lift = Math.abs(w) >= halfW - 1 ? (4 + jag.nextInt(3)) : jag.nextInt(3);
            // The floor never goes below the world's minimum build height plus 4.
            final int yBottom = Math.max(originY - depth + lift, level.getMinBuildHeight() + 4);

            for (int y = yTop; y >= yBottom; y--) {
                if (this.blocksCarved >= BLOCK_CAP) {
                    return;
                }
                final BlockPos pos = new BlockPos(bx, y, bz);
                final BlockState state = level.getBlockState(pos);
                // Air is skipped, and so is any block with a negative destroy speed, which marks
                // it unbreakable.
                if (state.isAir() || state.getDestroySpeed(level, pos) < 0.0F) {
                    continue;
                }
                // There is no neighbour notification, so surrounding blocks are not re-evaluated
                // for each removed block.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                this.blocksCarved++;
            }
            // Scattered magma on the bed of the gash.
            if (Math.abs(w) < halfW && jag.nextFloat() < 0.35F) {
                // Magma goes one block below the carved floor, never on the rim, and only replaces
                // a non-air, breakable block.
                final BlockPos floor = new BlockPos(bx, yBottom - 1, bz);
                final BlockState floorState = level.getBlockState(floor);
                if (!floorState.isAir() && floorState.getDestroySpeed(level, floor) >= 0.0F) {
                    level.setBlock(floor, Blocks.MAGMA_BLOCK.defaultBlockState(),
                        Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                }
            }
        }
    }

    /**
     * Hits whatever stands in the opened part of the seam, once per entity: heavy damage, fire, and a
     * shove off to the side of the seam.
     */
    private void cleaveAlongSeam() {
        final float head = RiftEntity.headDistance(this.age);
        // Nothing has opened before TEAR_BEAT, so the head is 0.
        if (head <= 0.5F) {
            return;
        }
        final Vec3 origin = this.position();
        final Vec3 dir = this.direction();
        final Vec3 side = new Vec3(-dir.z, 0.0, dir.x);
        final Vec3 end = origin.add(dir.scale(head));
        // This is a coarse box: the seam widened by the half width plus 1, 8 blocks up and 64
        // down. The exact along/lateral test follows.
        final AABB corridor = new AABB(origin, end).inflate(CLEAVE_HALF_WIDTH + 1.0, 0.0, CLEAVE_HALF_WIDTH + 1.0)
            .expandTowards(0.0, 8.0, 0.0).expandTowards(0.0, -64.0, 0.0);
        final DamageSource src = this.damageSources().indirectMagic(this, this.getOwnerPlayer());
        for (final LivingEntity victim : this.level().getEntitiesOfClass(LivingEntity.class, corridor, this::canHit)) {
            final Vec3 rel = victim.position().subtract(origin);
            final double along = rel.x * dir.x + rel.z * dir.z;
            final double lat = rel.x * side.x + rel.z * side.z;
            // Only victims with along between -1 and head and lateral distance within 13 count.
            // The range is checked before the id is recorded, so an entity outside it can still be
            // hit later. cleaved.add returns false on a repeat, so each entity id is hit once.
            if (along < -1.0 || along > head || Math.abs(lat) > CLEAVE_HALF_WIDTH || !this.cleaved.add(victim.getId())) {
                continue;
            }
            // One slash: heavy damage, fire, and a hard shove off to the side.
            victim.invulnerableTime = 0;
            victim.hurt(src, 1000.0F);
            victim.setRemainingFireTicks(200);
            // The shove goes away from the seam's centre line, and a victim exactly on it goes to
            // the positive side.
            final double sign = lat >= 0.0 ? 1.0 : -1.0;
            victim.setDeltaMovement(side.x * sign * 2.4 + dir.x * 0.3, 1.3, side.z * sign * 2.4 + dir.z * 0.3);
            // Marking the victim makes the server send the new velocity to the client.
            victim.hurtMarked = true;
            if (this.level() instanceof final ServerLevel server) {
                final Vec3 c = victim.position().add(0.0, victim.getBbHeight() * 0.5, 0.0);
                server.sendParticles(ParticleTypes.SWEEP_ATTACK, c.x, c.y, c.z, 2, 0.2, 0.2, 0.2, 0.0);
                server.sendParticles(ParticleTypes.CRIT, c.x, c.y, c.z, 24, 0.4, 0.5, 0.4, 0.35);
            }
        }
    }

    /** The rift hits everything caught under the seam except the caster and his allies. */
    private boolean canHit(final LivingEntity entity) {
        if (entity.isSpectator() || !entity.isAlive()) {
            return false;
        }
        if (this.ownerId != null && this.ownerId.equals(entity.getUUID())) {
            return false;
        }
        final Player owner = this.getOwnerPlayer();
        return owner == null || !entity.isAlliedTo(owner);
    }

    private void spawnAmbientParticles() {
        final float head = RiftEntity.headDistance(this.age);
        if (head <= 1.0F) {
            return;
        }
        final Vec3 dir = this.direction();
        // More particles while it opens, thinning out over time.
        final float settle = Mth.clamp(1.0F - (this.age - TEAR_BEAT - 20) / 200.0F, 0.25F, 1.0F);
        final int count = 1 + (int) (4.0F * settle);
        for (int i = 0; i < count; ++i) {
            // Walk the whole seam from the cast point to the advancing head
            final double s = this.random.nextDouble() * head;
            final double lateral = (this.random.nextDouble() - 0.5) * 3.0;
            final double px = this.getX() + dir.x * s - dir.z * lateral;
            final double pz = this.getZ() + dir.z * s + dir.x * lateral;
            final double py = this.getY() + this.random.nextDouble() * 1.5;
            final float roll = this.random.nextFloat();

            if (roll < 0.35F) {
                this.level().addParticle(ParticleTypes.FLAME,
                    px, py, pz, 0.0, 0.04, 0.0);

            } else if (roll < 0.7F) {
                this.level().addParticle(ParticleTypes.LAVA,
                    px, py - 1.0, pz, 0.0, 0.05, 0.0);

            } else {
                this.level().addParticle(ParticleTypes.END_ROD,
                    px, py, pz, 0.0, 0.12, 0.0);
            }
        }
    }

    @Override
    public boolean shouldRenderAtSqrDistance(final double distance) {
        // The rift renders up to 512 blocks away.
        return distance < 512.0 * 512.0;
    }

    @Override
    public boolean hurt(
        final DamageSource source,
        final float amount) {
        return false; // the rift is an event, not a structure
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        builder.define(DATA_OWNER_ID, 0);
        builder.define(DATA_YAW, 0.0F);
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag tag) {
        // The cleaved set is not stored, so it starts empty after loading.
        this.age = tag.getInt("Age");
        this.carvedColumns = tag.getInt("Carved");
        this.blocksCarved = tag.getInt("Blocks");
        this.entityData.set(DATA_YAW, tag.getFloat("CastYaw"));

        if (tag.hasUUID("Owner")) {
            this.ownerId = tag.getUUID("Owner");
        }
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag tag) {
        tag.putInt("Age", this.age);
        tag.putInt("Carved", this.carvedColumns);
        tag.putInt("Blocks", this.blocksCarved);
        tag.putFloat("CastYaw", this.getCastYaw());

        if (this.ownerId != null) {
            tag.putUUID("Owner", this.ownerId);
        }
    }
}
