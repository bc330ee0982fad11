package com.zaldalin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** The placed frame: a real entity showing a scaled copy of another entity type,
 *  with no physics or AI of its own. Any player hit removes it; apply a spawn egg
 *  to re-skin it. */
public class EntityDisplayEntity extends Entity {

    /**
     * Synced so the client can draw and size the frame. TYPE_ID holds a registry id string such as
     * "namespace:path", and empty means no type has been chosen.
     */
    private static final EntityDataAccessor<String> TYPE_ID =
            SynchedEntityData.defineId(EntityDisplayEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.defineId(EntityDisplayEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> YAW =
            SynchedEntityData.defineId(EntityDisplayEntity.class, EntityDataSerializers.FLOAT);

    /** Each empty-hand right-click grows or shrinks the scale by a quarter,
     *  clamped to this range. */
    public static final float MIN_SCALE = 0.1f;
    public static final float MAX_SCALE = 20f;

    public EntityDisplayEntity(EntityType<?> type, Level level) {
        super(type, level);
        // No collision with blocks; with tick() left empty, the frame never moves on its own.
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TYPE_ID, "");
        builder.define(SCALE, 1.0f);
        builder.define(YAW, 0f);
    }

    /** Empty string means "no type chosen yet". */
    public String getDisplayedTypeId() {
        return entityData.get(TYPE_ID);
    }

    public void setDisplayedTypeId(String id) {
        entityData.set(TYPE_ID, id == null ? "" : id);
        refreshDimensions(); // hitbox should track whatever it's displaying
    }

    /** Convenience for server-side code that already holds a live type reference —
     *  normalizes it to the same registry-id string {@link #setDisplayedTypeId} expects. */
    public void setDisplayedType(EntityType<?> type) {
        // getKey gives the registry name, so this stores the same string that save data and the
        // client parse back.
        setDisplayedTypeId(EntityType.getKey(type).toString());
    }

    public float getDisplayScale() {
        return entityData.get(SCALE);
    }

    /** Clamps to {@link #MIN_SCALE}–{@link #MAX_SCALE}. */
    public void setDisplayScale(float scale) {
        entityData.set(SCALE, Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)));
        refreshDimensions(); // hitbox follows the new scale
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        // Derived from the displayed type's size times the scale, falling back to
        // default dimensions while nothing has been chosen to display yet.
        float scale = getDisplayScale();
        // Fallback box used when no type is set, the id fails to parse, or the id is not
        // registered.
        float width = 0.6f;
        float height = 0.9f;
        String id = getDisplayedTypeId();
        if (id != null && !id.isEmpty()) {
            ResourceLocation rl = ResourceLocation.tryParse(id);
            EntityType<?> type = rl == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(rl).orElse(null);
            if (type != null) {
                width = type.getWidth();
                height = type.getHeight();
            }
        }
        // Floors keep a clickable box at tiny scales. For example, a 0.6×1.8 type at scale 0.1 is
        // 0.06×0.18, floored to 0.4×0.5; at scale 2 it is 1.2×3.6.
        return EntityDimensions.scalable(Math.max(0.4f, width * scale), Math.max(0.5f, height * scale));
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        // A resize or re-skin changes the visual size; recompute the hitbox on the
        // client too, so picking matches what's drawn.
        if (SCALE.equals(key) || TYPE_ID.equals(key)) {
            refreshDimensions();
        }
        // Let the base class handle its own keys after the hitbox is refreshed.
        super.onSyncedDataUpdated(key);
    }

    /** Synced display rotation of the shown model. */
    public float getDisplayYaw() {
        return entityData.get(YAW);
    }

    public void setDisplayYaw(float yaw) {
        // Stored as given, without wrapping to a fixed range.
        entityData.set(YAW, yaw);
        // Keep the real rotation in sync too, for anything that reads getYRot() directly
        this.setYRot(yaw);
    }

    // --- interaction ---

    // A spawn egg re-skins the frame; an empty hand resizes it.
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (held.getItem() instanceof SpawnEggItem egg) {
            if (!level().isClientSide) {
                EntityType<?> type = egg.getType(held);
                // A frame can't display another frame
                if (type != null && type != ZaldaLinMod.ENTITY_DISPLAY.get()) {
                    setDisplayedType(type);
                }
            }
            // Both sides report success so the hand swings, but only the server changes the type.
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        if (held.isEmpty()) {
            // Empty hand grows the frame by a quarter per click (capped); sneaking shrinks it instead.
            if (!level().isClientSide) {
                float s = getDisplayScale();
                // Example: 1.0 grows to 1.25, then 1.5625. Sixteen times 1.25 is 20, already at
                // the cap. 0.1 divided by 1.25 is 0.08, clamped back up to 0.1, so near the bounds
                // a grow and a shrink do not cancel out.
                if (player.isShiftKeyDown()) setDisplayScale(s / 1.25f);
                else                         setDisplayScale(s * 1.25f);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Any other held item falls through to its normal use.
        return InteractionResult.PASS;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The client claims the hit but does nothing; only the server removes the frame.
        if (level().isClientSide) return true;
        // A frame already discarded this tick neither drops a second item nor counts the hit.
        if (isRemoved()) return false;
        // A player hit removes the frame; outside Creative the frame item is dropped.
        // Any other damage source is ignored.
        if (source.getEntity() instanceof Player player) {
            if (!player.isCreative()) {
                spawnAtLocation(new ItemStack(ZaldaLinMod.ENTITY_FRAME.get()));
            }
            discard();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPickable() {
        // Once removed, it can no longer be targeted by clicks.
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void tick() {
        // Deliberately no super.tick(): the frame stays pinned exactly where it was placed.
    }

    // --- persistence ---

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A missing DisplayType reads as an empty string, meaning no type. Scale and yaw go
        // through their setters, so a stored scale is clamped again and yRot is restored.
        setDisplayedTypeId(tag.getString("DisplayType"));
        if (tag.contains("Scale")) setDisplayScale(tag.getFloat("Scale"));
        if (tag.contains("DisplayYaw")) setDisplayYaw(tag.getFloat("DisplayYaw"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // These keys must match the ones read in readAdditionalSaveData.
        tag.putString("DisplayType", getDisplayedTypeId());
        tag.putFloat("Scale", getDisplayScale());
        tag.putFloat("DisplayYaw", getDisplayYaw());
    }
}
