// Stand-in for Minecraft's Level: a flat world of blocks, the entities in it, its time, and what it emits. Not the game's code.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * A flat world: bedrock at the minimum build height, stone up to y = 63, air from y = 64; changed blocks are kept in
 * a map. Entities are kept by id; {@link #tick()} advances time and ticks each entity. Particles, sounds, entity
 * events and block changes go to the level's {@link Listener}s (the client side hooks in there) and are recorded
 * as {@link Emission}s until taken.
 */
public abstract class Level implements BlockGetter {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final int GROUND_TOP = 63;
    private static final int MAX_RECORDED = 10_000;
    /** The overworld's key: the one dimension here. */
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.withDefaultNamespace("overworld"));

    /** True for the client's level. */
    public final boolean isClientSide;
    /** The level's random source. */
    public final RandomSource random = RandomSource.create();

    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final Map<Long, BlockState> changedBlocks = new HashMap<>();
    private final Map<Long, Integer> changedColumnTops = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Deque<Emission> emissions = new ArrayDeque<>();
    private long gameTime;
    private long dayTime;

    /** A level on the given side, reading registries (enchantments, damage types) from {@code registryAccess}. */
    protected Level(boolean isClientSide, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.damageSources = new DamageSources(registryAccess);
    }

    // ---- registries, server, damage ----

    /** The registries this level sees. */
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The damage sources of this level. */
    public DamageSources damageSources() {
        return damageSources;
    }

    /** The server running this level; null on the client. */
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    /** The dimension this level is: the overworld, the only one here. */
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    /** Whether {@code player} may change the block at {@code pos}: this flat world has no spawn protection or border. */
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    // ---- time ----

    /** Ticks since the level started. */
    public long getGameTime() {
        return gameTime;
    }

    /** The time of day in ticks (24000 a day; 6000 noon, 18000 midnight); keeps counting past one day. */
    public long getDayTime() {
        return dayTime;
    }

    /** Sets the time of day. */
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** The sun's progress through the day, 0..1, with 0 at noon (6000) and 0.5 at midnight (18000). */
    public float getTimeOfDay(float partialTick) {
        // This is a straight linear fraction; the game eases it with a cosine, so values between
        // noon and midnight differ, though 0 at noon and 0.5 at midnight agree.
        double days = (dayTime + partialTick - 6000.0) / 24000.0;
        return (float) (days - Math.floor(days));
    }

    // ---- blocks ----

    /** The lowest y that holds blocks (the bedrock layer). */
    public int getMinBuildHeight() {
        return MIN_Y;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState changed = changedBlocks.get(pos.asLong());
        return changed != null ? changed : generated(pos.getY());
    }

    private static BlockState generated(int y) {
        if (y == MIN_Y) {
            return Blocks.BEDROCK.defaultBlockState();
        }
        return y > MIN_Y && y <= GROUND_TOP ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /** Places {@code state} at {@code pos}; with {@link Block#UPDATE_CLIENTS} in {@code flags} the listeners hear of it. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        long key = pos.asLong();
        if (state == generated(pos.getY())) {
            changedBlocks.remove(key);
        } else {
            changedBlocks.put(key, state);
        }
        changedColumnTops.merge(columnKey(pos.getX(), pos.getZ()), pos.getY(), Math::max);
        // Only UPDATE_CLIENTS is read; the other flags are ignored, whereas the game also updates
        // neighbours and their shapes as the flags ask.
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            BlockPos fixed = pos.immutable();
            listeners.forEach(l -> l.blockChanged(fixed, state));
        }
        return true;
    }

    /** Places {@code state} at {@code pos}, telling neighbours and clients. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Breaks the block at {@code pos} into air; false if there was only air. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    /** Breaks the block at {@code pos} into air, for {@code breaker}; no drops exist here. False if there was air. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        if (getBlockState(pos).isAir()) {
            return false;
        }
        // dropBlock and breaker are ignored here; the game drops the block's loot when asked and
        // shows its break particles and sound.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** The y just above the highest non-air block of column (x, z). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every type counts any non-air block, unlike the game,
        // where types such as MOTION_BLOCKING skip some blocks.
        int top = Math.max(changedColumnTops.getOrDefault(columnKey(x, z), MIN_Y), GROUND_TOP);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = top; y >= MIN_Y; y--) {
            if (!getBlockState(pos.set(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    /** {@code pos} moved to the column's height (the first air above the surface). */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /**
     * Follows the ray block by block from its start; answers a BLOCK hit on the face it entered the first solid
     * block through (inside = true if it starts in one), or a MISS at its end.
     */
    public BlockHitResult clip(ClipContext context) {
        // Every non-air block counts as a full cube, and the context's block and fluid modes are
        // ignored; the game clips against each block's actual shape.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z));
        if (!getBlockState(pos).isAir()) {
            return new BlockHitResult(from, nearest(-dx, -dy, -dz), pos.immutable(), true);
        }
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tMaxX = firstCrossing(from.x, pos.getX(), stepX, tDeltaX);
        double tMaxY = firstCrossing(from.y, pos.getY(), stepY, tDeltaY);
        double tMaxZ = firstCrossing(from.z, pos.getZ(), stepZ, tDeltaZ);
        while (true) {
            double t;
            Direction face;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                pos.move(stepX, 0, 0);
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                pos.move(0, stepY, 0);
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                pos.move(0, 0, stepZ);
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) {
                return BlockHitResult.miss(to, nearest(dx, dy, dz), BlockPos.containing(to));
            }
            if (!getBlockState(pos).isAir()) {
                Vec3 at = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
                return new BlockHitResult(at, face, pos.immutable(), false);
            }
        }
    }

    private static double firstCrossing(double start, int cell, int step, double tDelta) {
        if (step == 0) {
            return Double.MAX_VALUE;
        }
        double distance = step > 0 ? cell + 1 - start : start - cell;
        return distance * tDelta;
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x);
        double ay = Math.abs(y);
        double az = Math.abs(z);
        if (ax >= ay && ax >= az) {
            return x >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return y >= 0 ? Direction.UP : Direction.DOWN;
        }
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- entities ----

    /** Adds {@code entity} to the level under its id. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.put(entity.getId(), entity);
        return true;
    }

    /** The entity with id {@code id}, or null if there is none or it was removed. */
    @Nullable
    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** Every entity still in the level, in the order they were added. */
    public List<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>(entities.size());
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved()) {
                all.add(entity);
            }
        }
        return all;
    }

    /** The entities other than {@code except} whose bounding box touches {@code area} and that pass {@code filter}. */
    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(area) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** The non-spectator entities of class {@code type} whose bounding box touches {@code area}. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> !entity.isSpectator());
    }

    /** The entities of class {@code type} whose bounding box touches {@code area} and that pass {@code filter}. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    /** The players in this level. */
    public List<? extends Player> players() {
        return getEntitiesOfClassAnywhere(Player.class);
    }

    /** Every entity of class {@code type} in the level, wherever it is. */
    protected <T extends Entity> List<T> getEntitiesOfClassAnywhere(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** The player with this UUID, or null. */
    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** The nearest non-spectator player within {@code distance} of {@code entity} (any distance if negative), or null. */
    @Nullable
    public Player getNearestPlayer(Entity entity, double distance) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players()) {
            if (player.isSpectator()) {
                continue;
            }
            double ddx = player.getX() - entity.getX();
            double ddy = player.getY() - entity.getY();
            double ddz = player.getZ() - entity.getZ();
            double d = ddx * ddx + ddy * ddy + ddz * ddz;
            if (d <= best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    /** One level tick: time advances, each entity ticks, removed entities leave. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) {
                tickEntity(entity);
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    /** Stores the entity's old position and rotation, then ticks it between EntityTickEvent.Pre and Post on the game bus; a cancelled Pre skips the tick. */
    public void tickEntity(Entity entity) {
        entity.setOldPosAndRot();
        if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            return;
        }
        entity.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
    }

    // ---- explosions ----

    /** Explodes at (x, y, z): living entities within twice {@code radius} are hurt, less with distance, and pushed away. */
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius,
            ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        explosion.explode();
        return explosion;
    }

    /** What an explosion does to blocks. */
    public enum ExplosionInteraction {
        /** It breaks no blocks. */
        NONE
    }

    // ---- what the level emits ----

    /** Adds a listener that hears this level's particles, sounds, entity events and block changes. */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Plays a sound at (x, y, z) for everyone but {@code except}. */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        record(new Emission(Emission.Kind.SOUND, sound, x, y, z, 1));
        listeners.forEach(l -> l.sound(except, x, y, z, sound, source, volume, pitch));
    }

    /** Shows one particle here on this side, moving at (vx, vy, vz). */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
        // In the game a server level's addParticle shows nothing, but here it records the particle
        // and tells the listeners on either side.
        record(new Emission(Emission.Kind.LOCAL_PARTICLE, particle, x, y, z, 1));
        listeners.forEach(l -> l.particle(particle, false, x, y, z, 1, vx, vy, vz, 0.0));
    }

    /** Sends {@code count} particles spread by (dx, dy, dz) at {@code speed} to the watchers. */
    protected void emitParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed) {
        record(new Emission(Emission.Kind.PARTICLE, particle, x, y, z, count));
        listeners.forEach(l -> l.particle(particle, true, x, y, z, count, dx, dy, dz, speed));
    }

    /** Tells the watchers that {@code entity} had event {@code event} (e.g. 2: hurt, 3: death). */
    public void broadcastEntityEvent(Entity entity, byte event) {
        record(new Emission(Emission.Kind.ENTITY_EVENT, entity, entity.getX(), entity.getY(), entity.getZ(), event));
        listeners.forEach(l -> l.entityEvent(entity, event));
    }

    private void record(Emission emission) {
        if (emissions.size() >= MAX_RECORDED) {
            emissions.removeFirst();
        }
        emissions.addLast(emission);
    }

    /** Hears what a level emits; every method does nothing unless overridden. */
    public interface Listener {
        /** Particles: sendParticles ({@code fromServer}; count spread by dx/dy/dz) or one addParticle (velocity dx/dy/dz). */
        default void particle(ParticleOptions particle, boolean fromServer, double x, double y, double z, int count,
                double dx, double dy, double dz, double speed) {
        }

        /** A sound played at (x, y, z) for everyone but {@code except}. */
        default void sound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                float volume, float pitch) {
        }

        /** An entity event, such as the hurt animation (2). */
        default void entityEvent(Entity entity, byte event) {
        }

        /** A block set with UPDATE_CLIENTS. */
        default void blockChanged(BlockPos pos, BlockState state) {
        }
    }

    /**
     * One recorded emission: its kind, what was emitted (the ParticleOptions, SoundEvent or Entity), where, and a
     * number (particle count, 1 for a sound, the event id for an entity event).
     */
    public record Emission(Kind kind, Object subject, double x, double y, double z, int count) {
        /** The kinds of emission. */
        public enum Kind {
            /** ServerLevel.sendParticles. */
            PARTICLE,
            /** Level.addParticle. */
            LOCAL_PARTICLE,
            /** Level.playSound. */
            SOUND,
            /** Level.broadcastEntityEvent. */
            ENTITY_EVENT
        }
    }
}
