// Stand-in for Minecraft's SpawnEggItem: an egg that spawns its entity type where it is used on a block. Not the game's code.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;

/** A spawn egg. Eggs made with a type are found again by {@link #byId}. */
public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new IdentityHashMap<>();

    @Nullable
    private final EntityType<?> defaultType;

    /** An egg of {@code type} (null if a subclass supplies the type later through {@link #getDefaultType()}). */
    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor,
            Item.Properties properties) {
        super(properties);
        this.defaultType = type;
        if (type != null) {
            BY_ID.put(type, this);
        }
    }

    /** The type this egg spawns. */
    public EntityType<?> getType(ItemStack stack) {
        return getDefaultType();
    }

    /** The type given at construction; subclasses that resolve it later override this. */
    protected EntityType<?> getDefaultType() {
        return defaultType;
    }

    /**
     * On the server, spawns the egg's type in the block next to the clicked face (above it, for the top face), facing
     * away from the player; a Mob gets finalizeSpawn. Outside creative one egg is used up.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        Entity entity = getType(stack).create(level);
        if (entity == null) {
            return InteractionResult.FAIL;
        }
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        Player player = context.getPlayer();
        if (player != null) {
            entity.setYRot(player.getYRot() + 180.0F);
        }
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.SPAWN_EGG, null);
        }
        level.addFreshEntity(entity);
        if (player == null || !player.isCreative()) {
            stack.shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
