/*
 * Represents a player as a motionless mob whose owner name, UUID, skin texture, yaw and scale are
 * all held in synced entity data and mirrored to NBT. When spawned it copies these from the
 * nearest player within 8 blocks and turns to face them. An empty-handed interaction on the server
 * turns it 45 degrees, or enlarges it by 25% while the player sneaks. Scale changes recompute the
 * bounding box on both sides.
 */
package com.zaldalin;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.Iterator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * A statue of a player, carrying their name and skin. It has no AI, is never
 * despawned and cannot be pushed; rotation and scale are synced to clients.
 */
public class PlayerStatueEntity extends Mob {

    /**
     * The string fields use an empty string to mean unset.
     */
    private static final EntityDataAccessor<String> OWNER_NAME =
            SynchedEntityData.defineId(PlayerStatueEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> OWNER_UUID =
            SynchedEntityData.defineId(PlayerStatueEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> SKIN_VALUE =
            SynchedEntityData.defineId(PlayerStatueEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<String> SKIN_SIGNATURE =
            SynchedEntityData.defineId(PlayerStatueEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Float> STATUE_YAW =
            SynchedEntityData.defineId(PlayerStatueEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.defineId(PlayerStatueEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Sneaking multiplies the scale by 1.25, so from 1.0 it reaches 9.31 after ten clicks and is
     * clamped to 10 on the eleventh. mobInteract never shrinks the statue, so the lower bound
     * applies to other callers and loaded values.
     */
    public static final float MIN_SCALE = 0.25F;
    public static final float MAX_SCALE = 10.0F;

    public PlayerStatueEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Without AI and with persistence required, the statue neither moves on its own nor
        // despawns.
        this.setNoAi(true);
        this.setPersistenceRequired();
        // Render even when the bounding box is off-screen
        this.noCulling = true;
    }

    // Render at any distance
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return true;
    }

    // Motionless and immune to knockback
    public static AttributeSupplier.Builder createAttributes() {
        // Zero movement speed and full knockback resistance keep it from being moved by walking or
        // by hits.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    @Override
    protected void registerGoals() {
        // No AI: a monument needs no goals
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(OWNER_NAME, "");
        builder.define(OWNER_UUID, "");
        builder.define(SKIN_VALUE, "");
        builder.define(SKIN_SIGNATURE, "");
        builder.define(STATUE_YAW, 0.0f);
        builder.define(SCALE, 1.0f);
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        // With no player within 8 blocks, the statue keeps blank owner fields and a yaw of 0.
        Player placer = level.getNearestPlayer(this, 8.0);
        if (placer != null) {
            this.setOwner(placer);
            this.setStatueYaw(placer.getYRot() + 180.0f); // looking back at its placer
        }
        return super.finalizeSpawn(level, difficulty, spawnType, data);
    }

    public String getOwnerName() {
        return this.entityData.get(OWNER_NAME);
    }

    @Nullable
    public UUID getOwnerUuid() {
        // An empty or unparseable string gives null instead of an exception.
        String s = this.entityData.get(OWNER_UUID);
        try {
            return s.isEmpty() ? null : UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getSkinValue() {
        return this.entityData.get(SKIN_VALUE);
    }

    public String getSkinSignature() {
        return this.entityData.get(SKIN_SIGNATURE);
    }

    public void setOwner(Player player) {
        // If the profile carries no textures property, the skin fields keep their previous values.
        GameProfile profile = player.getGameProfile();
        this.entityData.set(OWNER_NAME, profile.getName());
        this.entityData.set(OWNER_UUID, player.getUUID().toString());
        // Only the first textures property is used
        Iterator<Property> textures = profile.getProperties().get("textures").iterator();
        if (textures.hasNext()) {
            Property texture = textures.next();
            this.entityData.set(SKIN_VALUE, texture.value());
            // A missing signature is stored as an empty string.
            this.entityData.set(SKIN_SIGNATURE, texture.signature() == null ? "" : texture.signature());
        }
    }

    public float getStatueYaw() {
        return this.entityData.get(STATUE_YAW);
    }

    public void setStatueYaw(float yaw) {
        // Besides the synced value, the entity, body and head rotations are set too. The yaw is
        // never wrapped, so repeated 45-degree turns keep growing it.
        this.entityData.set(STATUE_YAW, yaw);
        this.setYRot(yaw);
        this.yBodyRot = yaw;
        this.yHeadRot = yaw;
    }

    public float getStatueScale() {
        return this.entityData.get(SCALE);
    }

    public void setStatueScale(float scale) {
        // Clamps into [MIN_SCALE, MAX_SCALE], so 12 becomes 10 and 0.1 becomes 0.25;
        // refreshDimensions then rebuilds the box through getDefaultDimensions.
        this.entityData.set(SCALE, Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)));
        this.refreshDimensions();
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        float s = this.getStatueScale();
        // Player-sized at scale 1 (0.6 by 1.8); scale 2 gives 1.2 by 3.6.
        return EntityDimensions.scalable(0.6F * s, 1.8F * s);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        // Clients receive the scale through sync and have to refresh their own bounding box.
        if (SCALE.equals(key)) this.refreshDimensions();
        super.onSyncedDataUpdated(key);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Empty hand only: sneaking grows the statue, otherwise it turns by 45 degrees
        if (!player.getItemInHand(hand).isEmpty()) return InteractionResult.PASS;
        // Changes are made on the server only; the result is success on the client and consume on
        // the server.
        if (!this.level().isClientSide) {
            if (player.isShiftKeyDown()) {
                this.setStatueScale(this.getStatueScale() * 1.25f);
            } else {
                this.setStatueYaw(this.getStatueYaw() + 45.0f);
            }
        }
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void pushEntities() {
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as an empty string, while yaw and scale are applied only when
        // present, so their defaults survive.
        this.entityData.set(OWNER_NAME, tag.getString("OwnerName"));
        this.entityData.set(OWNER_UUID, tag.getString("OwnerUUID"));
        this.entityData.set(SKIN_VALUE, tag.getString("SkinValue"));
        this.entityData.set(SKIN_SIGNATURE, tag.getString("SkinSignature"));
        if (tag.contains("StatueYaw")) this.setStatueYaw(tag.getFloat("StatueYaw"));
        if (tag.contains("Scale")) this.setStatueScale(tag.getFloat("Scale"));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("OwnerName", this.getOwnerName());
        // The raw string is written, so even a value that getOwnerUuid cannot parse makes the
        // round trip unchanged.
        tag.putString("OwnerUUID", this.entityData.get(OWNER_UUID));
        tag.putString("SkinValue", this.getSkinValue());
        tag.putString("SkinSignature", this.getSkinSignature());
        tag.putFloat("StatueYaw", this.getStatueYaw());
        tag.putFloat("Scale", this.getStatueScale());
    }
}
