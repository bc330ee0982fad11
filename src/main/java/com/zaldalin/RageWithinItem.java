/*
 * Turns a netherite-tier sword into a hold-to-charge weapon: use starts an item use, and onUseTick
 * derives how many ticks it has been held from getUseDuration minus the remaining ticks. While
 * charging it draws sparks that converge on the blade. At exactly CHARGE_TICKS the server spawns
 * one MageBeamEntity, and at MAX_CHANNEL_TICKS it ends the use. Both that cutoff and releaseUsing
 * send stop-sound packets to nearby players. The static colour helpers pack colours as 0xRRGGBB;
 * getName uses lerpRgb, and RadiantScytheItem calls it too.
 */
package com.zaldalin;

import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Rage Within: holding the right click charges the blade with lightning and,
 * once fully charged, fires a mage beam.
 */
public class RageWithinItem extends SwordItem {

    // Attack stats
    public static final double ATTACK_DAMAGE = 1000.0D;
    public static final double ATTACK_SPEED = 1.8D;

    /** Channeling time before firing the beam (2 seconds at 20 TPS). */
    public static final int CHARGE_TICKS = 40;

    /** Channel length after which the use is ended. */
    private static final int MAX_CHANNEL_TICKS = 198;

    /**
     * These are the two 0xRRGGBB endpoints that getName blends between.
     */
    private static final int BLOOD = 0x8C2A2F;
    private static final int GOLD = 0xF8DA32;

