// Stand-in for Minecraft's LivingEntity: health, attributes, damage, effects, hands and item use. Not the game's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * A living entity. Attributes come from the supplier registered for its type (DefaultAttributes); health is a
 * synched value; {@link #hurt} posts LivingIncomingDamageEvent first and honours invulnerability ticks; at zero
 * health it dies and is removed 20 ticks later (players stay). Effects tick down, hand items' attribute
 * modifiers apply while held, and an item in use gets onUseTick each tick.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Byte> DATA_LIVING_ENTITY_FLAGS =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final int LIVING_ENTITY_FLAG_IS_USING = 1;
    private static final int LIVING_ENTITY_FLAG_OFF_HAND = 2;

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final List<AppliedModifier> equipmentModifiers = new ArrayList<>();
    /** Body yaw. */
    public float yBodyRot;
    /** Body yaw at the start of the tick. */
    public float yBodyRotO;
    /** Head yaw. */
    public float yHeadRot;
    /** Head yaw at the start of the tick. */
    public float yHeadRotO;
    /** Ticks left of the red hurt flash. */
    public int hurtTime;
    /** Length of the hurt flash. */
    public int hurtDuration;
    /** Ticks since death. */
    public int deathTime;
    /** The damage of the last hit, for reducing hits during invulnerability ticks. */
    protected float lastHurt;
    /** True once died. */
    protected boolean dead;
    /** The stack being used (EMPTY when none). */
    protected ItemStack useItem = ItemStack.EMPTY;
    /** Ticks of use left. */
    protected int useItemRemaining;

    /** A living entity of {@code type}, at full health. */
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        setHealth(getMaxHealth());
        this.yBodyRot = this.yHeadRot = getYRot();
    }

    /** The attributes every living entity has: max health, knockback resistance, movement speed. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_LIVING_ENTITY_FLAGS, (byte) 0);
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    /** On the client, follows the synched "using an item" flag so the copy uses the item too. */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_LIVING_ENTITY_FLAGS.equals(key) && level().isClientSide) {
            boolean using = (this.entityData.get(DATA_LIVING_ENTITY_FLAGS) & LIVING_ENTITY_FLAG_IS_USING) != 0;
            if (using && this.useItem.isEmpty()) {
                this.useItem = getItemInHand(getUsedItemHand());
                if (!this.useItem.isEmpty()) {
                    this.useItemRemaining = this.useItem.getUseDuration(this);
                }
            } else if (!using && !this.useItem.isEmpty()) {
                this.useItem = ItemStack.EMPTY;
                this.useItemRemaining = 0;
            }
        }
    }

    /** Size for a pose: the default one (living entities have no other scale here). */
    @Override
    public final EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose);
    }

    /** The type's size; subclasses change it. */
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }

    // ---- attributes ----

    /** All attribute instances. */
    public AttributeMap getAttributes() {
        return this.attributes;
    }

    /** The instance of {@code attribute}, or null if this entity does not have it. */
    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return this.attributes.getInstance(attribute);
    }

    /** The current value of {@code attribute}. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        return this.attributes.getValue(attribute);
    }

    // ---- health ----

    /** Current health. */
    public float getHealth() {
        return this.entityData.get(DATA_HEALTH_ID);
    }

    /** Sets health, clamped to [0, max health]. */
    public void setHealth(float health) {
        this.entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(getMaxHealth(), health)));
    }

    /** The MAX_HEALTH attribute's value. */
    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    /** Adds health if still alive. */
    public void heal(float amount) {
        float health = getHealth();
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    /** True once health is zero. */
    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    /** Alive while not removed and health above zero. */
    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    // ---- damage ----

    /**
     * On the server: unless invulnerable, posts LivingIncomingDamageEvent (cancelled: no harm); during
     * invulnerability ticks only the part above the last hit counts; a full hit sets 20 invulnerability ticks,
     * flashes and knocks back from the direct attacker; death at zero health.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) {
            return false;
        }
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(
                new LivingIncomingDamageEvent(this, new DamageContainer(source, amount)));
        if (event.isCanceled()) {
            return false;
        }
        amount = event.getAmount();
        boolean fullHit = true;
        if (this.invulnerableTime > 10 && !source.bypassesInvulnerability()) {
            if (amount <= this.lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - this.lastHurt);
            this.lastHurt = amount;
            fullHit = false;
        } else {
            this.lastHurt = amount;
            this.invulnerableTime = 20;
            actuallyHurt(source, amount);
            this.hurtDuration = 10;
            this.hurtTime = this.hurtDuration;
        }
        if (fullHit) {
            this.hurtMarked = true;
            Entity direct = source.getDirectEntity();
            if (direct != null && direct != this) {
                knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
            }
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Takes {@code amount} off the health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (amount > 0.0F) {
            setHealth(getHealth() - amount);
        }
    }

    /** Marks the entity dead; it is removed after the death animation. */
    public void die(DamageSource source) {
        if (!isRemoved() && !this.dead) {
            this.dead = true;
            setHealth(0.0F);
        }
    }

    /** Kills it outright with damage that ignores invulnerability (the incoming-damage event still sees it). */
    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    /** Pushes it away from (x, z) relative to itself by {@code strength}, less its knockback resistance. */
    public void knockback(double strength, double x, double z) {
        AttributeInstance resistance = getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1.0 - (resistance != null ? resistance.getValue() : 0.0);
        if (strength > 0.0) {
            while (x * x + z * z < 1.0E-5) {
                x = (this.random.nextDouble() - this.random.nextDouble()) * 0.01;
                z = (this.random.nextDouble() - this.random.nextDouble()) * 0.01;
            }
            Vec3 old = getDeltaMovement();
            Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
            setDeltaMovement(old.x / 2.0 - push.x, onGround() ? Math.min(0.4, old.y / 2.0 + strength) : old.y,
                    old.z / 2.0 - push.z);
        }
    }

    /** Event 2 (sent by Level.broadcastEntityEvent) starts the hurt flash on the client. */
    @Override
    public void handleEntityEvent(byte event) {
        if (event == 2) {
            this.hurtDuration = 10;
            this.hurtTime = this.hurtDuration;
        } else {
            super.handleEntityEvent(event);
        }
    }

    // ---- effects ----

    /** Adds an effect or merges it into the active one; returns true if something changed. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = this.activeEffects.get(effect.getEffect());
        if (old == null) {
            this.activeEffects.put(effect.getEffect(), effect);
            effect.getEffect().value().addAttributeModifiers(this.attributes, effect.getAmplifier());
            return true;
        }
        if (old.update(effect)) {
            old.getEffect().value().addAttributeModifiers(this.attributes, old.getAmplifier());
            return true;
        }
        return false;
    }

    /** True if {@code effect} is active. */
    public boolean hasEffect(Holder<MobEffect> effect) {
        return this.activeEffects.containsKey(effect);
    }

    /** The active instance of {@code effect}, or null. */
    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return this.activeEffects.get(effect);
    }

    /** The active effects. */
    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(this.activeEffects.values());
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = this.activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            if (!effect.tick()) {
                it.remove();
                effect.getEffect().value().removeAttributeModifiers(this.attributes);
            }
        }
    }

    // ---- hands ----

    /** The stack in {@code slot} (EMPTY if none). */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    /** Puts {@code stack} in {@code slot}. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    /** The stack in {@code hand}. */
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Puts {@code stack} in {@code hand}. */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** The main-hand stack. */
    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    /** The off-hand stack. */
    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** Re-applies the attribute modifiers of the held items (as transient modifiers) for the slots they name. */
    protected void updateEquipmentModifiers() {
        for (AppliedModifier applied : this.equipmentModifiers) {
            AttributeInstance instance = getAttribute(applied.attribute());
            if (instance != null) {
                instance.removeModifier(applied.id());
            }
        }
        this.equipmentModifiers.clear();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.isEmpty()) {
                continue;
            }
            for (ItemAttributeModifiers.Entry entry : stack.getAttributeModifiers().modifiers()) {
                AttributeInstance instance = getAttribute(entry.attribute());
                if (entry.slot().test(slot) && instance != null) {
                    instance.addTransientModifier(entry.modifier());
                    this.equipmentModifiers.add(new AppliedModifier(entry.attribute(), entry.modifier().id()));
                }
            }
        }
    }

    // ---- using items ----

    /** Starts using the item in {@code hand} for its use duration (nothing if already using one or the hand is empty). */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            this.useItem = stack;
            this.useItemRemaining = stack.getUseDuration(this);
            setLivingEntityFlag(LIVING_ENTITY_FLAG_IS_USING, true);
            setLivingEntityFlag(LIVING_ENTITY_FLAG_OFF_HAND, hand == InteractionHand.OFF_HAND);
        }
    }

    /** True while an item is in use. */
    public boolean isUsingItem() {
        return !this.useItem.isEmpty();
    }

    /** The stack in use (EMPTY when none). */
    public ItemStack getUseItem() {
        return this.useItem;
    }

    /** The hand the item in use is in. */
    public InteractionHand getUsedItemHand() {
        return (this.entityData.get(DATA_LIVING_ENTITY_FLAGS) & LIVING_ENTITY_FLAG_OFF_HAND) != 0
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /** Stops using the item without releasing it. */
    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
        this.useItemRemaining = 0;
        setLivingEntityFlag(LIVING_ENTITY_FLAG_IS_USING, false);
    }

    /** Lets go of the item in use: the item's releaseUsing with the ticks left, then stop. */
    public void releaseUsingItem() {
        if (!this.useItem.isEmpty()) {
            this.useItem.releaseUsing(level(), this, this.useItemRemaining);
        }
        stopUsingItem();
    }

    /** Each tick of use: onUseTick with the ticks left, then count down; the use just ends when they run out. */
    private void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        ItemStack inHand = getItemInHand(getUsedItemHand());
        if (inHand.isEmpty() || inHand.getItem() != this.useItem.getItem()) {
            stopUsingItem();
            return;
        }
        this.useItem = inHand;
        inHand.onUseTick(level(), this, this.useItemRemaining);
        if (isUsingItem() && --this.useItemRemaining <= 0 && !level().isClientSide) {
            stopUsingItem();
        }
    }

    private void setLivingEntityFlag(int flag, boolean set) {
        byte flags = this.entityData.get(DATA_LIVING_ENTITY_FLAGS);
        this.entityData.set(DATA_LIVING_ENTITY_FLAGS, (byte) (set ? flags | flag : flags & ~flag));
    }

    // ---- ticking ----

    @Override
    public void baseTick() {
        this.yBodyRotO = this.yBodyRot;
        this.yHeadRotO = this.yHeadRot;
        super.baseTick();
        if (this.hurtTime > 0) {
            this.hurtTime--;
        }
        if (this.invulnerableTime > 0) {
            this.invulnerableTime--;
        }
        if (getHealth() > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
        if (isDeadOrDying()) {
            tickDeath();
        }
        tickEffects();
    }

    /** Entity movement, then item use, held-item modifiers and pushing overlapping entities. */
    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) {
            return;
        }
        updatingUsingItem();
        updateEquipmentModifiers();
        if (!level().isClientSide && !isDeadOrDying()) {
            pushEntities();
        }
    }

    /** Counts the death animation; after 20 ticks the entity is removed (a player stays: there is no respawn here). */
    protected void tickDeath() {
        this.deathTime++;
        if (this.deathTime >= 20 && !level().isClientSide && !isRemoved() && !(this instanceof Player)) {
            remove(RemovalReason.KILLED);
        }
    }

    /** Pushes the pushable entities whose boxes overlap this one. */
    protected void pushEntities() {
        for (Entity other : level().getEntities(this, getBoundingBox(), Entity::isPushable)) {
            other.push(this);
        }
    }

    /** Living entities are pushed by others while alive. */
    @Override
    public boolean isPushable() {
        return isAlive();
    }

    /** Living entities can be aimed at (picked) until removed. */
    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    /** Living entities fall at 0.08 blocks per tick squared. */
    @Override
    protected double getDefaultGravity() {
        return 0.08;
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        CompoundTag saved = new CompoundTag();
        for (AttributeInstance instance : this.attributes.getInstances()) {
            saved.put(instance.getAttribute().value().getDescriptionId(), instance.save());
        }
        tag.put("Attributes", saved);
        tag.putFloat("Health", getHealth());
        tag.putInt("HurtTime", this.hurtTime);
        tag.putInt("DeathTime", this.deathTime);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag saved = tag.getCompound("Attributes");
        for (AttributeInstance instance : this.attributes.getInstances()) {
            String key = instance.getAttribute().value().getDescriptionId();
            if (saved.contains(key)) {
                instance.load(saved.getCompound(key));
            }
        }
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        this.hurtTime = tag.getInt("HurtTime");
        this.deathTime = tag.getInt("DeathTime");
    }

    private record AppliedModifier(Holder<Attribute> attribute, ResourceLocation id) {
    }
}
