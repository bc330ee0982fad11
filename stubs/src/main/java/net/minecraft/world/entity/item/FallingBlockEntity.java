// Stand-in for Minecraft's FallingBlockEntity: a block that falls and is placed where it lands. Not the game's code.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block in free fall. It lands on the first non-air block below and is placed in the air cell it lands in;
 * if that cell is taken it breaks (blocks have no item form here, so nothing drops), and after 600 ticks it is gone.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.AIR.defaultBlockState();
    /** Ticks since it started falling. */
    public int time;
    /** Whether it drops as an item when it cannot be placed (kept for the mod; there are no block items here). */
    public boolean dropItem = true;

    /** An empty falling block (as made through its type). */
    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        moveTo(x, y, z, 0.0F, 0.0F);
    }

    /** Takes the block at {@code pos} out of the world and adds it to the level as a falling block. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // nothing synched beyond the base flags
    }

    /** Falls; on landing (server) places the block or breaks. A client copy (its block unknown) just falls. */
    @Override
    public void tick() {
        if (this.blockState.isAir() && !level().isClientSide) {
            discard();
            return;
        }
        this.time++;
        super.tick();
        if (level().isClientSide) {
            return;
        }
        if (onGround()) {
            BlockPos pos = blockPosition();
            if (level().getBlockState(pos).isAir()) {
                level().setBlock(pos, this.blockState, Block.UPDATE_ALL);
            }
            discard();
        } else if (this.time > 600) {
            discard();
        }
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Time", this.time);
        tag.putBoolean("DropItem", this.dropItem);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.time = tag.getInt("Time");
        this.dropItem = tag.getBoolean("DropItem");
    }
}
