package com.zaldalin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The entity frame: used on a block, it places an {@link EntityDisplayEntity}
 * on the clicked face, turned to face the player who placed it.
 */
public class EntityFrameItem extends Item {

    public EntityFrameItem(Item.Properties properties) {
        super(properties);
    }

    /** Places the frame on the clicked face; uses up one item outside Creative. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!level.isClientSide) {
            BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
            EntityDisplayEntity frame = new EntityDisplayEntity(ZaldaLinMod.ENTITY_DISPLAY.get(), level);
            frame.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            Player player = context.getPlayer();
            if (player != null) {
                frame.setDisplayYaw(player.getYRot() + 180.0f); // looking back at its placer
            }
            level.addFreshEntity(frame);
            if (player == null || !player.isCreative()) {
                context.getItemInHand().shrink(1);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
