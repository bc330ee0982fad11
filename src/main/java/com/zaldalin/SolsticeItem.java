/*
 * Defines a sword whose melee hits record a timed mark per target in a shared static map and raise
 * a per-stack sanctity count kept in custom data, capped at SANCTITY_REQUIRED. While in an
 * inventory on the server, it tops up its enchantments with every non-curse enchantment at max
 * level. Its name is drawn as a colour wave driven by the wall clock. The ability handler, called
 * with the pressing player, finds the entity nearest the aim ray and spawns a gate entity over it,
 * refusing when a gate already exists within 256 blocks. isMarked lets other code query marks and
 * drops expired ones as it meets them.
 */
package com.zaldalin;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Solstice sword: hits brand targets and build sanctity; the ability opens a
 * Gate of Dawn over the entity the player is aiming at.
 */
public class SolsticeItem extends SwordItem {
    /** Resulting totals: 2 attack damage and 1.8 attack speed. */
    public static final double ATTACK_DAMAGE = 2.0;
    public static final double ATTACK_SPEED = 1.8;
    /**
     * Key in the stack's custom data tag that holds the sanctity count.
     */
    private static final String SANCTITY_KEY = "Sanctity";

    // colour palette
    private static final int GOLD = 0xE8B84A;
    private static final int ROYAL = 0x8A6410;
    /** Gold dust burst shown when a target is branded. */
    private static final DustParticleOptions GOLD_BURST =
            new DustParticleOptions(
                    new Vector3f(0.95F, 0.78F, 0.30F), 1.2F);
    /** Server-side hallmark marks: living entity UUID → game time at which the mark expires. */
    private static final Map<UUID, Long> MARKS =
            new ConcurrentHashMap<>();

    public SolsticeItem(Item.Properties properties) {
        // Uses the netherite tier; the attack stats come from createAttributes rather than the
        // tier.
        super(Tiers.NETHERITE, properties.attributes(createAttributes()));
    }

    /** Main-hand modifiers; the default attribute tooltip is hidden. */
    private static ItemAttributeModifiers createAttributes() {
        // The modifiers subtract the player's base values of 1 damage and 4 speed, so the totals
        // come out at 1 + 1 = 2 and 4 - 2.2 = 1.8.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(BASE_ATTACK_DAMAGE_ID, ATTACK_DAMAGE - 1.0,
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(BASE_ATTACK_SPEED_ID, ATTACK_SPEED - 4.0,
                                AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build()
                .withTooltip(false);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Enchanting runs on the server only; clients see the result through the synced stack.
        if (level.isClientSide) {
            return;
        }

        ItemEnchantments current = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);

        // Already carries a full set: nothing to add.
        if (current.keySet().size() >= 30) {
            return;
        }

        // Apply every non-curse enchantment at its max level.
        HolderLookup.RegistryLookup<Enchantment> lookup = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // Mutable starts from the current set, so existing entries, curses included, are kept, and
        // every matching enchantment is set to its max level.
        ItemEnchantments.Mutable mut = new ItemEnchantments.Mutable(current);
        lookup.listElements().forEach(h -> {
            // The filter works on the registry path text: any enchantment whose id path contains
            // "curse" is left out.
            if (!h.key().location().getPath().contains("curse")) {
                mut.set(h, h.value().getMaxLevel());
            }
        });
        // The rewritten set is stored back on each inventory tick until the stack holds at least
        // 30 enchantments.
        stack.set(DataComponents.ENCHANTMENTS, mut.toImmutable());
    }