    public RageWithinItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties.attributes(createAttributes()));
    }

    private static ItemAttributeModifiers createAttributes() {
        // ADD_VALUE modifiers stack on the player's base attack damage of 1 and attack speed of 4,
        // so subtracting those makes the totals equal the constants, e.g. 4 + (1.8 - 4) = 1.8.
        // withTooltip(false) hides the default attribute lines.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(BASE_ATTACK_DAMAGE_ID, ATTACK_DAMAGE - 1, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(BASE_ATTACK_SPEED_ID, ATTACK_SPEED - 4, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build().withTooltip(false);
    }

    // ---- Visual: "Rage Within" flickering between blood and gold ----

    @Override
    public Component getName(ItemStack stack) {
        String text = "Rage Within";
        MutableComponent name = Component.empty();
        double t = System.currentTimeMillis() / 1000.0;

        for (int i = 0; i < text.length(); i++) {
            // Two sines of different speeds give an uneven flicker, and per-letter phase offsets
            // keep the letters out of step. The amplitudes sum to 0.5 ± 0.5, so the value stays in
            // 0..1 and the clamp only absorbs float rounding.
            float flick = 0.5F + 0.32F * Mth.sin((float) (t * 7.0) + i * 1.7F)
                    + 0.18F * Mth.sin((float) (t * 13.0) + i * 0.6F); // slightly unstable
            flick = Mth.clamp(flick, 0f, 1f);
            int color = lerpRgb(BLOOD, GOLD, flick);
            name.append(Component.literal(String.valueOf(text.charAt(i)))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(color)).withBold(true)));
        }
        return name;
    }

    /**
     * Each 8-bit channel is masked out, interpolated and truncated separately, and any alpha bits
     * are dropped. For example, at f = 0.5 the red channel from BLOOD to GOLD is 140 + 0.5 * (248
     * - 140) = 194.
     */
    public static int lerpRgb(int from, int to, float f) {
        int r = (int) Mth.lerp(f, from >> 16 & 0xFF, to >> 16 & 0xFF);
        int g = (int) Mth.lerp(f, from >> 8 & 0xFF, to >> 8 & 0xFF);
        int b = (int) Mth.lerp(f, from & 0xFF, to & 0xFF);
        return (r << 16) | (g << 8) | b;
    }

    /** Converts HSV to RGB hue 0-1, sat 0-1, value 0-1. */
    public static int hsv(float h, float s, float v) {
        // Wraps any hue into [0, 1), including negative ones: -0.25 becomes 0.75.
        h = ((h % 1.0F) + 1.0F) % 1.0F;
        // The hue is split into one of six sectors (ii) and a fraction (f) within it. p, q and u
        // are the low, falling and rising channel levels for that sector.
        float i = h * 6.0F;
        int ii = (int) i;
        float f = i - ii;
        float p = v * (1.0F - s);
        float q = v * (1.0F - s * f);
        float u = v * (1.0F - s * (1.0F - f));
        float r;
        float g;
        float b;
        // The % 6 folds an index of 6 back into sector 0. Example: h = 0.5, s = 1, v = 1 gives ii
        // = 3 and f = 0, so r = 0, g = 1, b = 1, which is cyan.
        switch (ii % 6) {
            case 0 -> { r = v; g = u; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = u; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = u; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        // Channels are scaled to 0..255 by truncation, so v = 1 yields 255.
        return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }

    // ---- Custom tooltip ----

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new RageTooltipData());
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    // ---- RIGHT CLICK: charge and fire ----

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.SPEAR; // pose: arm raised with the weapon held in front
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72000 ticks is an hour at 20 TPS. onUseTick reads this same value to compute the charge,
        // so the two must stay in step.
        return 72000; // "held" indefinitely; we cut it at MAX_CHANNEL_TICKS from onUseTick
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Starting the use is what makes the game call onUseTick every tick on both client and
        // server.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
        if (!(entity instanceof Player player)) return;

        // remainingUseTicks counts down from 72000, so remaining 71960 gives charge 40, the firing
        // tick.
        int charge = getUseDuration(stack, entity) - remainingUseTicks;

        // Charging voice, on tick 1: the dragon's breath building inside the blade
        if (charge == 1) {
            // A null player plays the sound to everyone nearby, including the user. Doing it only
            // on the server avoids a second copy from the client.
            if (!level.isClientSide)
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        ZaldaLinMod.SOUND_DRAGON_BREATH.get(), SoundSource.PLAYERS, 2.0F, 1.0F);
        }

        // Charging: lightning that is sucked into the blade, converging toward the tip
        if (charge < CHARGE_TICKS) {
            Vec3 look = player.getLookAngle();
            Vec3 tip = player.getEyePosition().add(look.scale(1.2)); // approximate position of the blade
            for (int i = 0; i < 4; i++) {
                double a = level.random.nextDouble() * Math.PI * 2;
                // The ring radius shrinks as the charge grows: 1.4 at tick 0 down to 1.2 * (1 -
                // 39/40) + 0.2 = 0.23 at tick 39.
                double r = 1.2 * (1.0 - charge / (float) CHARGE_TICKS) + 0.2;
                double px = tip.x + Math.cos(a) * r;
                double py = tip.y + (level.random.nextDouble() - 0.5);
                double pz = tip.z + Math.sin(a) * r;
                // Each spark's velocity is 30% of its offset to the tip, so it drifts inward.
                Vec3 v = tip.subtract(px, py, pz).scale(0.3); // they are carried toward the blade
                level.addParticle(ParticleTypes.ELECTRIC_SPARK, px, py, pz, v.x, v.y, v.z);
            }
        }

        // Fully charged: fire the mage beam from just below eye height
        if (charge == CHARGE_TICKS && !level.isClientSide) {
            MageBeamEntity beam = new MageBeamEntity(ZaldaLinMod.MAGE_BEAM.get(), level);
            Vec3 eye = player.getEyePosition();
            beam.setPos(eye.x, eye.y - 0.2, eye.z);
            beam.setYRot(player.getYRot());
            beam.setXRot(player.getXRot());
            beam.setOwner(player);
            level.addFreshEntity(beam);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ZaldaLinMod.SOUND_BEAM_FIRE.get(), SoundSource.PLAYERS, 2.5F, 1.0F);
        }

        // Channel limit reached: cut the sounds and end the use
        if (charge >= MAX_CHANNEL_TICKS) {
            // Using >= instead of == still ends the use if the exact tick is skipped.
            // stopUsingItem runs on both sides so their states agree.
            if (!level.isClientSide) stopAbilitySounds(player);
            player.stopUsingItem();
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Releasing early cuts the sounds as well, so they never outlast the channel.
        if (!level.isClientSide && entity instanceof Player player) stopAbilitySounds(player);
    }

    /** Cuts the breathing and the beam's roar for players within 96 blocks. */
    private static void stopAbilitySounds(Player around) {
        if (!(around.level() instanceof ServerLevel serverLevel)) return;
        ClientboundStopSoundPacket breath = new ClientboundStopSoundPacket(
                ZaldaLinMod.SOUND_DRAGON_BREATH.get().getLocation(), SoundSource.PLAYERS);
        ClientboundStopSoundPacket beam = new ClientboundStopSoundPacket(
                ZaldaLinMod.SOUND_BEAM_FIRE.get().getLocation(), SoundSource.PLAYERS);
        for (ServerPlayer p : serverLevel.players()) {
            // Comparing squared distances against 96 * 96 = 9216 avoids a square root.
            if (p.distanceToSqr(around) < 96 * 96) {
                p.connection.send(breath);
                p.connection.send(beam);
            }
        }
    }

}
