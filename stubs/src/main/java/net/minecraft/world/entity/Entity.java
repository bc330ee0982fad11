// Stand-in for Minecraft's Entity: position, motion, rotation, box, synched data, saving and removal. Not the game's code.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Anything in the world that is not a block. Ids come from a global counter; each tick stores the old
 * position and rotation, burns down fire ticks and, unless {@link #noPhysics}, applies gravity and the
 * delta movement, landing on the first non-air block below.
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /** Bit flags: 1 sneaking, 3 sprinting, 5 invisible. */
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID =
            SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final int FLAG_SHIFT_KEY_DOWN = 1;
    private static final int FLAG_SPRINTING = 3;
    private static final int FLAG_INVISIBLE = 5;

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    /** This entity's random source. */
    protected final RandomSource random = RandomSource.create();
    /** The synched values, built in the constructor from {@link #defineSynchedData}. */
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = new BlockPos(0, 0, 0);
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private int remainingFireTicks;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;

    /** Position at the start of the current tick (for interpolation). */
    public double xo;
    /** Position at the start of the current tick (for interpolation). */
    public double yo;
    /** Position at the start of the current tick (for interpolation). */
    public double zo;
    /** Yaw at the start of the current tick. */
    public float yRotO;
    /** Pitch at the start of the current tick. */
    public float xRotO;
    /** When true the entity does not move by its delta movement (nor fall). */
    public boolean noPhysics;
    /** When true renderers draw it even if its box is off screen. */
    public boolean noCulling;
    /** Set when its motion changed from outside and must be sent to clients. */
    public boolean hurtMarked;
    /** Distance fallen since last on the ground. */
    public float fallDistance;
    /** Ticks this entity has lived. */
    public int tickCount;
    /** Ticks during which further hits are reduced (living entities). */
    public int invulnerableTime;

    /** Makes an entity of {@code type} in {@code level} at the origin; its synched data is defined here. */
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0.0, 0.0, 0.0);
        this.refreshDimensions();
    }

    /** Defines this class's synched values and their initial values. */
    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    /** Reads subclass state saved by {@link #addAdditionalSaveData}. */
    protected abstract void readAdditionalSaveData(CompoundTag tag);

    /** Writes subclass state. */
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /** Called after a synched value changed (on either side); subclasses react to their keys. */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        // the base entity has nothing that depends on a synched value
    }

    // ---- identity ----

    /** The entity type. */
    public EntityType<?> getType() {
        return this.type;
    }

    /** The numeric id (unique in this process). */
    public int getId() {
        return this.id;
    }

    /** Sets the numeric id (the client copy takes its server entity's id). */
    public void setId(int id) {
        this.id = id;
    }

    /** The UUID. */
    public UUID getUUID() {
        return this.uuid;
    }

    /** Sets the UUID. */
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** The level the entity is in. */
    public Level level() {
        return this.level;
    }

    /** The synched values. */
    public SynchedEntityData getEntityData() {
        return this.entityData;
    }

    /** This entity's random source. */
    public RandomSource getRandom() {
        return this.random;
    }

    /** The level's damage sources. */
    public DamageSources damageSources() {
        return this.level.damageSources();
    }

    /** The display name: the type's name. */
    public Component getName() {
        return this.type.getDescription();
    }

    /** Extra data that mods keep on the entity; saved with it. */
    public CompoundTag getPersistentData() {
        if (this.persistentData == null) {
            this.persistentData = new CompoundTag();
        }
        return this.persistentData;
    }

    // ---- position and motion ----

    /** The position (bottom centre). */
    public Vec3 position() {
        return this.position;
    }

    /** X coordinate. */
    public double getX() {
        return this.position.x;
    }

    /** Y coordinate of the feet. */
    public double getY() {
        return this.position.y;
    }

    /** Z coordinate. */
    public double getZ() {
        return this.position.z;
    }

    /** Y coordinate of the eyes. */
    public double getEyeY() {
        return this.position.y + this.dimensions.eyeHeight();
    }

    /** The block the position is in. */
    public BlockPos blockPosition() {
        return this.blockPosition;
    }

    /** The Y coordinate of the block the position is in. */
    public int getBlockY() {
        return this.blockPosition.getY();
    }

    /** The position interpolated between the last tick and this one. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(lerp(partialTick, this.xo, getX()), lerp(partialTick, this.yo, getY()),
                lerp(partialTick, this.zo, getZ()));
    }

    /** Moves the entity (and its box) to (x, y, z). */
    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = this.dimensions.makeBoundingBox(x, y, z);
    }

    /** Moves the entity to {@code pos}. */
    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** Places the entity with a rotation, without interpolation from the old position. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = getYRot();
        this.xRotO = getXRot();
    }

    /** Teleports the entity to (x, y, z), keeping its rotation. */
    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, getYRot(), getXRot());
    }

    /** Motion per tick. */
    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    /** Sets the motion per tick. */
    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** Sets the motion per tick. */
    public void setDeltaMovement(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    /** Adds to the motion. */
    public void push(double x, double y, double z) {
        this.deltaMovement = this.deltaMovement.add(x, y, z);
    }

    /** Pushes this entity away from {@code other} when they overlap. */
    public void push(Entity other) {
        double dx = getX() - other.getX();
        double dz = getZ() - other.getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            d = Math.sqrt(d);
            double f = Math.min(1.0, 1.0 / d) * 0.05;
            push(dx / d * f, 0.0, dz / d * f);
        }
    }

    /** True if standing on a block. */
    public boolean onGround() {
        return this.onGround;
    }

    /** Switches gravity off or on. */
    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** Downward acceleration per tick when gravity is on; 0 for things that hang. */
    protected double getDefaultGravity() {
        return 0.0;
    }

    // ---- rotation ----

    /** Yaw in degrees (0 = south, 90 = west). */
    public float getYRot() {
        return this.yRot;
    }

    /** Sets the yaw. */
    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    /** Pitch in degrees (positive looks down). */
    public float getXRot() {
        return this.xRot;
    }

    /** Sets the pitch, clamped to [-90, 90]. */
    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
        }
    }

    /** The eye position. */
    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    /** The eye position interpolated within the tick. */
    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0.0, this.dimensions.eyeHeight(), 0.0);
    }

    /** Unit vector of where the entity looks. */
    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    /** Unit vector of where the entity looks, interpolated within the tick. */
    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(lerp(partialTick, this.xRotO, getXRot()), lerp(partialTick, this.yRotO, getYRot()));
    }

    /** Unit vector for a pitch and a yaw in degrees. */
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    /** The first block hit along the view ray within {@code distance} (a MISS result if none); the flat world has no fluids. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 to = from.add(getViewVector(partialTick).scale(distance));
        return this.level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
    }

    // ---- distances ----

    /** Distance between positions. */
    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    /** Squared distance between positions. */
    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    /** Squared distance from the position to {@code pos}. */
    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    /** Squared distance from the position to (x, y, z). */
    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- size ----

    /** The collision box. */
    public AABB getBoundingBox() {
        return this.bb;
    }

    /** The box used for frustum culling. */
    public AABB getBoundingBoxForCulling() {
        return getBoundingBox();
    }

    /** Current width. */
    public float getBbWidth() {
        return this.dimensions.width();
    }

    /** Current height. */
    public float getBbHeight() {
        return this.dimensions.height();
    }

    /** The size for a pose: by default the type's size. */
    public EntityDimensions getDimensions(Pose pose) {
        return this.type.getDimensions();
    }

    /** The current pose. */
    public Pose getPose() {
        return this.pose;
    }

    /** Sets the pose and refits the box. */
    public void setPose(Pose pose) {
        if (this.pose != pose) {
            this.pose = pose;
            refreshDimensions();
        }
    }

    /** Recomputes the size from {@link #getDimensions} and refits the box around the position. */
    public void refreshDimensions() {
        this.dimensions = getDimensions(getPose());
        this.bb = this.dimensions.makeBoundingBox(getX(), getY(), getZ());
    }

    /** Whether a renderer this far away (squared) draws it: within 64 box sizes. */
    public boolean shouldRenderAtSqrDistance(double distanceSqr) {
        double size = (getBbWidth() * 2.0 + getBbHeight()) / 3.0;
        double max = size * 64.0;
        return distanceSqr < max * max;
    }

    /** Whether players can target it with the crosshair. */
    public boolean isPickable() {
        return false;
    }

    /** Whether other entities push it. */
    public boolean isPushable() {
        return false;
    }

    // ---- flags ----

    /** Reads bit {@code flag} of the shared flags. */
    protected boolean getSharedFlag(int flag) {
        return (this.entityData.get(DATA_SHARED_FLAGS_ID) & (1 << flag)) != 0;
    }

    /** Sets bit {@code flag} of the shared flags. */
    protected void setSharedFlag(int flag, boolean set) {
        byte flags = this.entityData.get(DATA_SHARED_FLAGS_ID);
        this.entityData.set(DATA_SHARED_FLAGS_ID, (byte) (set ? flags | (1 << flag) : flags & ~(1 << flag)));
    }

    /** True if invisible (a synched flag). */
    public boolean isInvisible() {
        return getSharedFlag(FLAG_INVISIBLE);
    }

    /** Makes it invisible or visible. */
    public void setInvisible(boolean invisible) {
        setSharedFlag(FLAG_INVISIBLE, invisible);
    }

    /** Starts or stops sprinting. */
    public void setSprinting(boolean sprinting) {
        setSharedFlag(FLAG_SPRINTING, sprinting);
    }

    /** True while the sneak key is held. */
    public boolean isShiftKeyDown() {
        return getSharedFlag(FLAG_SHIFT_KEY_DOWN);
    }

    /** Holds or releases the sneak key. */
    public void setShiftKeyDown(boolean down) {
        setSharedFlag(FLAG_SHIFT_KEY_DOWN, down);
    }

    /** False: only players in spectator mode are spectators, and there is no such mode here. */
    public boolean isSpectator() {
        return false;
    }

    /** Whether {@code other} is on this entity's team; there are no scoreboard teams in this stand-in, so never. */
    public boolean isAlliedTo(Entity other) {
        return false;
    }

    // ---- fire ----

    /** Sets the ticks left burning. */
    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    /** The ticks left burning. */
    public int getRemainingFireTicks() {
        return this.remainingFireTicks;
    }

    /** True if its type is immune to fire. */
    public boolean fireImmune() {
        return this.type.fireImmune();
    }

    // ---- interaction and damage ----

    /** A player's use on this entity; the base entity does nothing. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Damage: a plain entity takes none (returns false) but notes the hit. */
    public boolean hurt(DamageSource source, float amount) {
        if (!isInvulnerableTo(source)) {
            this.hurtMarked = true;
        }
        return false;
    }

    /** True if the entity ignores damage that does not bypass invulnerability. */
    public boolean isInvulnerable() {
        return this.invulnerable;
    }

    /** True if {@code source} cannot hurt this entity. */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || (this.invulnerable && !source.bypassesInvulnerability());
    }

    /** Handles an event sent with Level.broadcastEntityEvent (on the client); the base entity has none. */
    public void handleEntityEvent(byte event) {
        // no events for the base entity
    }

    /** Drops {@code stack} as an item entity at the feet; returns it, or null for an empty stack or on the client. */
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || this.level.isClientSide) {
            return null;
        }
        ItemEntity item = new ItemEntity(this.level, getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        this.level.addFreshEntity(item);
        return item;
    }

    // ---- removal ----

    /** Removes the entity for good (not killed). */
    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** Kills a plain entity: it is removed. */
    public void kill() {
        remove(RemovalReason.KILLED);
    }

    /** Marks the entity removed; the level drops it. */
    public void remove(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
    }

    /** True once removed. */
    public boolean isRemoved() {
        return this.removalReason != null;
    }

    /** True while not removed. */
    public boolean isAlive() {
        return !isRemoved();
    }

    // ---- ticking ----

    /** One tick: {@link #baseTick()}, then motion unless {@link #noPhysics}. */
    public void tick() {
        baseTick();
        if (!this.noPhysics) {
            applyMotion();
        }
    }

    /** Stores the position and rotation as the old ones (what rendering interpolates from); the level does it before each tick. */
    public void setOldPosAndRot() {
        this.xo = getX();
        this.yo = getY();
        this.zo = getZ();
        this.yRotO = getYRot();
        this.xRotO = getXRot();
    }

    /** Counts the tick and burns. */
    public void baseTick() {
        this.tickCount++;
        if (this.remainingFireTicks > 0) {
            if (fireImmune()) {
                setRemainingFireTicks(Math.max(0, this.remainingFireTicks - 4));
            } else {
                if (this.remainingFireTicks % 20 == 0 && !this.level.isClientSide) {
                    hurt(damageSources().onFire(), 1.0F);
                }
                setRemainingFireTicks(this.remainingFireTicks - 1);
            }
        }
    }

    /** Gravity, then the move; a downward move stops on top of the first non-air block it meets; then drag. */
    private void applyMotion() {
        Vec3 v = this.deltaMovement;
        if (!this.noGravity) {
            v = v.add(0.0, -getDefaultGravity(), 0.0);
        }
        double nx = getX() + v.x;
        double ny = getY() + v.y;
        double nz = getZ() + v.z;
        boolean landed = false;
        if (v.y <= 0.0) {
            int from = (int) Math.floor(getY());
            int to = (int) Math.floor(ny - (v.y == 0.0 ? 1.0E-3 : 0.0));
            for (int by = from; by >= to; by--) {
                if (!this.level.getBlockState(BlockPos.containing(nx, by, nz)).isAir()) {
                    landed = true;
                    ny = Math.max(ny, by + 1.0);
                    break;
                }
            }
        }
        if (landed) {
            v = new Vec3(v.x, 0.0, v.z);
            this.fallDistance = 0.0F;
        } else if (v.y < 0.0) {
            this.fallDistance -= (float) v.y;
        }
        this.onGround = landed;
        setPos(nx, ny, nz);
        double drag = landed ? 0.546 : 0.91;
        this.deltaMovement = new Vec3(v.x * drag, v.y * 0.98, v.z * drag);
    }

    // ---- saving ----

    /** Writes the entity's state (position, motion, rotation, flags, persistent data, subclass data) into {@code tag}. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putDouble("MotionX", this.deltaMovement.x);
        tag.putDouble("MotionY", this.deltaMovement.y);
        tag.putDouble("MotionZ", this.deltaMovement.z);
        tag.putFloat("Yaw", getYRot());
        tag.putFloat("Pitch", getXRot());
        tag.putFloat("FallDistance", this.fallDistance);
        tag.putInt("Fire", this.remainingFireTicks);
        tag.putBoolean("OnGround", this.onGround);
        tag.putBoolean("Invulnerable", this.invulnerable);
        tag.putBoolean("NoGravity", this.noGravity);
        tag.putUUID("UUID", this.uuid);
        if (this.persistentData != null) {
            tag.put("NeoForgeData", this.persistentData.copy());
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads back what {@link #saveWithoutId} wrote. */
    public void load(CompoundTag tag) {
        moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        this.fallDistance = tag.getFloat("FallDistance");
        setRemainingFireTicks(tag.getInt("Fire"));
        this.onGround = tag.getBoolean("OnGround");
        this.invulnerable = tag.getBoolean("Invulnerable");
        this.noGravity = tag.getBoolean("NoGravity");
        if (tag.hasUUID("UUID")) {
            this.uuid = tag.getUUID("UUID");
        }
        if (tag.contains("NeoForgeData")) {
            this.persistentData = tag.getCompound("NeoForgeData").copy();
        }
        readAdditionalSaveData(tag);
    }

    private static double lerp(float delta, double from, double to) {
        return from + delta * (to - from);
    }

    private static float lerp(float delta, float from, float to) {
        return from + delta * (to - from);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + this.id
                + String.format(", x=%.2f, y=%.2f, z=%.2f]", getX(), getY(), getZ());
    }

    /** Why an entity left the world. */
    public enum RemovalReason {
        /** It died or was killed. */
        KILLED,
        /** It was removed by its own logic. */
        DISCARDED
    }
}
