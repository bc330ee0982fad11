// Stand-in for Minecraft's ItemFrame: a frame entity that shows one item and turns it when used. Not the game's code.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * An item frame (not attached to a wall here). Used with an item while empty it takes one of it; used again it
 * turns the item by 45 degrees. A hit knocks the item out; a hit on an empty frame breaks it.
 */
public class ItemFrame extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<Integer> DATA_ROTATION =
            SynchedEntityData.defineId(ItemFrame.class, EntityDataSerializers.INT);

    /** An empty frame. */
    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
        builder.define(DATA_ROTATION, 0);
    }

    /** The framed stack (EMPTY if none). */
    public ItemStack getItem() {
        return this.entityData.get(DATA_ITEM);
    }

    /** Frames one of {@code stack} (a copy of count 1), or empties the frame. */
    public void setItem(ItemStack stack) {
        ItemStack framed = stack.copy();
        if (!framed.isEmpty()) {
            framed.setCount(1);
        }
        this.entityData.set(DATA_ITEM, framed);
    }

    /** The item's rotation in 45-degree steps, 0..7. */
    public int getRotation() {
        return this.entityData.get(DATA_ROTATION);
    }

    /** Sets the item's rotation (taken modulo 8). */
    public void setRotation(int rotation) {
        this.entityData.set(DATA_ROTATION, Math.floorMod(rotation, 8));
    }

    /** Empty frame + item in hand: frames one (used up outside creative). Framed item: turns it. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        boolean hasItem = !getItem().isEmpty();
        if (!hasItem && held.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level().isClientSide) {
            if (!hasItem) {
                setItem(held);
                if (!player.isCreative()) {
                    held.shrink(1);
                }
            } else {
                setRotation(getRotation() + 1);
            }
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    /** A hit drops the framed item, or breaks an empty frame. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) {
            return false;
        }
        if (!level().isClientSide && !isRemoved()) {
            ItemStack framed = getItem();
            if (!framed.isEmpty()) {
                boolean creative = source.getEntity() instanceof Player player && player.isCreative();
                if (!creative) {
                    spawnAtLocation(framed.copy());
                }
                setItem(ItemStack.EMPTY);
            } else {
                discard();
            }
        }
        return true;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("ItemRotation", getRotation());
        tag.putBoolean("Invisible", isInvisible());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setRotation(tag.getInt("ItemRotation"));
        setInvisible(tag.getBoolean("Invisible"));
    }
}