    @Override
    public Component getName(ItemStack stack) {
        String name = "Unlimited Divine Works";
        MutableComponent out = Component.empty();
        // Uses wall-clock seconds, so the wave keeps moving on whichever side asks for the name.
        double time = System.currentTimeMillis() / 1000.0;
        for (int i = 0; i < name.length(); i++) {
            // Each letter lags the previous one by 0.55 radians of a sine turning at 1.6 rad/s,
            // mapped to 0..1. At sine 1 a letter is fully 0xFFF2C8; at -1 it is fully ROYAL.
            float sweep = Mth.clamp(
                    0.5F + 0.5F * Mth.sin((float) (time * 1.6) - i * 0.55F), 0.0F, 1.0F);
            int rgb = RageWithinItem.lerpRgb(ROYAL, 0xFFF2C8, sweep);
            out.append(Component.literal(String.valueOf(name.charAt(i)))
                    .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb)).withBold(true)));
        }
        return out;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new SolsticeTooltipData());
    }

    /**
     * Server side: each melee hit brands the target for MARK_TICKS and adds one
     * point of sanctity to the sword.
     */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The level check makes branding and sanctity server-only.
        if (target.level() instanceof ServerLevel sl) {
            brand(sl, target);
            addSanctity(stack, sl, attacker);
        }
        return super.hurtEnemy(stack, target, attacker);
    }

    private static void brand(ServerLevel sl, LivingEntity target) {
        // put overwrites any earlier entry, so a fresh hit restarts the 240-tick mark rather than
        // stacking it.
        MARKS.put(target.getUUID(), sl.getGameTime() + SolsticeConfig.MARK_TICKS);
        // Glowing lasts the same 240 ticks as the mark.
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, SolsticeConfig.MARK_TICKS, 0, false, false));
        sl.sendParticles(GOLD_BURST,
                target.getX(), target.getY() + target.getBbHeight() + 0.4, target.getZ(),
                14, 0.25, 0.2, 0.25, 0.02);
        sl.sendParticles(ParticleTypes.END_ROD,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                5, 0.2, 0.4, 0.2, 0.03);
    }

    /** True while the entity still carries an unexpired hallmark. */
    public static boolean isMarked(LivingEntity target, long now) {
        // Expired entries are removed only here, when queried, and marks are keyed by UUID alone.
        // For example, a brand at game time 1000 expires at 1240: a query at 1240 still returns
        // true, while one at 1241 returns false and removes the entry.
        Long until = MARKS.get(target.getUUID());
        if (until == null) return false;
        if (until < now) {
            MARKS.remove(target.getUUID());
            return false;
        }
        return true;
    }

    /** Persistent sanctity counter, capped at SANCTITY_REQUIRED. */
    private static void addSanctity(ItemStack stack, ServerLevel sl, LivingEntity attacker) {
        int current = getSanctity(stack);
        // At the cap a hit changes nothing and plays no sound.
        if (current >= SolsticeConfig.SANCTITY_REQUIRED) return;
        int next = current + 1;
        // Stores next under SANCTITY_KEY in the stack's custom data component.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(SANCTITY_KEY, next));

        // the chime pitch rises with each point of sanctity
        float pitch = 0.8F + 1.0F * (next / (float) SolsticeConfig.SANCTITY_REQUIRED);
        sl.playSound(null, attacker.getX(), attacker.getY(), attacker.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.2F, pitch);
        // The beacon sound plays on the hit that reaches the cap.
        if (next >= SolsticeConfig.SANCTITY_REQUIRED) {
            sl.playSound(null, attacker.getX(), attacker.getY(), attacker.getZ(),
                    SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.5F, 1.4F);
        }
    }

    public static int getSanctity(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // No component and no key both read as 0.
        return data == null ? 0 : data.copyTag().getInt(SANCTITY_KEY);
    }

    /** Server: opens a Gate of Dawn over the entity the player is aiming at. */
    public static void onAbilityPress(ServerPlayer player) {
        Level level = player.level();
        // The main hand wins; the off hand is used only when the main hand is not the sword.
        ItemStack held = player.getMainHandItem().is(ZaldaLinMod.SOLSTICE.get())
                ? player.getMainHandItem()
                : player.getOffhandItem();
        if (!held.is(ZaldaLinMod.SOLSTICE.get())) return;

        // Only one gate within range at a time.
        if (!level.getEntitiesOfClass(GateOfDawnEntity.class,
                player.getBoundingBox().inflate(256.0)).isEmpty()) return;

        LivingEntity target = findAimedEntity(level, player);
        if (target == null) {
            // Passing true shows the message on the action bar rather than in chat.
            player.displayClientMessage(Component.literal(
                            "§6Heaven demands a §etarget§6 — aim at the condemned."), true);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.VAULT_INSERT_ITEM_FAIL, SoundSource.PLAYERS, 1.0F, 0.7F);
            return;
        }

        GateOfDawnEntity gate = new GateOfDawnEntity(ZaldaLinMod.GATE_OF_DAWN.get(), level);
        // The gate is placed at the target's feet.
        gate.setPos(target.getX(), target.getY(), target.getZ());
        gate.setOwner(player);
        gate.setVictim(target);
        // opens toward the caster
        double dx = player.getX() - target.getX();
        double dz = player.getZ() - target.getZ();
        // Turns the target-to-player direction into a yaw. A player due south (+z) gives 90 - 90 =
        // 0, and a player due east (+x) gives -90.
        gate.setGateYaw((float) (Mth.atan2(dz, dx) * (180.0F / Math.PI)) - 90.0F);
        level.addFreshEntity(gate);
    }

    /** The living non-allied entity closest to the player's aim ray within 80 blocks,
     *  with a slight preference for nearer ones. */
    @Nullable
    private static LivingEntity findAimedEntity(Level level, Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        double maxDist = 80.0;
        // Coarse box spanning the aim ray, widened 3 blocks; the exact checks follow.
        AABB search = new AABB(
                eye, eye.add(look.scale(maxDist))).inflate(3.0);

        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, search,
                c -> c.isAlive() && !c.isSpectator() && c != player && !c.isAlliedTo(player))) {
            Vec3 to = e.position().add(0, e.getBbHeight() * 0.5, 0).subtract(eye);
            double along = to.dot(look);
            // Candidates within 2 blocks of the eyes along the ray, or beyond 80 blocks, are
            // ignored.
            if (along < 2.0 || along > maxDist) continue;
            double radial = to.subtract(look.scale(along)).length();
            // Wider entities get a wider allowance: 2.5 blocks plus their width.
            if (radial > 2.5 + e.getBbWidth()) continue;
            // Off-axis distance weighs 60 times more than distance along the ray. An entity at
            // radial 1 and along 10 scores 3.5, beating one at radial 0.2 and along 60, which
            // scores 3.6.
            double score = radial * 3.0 + along * 0.05;
            if (score < bestScore) {
                bestScore = score;
                best = e;
            }
        }
        // Null when no candidate qualifies.
        return best;
    }

}
