// Stand-in for Minecraft's Mob: a living entity with (optional) AI, persistence and spawn finalisation. Not the game's code.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A mob. There is no pathfinding here: goals are registered but nothing runs them. */
public abstract class Mob extends LivingEntity {
    private boolean noAi;
    private boolean persistenceRequired;

    /** A mob of {@code type}; on the server its goals are registered. */
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.isClientSide) {
            registerGoals();
        }
    }

    /** The attributes every mob has (those of any living entity). */
    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes();
    }

    /** Where subclasses add their AI goals. */
    protected void registerGoals() {
        // a plain mob has no goals
    }

    /** Called once when the mob is spawned by an egg or a command; returns the group data for the next mob. */
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            @Nullable SpawnGroupData spawnGroupData) {
        return spawnGroupData;
    }

    /** Switches the AI off or on. */
    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    /** Keeps the mob from despawning. */
    public void setPersistenceRequired() {
        this.persistenceRequired = true;
    }

    /** Whether the mob may despawn when no player is within {@code distance}. */
    public boolean removeWhenFarAway(double distance) {
        return true;
    }

    /** A player's use on the mob goes to {@link #mobInteract}. */
    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) {
            return InteractionResult.PASS;
        }
        return mobInteract(player, hand);
    }

    /** A player's use on this mob; nothing by default. */
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("NoAI", this.noAi);
        tag.putBoolean("PersistenceRequired", this.persistenceRequired);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.noAi = tag.getBoolean("NoAI");
        this.persistenceRequired = tag.getBoolean("PersistenceRequired");
    }
}
