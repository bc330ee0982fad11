package com.zaldalin;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Item frame quality of life:
 *
 * <ul>
 *   <li><b>Right-click a frame with an empty hand</b> → toggles the frame
 *       invisible.</li>
 *   <li><b>Shift + right-click with an empty hand</b> → cycles the framed
 *       item's display scale (1× / 1.5× / 2× / 3× / 4×). Stored in the
 *       entity's persistent NBT under {@link #SCALE_KEY} and sent to the
 *       tracking clients.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "zaldalin")
public final class ItemFrameTweaks {
    private ItemFrameTweaks() {}

    static final String SCALE_KEY = "zaldalin_frame_scale";
    private static final float[] STEPS = {1.0f, 1.5f, 2.0f, 3.0f, 4.0f};

    @SubscribeEvent
    static void onFrameInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof ItemFrame frame)) return;
        ItemStack held = event.getItemStack();
        if (!held.isEmpty()) return; // empty-hand only — placing items still works

        Player player = event.getEntity();
        // Both sides run this handler: only the server changes state, and both cancel the event.
        boolean client = event.getLevel().isClientSide;

        if (player.isShiftKeyDown()) {
            // Cycle the display scale — server is the source of truth, then
            // notify the tracking clients so the renderer picks it up.
            if (!client) {
                float cur = frame.getPersistentData()
                        .getFloat(SCALE_KEY);
                // A frame with no stored scale reads 0, which is treated as 1×.
                if (cur <= 0) cur = 1.0f;
                // A stored value that matches no step falls back to index 0, so the scale resets
                // to 1×.
                int idx = 0;
                for (int i = 0; i < STEPS.length; i++) {
                    if (Math.abs(STEPS[i] - cur) < 0.01f) {
                        // Wraps around: 1.5 goes to 2.0, and 4.0 goes back to 1.0.
                        idx = (i + 1) % STEPS.length;
                        break;
                    }
                }
                float next = STEPS[idx];
                frame.getPersistentData().putFloat(SCALE_KEY, next);
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        frame, new FrameScalePayload(frame.getId(), next));
                player.displayClientMessage(Component.literal("§6Item size: "
                        + next + "×"), true);
            }
        } else {
            // Right-click → toggle invisible. setInvisible already syncs to
            // tracking clients through the entity's INVISIBLE flag byte.
            if (!client) {
                frame.setInvisible(!frame.isInvisible());
                player.displayClientMessage(Component.literal(frame.isInvisible()
                        ? "§7Frame hidden — sneak-click to resize the item."
                        : "§7Frame visible again."), true);
            }
        }
        // Cancels on both sides so the vanilla frame interaction does not also run. sidedSuccess
        // reports success on the client and consume on the server.
        event.setCanceled(true);
        event.setCancellationResult(
                InteractionResult.sidedSuccess(client));
    }

    /**
     * Push the stored scale to a player who just started tracking a frame —
     * the scale is a custom NBT field, so it is sent explicitly.
     */
    @SubscribeEvent
    static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ItemFrame frame)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        float s = frame.getPersistentData().getFloat(SCALE_KEY);
        // An unset scale (0) or 1× is not sent, so a new tracker only hears about a resized frame.
        if (s > 0 && Math.abs(s - 1.0f) > 0.01f) {
            PacketDistributor.sendToPlayer(player,
                    new FrameScalePayload(frame.getId(), s));
        }
    }
}
