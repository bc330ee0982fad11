// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, each with its id. Not the game's code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** Vanilla sound events, by their vanilla ids (only those the mod names). */
public final class SoundEvents {
    /** {@code minecraft:block.amethyst_block.chime}. */
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    /** {@code minecraft:block.amethyst_block.resonate}. */
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = of("block.amethyst_block.resonate");
    /** {@code minecraft:block.beacon.activate}. */
    public static final SoundEvent BEACON_ACTIVATE = of("block.beacon.activate");
    /** {@code minecraft:block.beacon.ambient}. */
    public static final SoundEvent BEACON_AMBIENT = of("block.beacon.ambient");
    /** {@code minecraft:block.beacon.deactivate}. */
    public static final SoundEvent BEACON_DEACTIVATE = of("block.beacon.deactivate");
    /** {@code minecraft:block.beacon.power_select}. */
    public static final SoundEvent BEACON_POWER_SELECT = of("block.beacon.power_select");
    /** {@code minecraft:block.bell.use}. */
    public static final SoundEvent BELL_BLOCK = of("block.bell.use");
    /** {@code minecraft:block.bell.resonate}. */
    public static final SoundEvent BELL_RESONATE = of("block.bell.resonate");
    /** {@code minecraft:block.chest.close}. */
    public static final SoundEvent CHEST_CLOSE = of("block.chest.close");
    /** {@code minecraft:block.chest.open}. */
    public static final SoundEvent CHEST_OPEN = of("block.chest.open");
    /** {@code minecraft:entity.enderman.teleport}. */
    public static final SoundEvent ENDERMAN_TELEPORT = of("entity.enderman.teleport");
    /** {@code minecraft:entity.ender_dragon.growl}. */
    public static final SoundEvent ENDER_DRAGON_GROWL = of("entity.ender_dragon.growl");
    /** {@code minecraft:block.end_portal.spawn}. */
    public static final SoundEvent END_PORTAL_SPAWN = of("block.end_portal.spawn");
    /** {@code minecraft:entity.experience_orb.pickup}. */
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    /** {@code minecraft:block.fire.extinguish}. */
    public static final SoundEvent FIRE_EXTINGUISH = of("block.fire.extinguish");
    /** {@code minecraft:entity.generic.eat}. */
    public static final SoundEvent GENERIC_EAT = of("entity.generic.eat");
    /** {@code minecraft:entity.lightning_bolt.thunder}. */
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = of("entity.lightning_bolt.thunder");
    /** {@code minecraft:block.pointed_dripstone.drip_lava}. */
    public static final SoundEvent POINTED_DRIPSTONE_DRIP_LAVA = of("block.pointed_dripstone.drip_lava");
    /** {@code minecraft:block.slime_block.break}. */
    public static final SoundEvent SLIME_BLOCK_BREAK = of("block.slime_block.break");
    /** {@code minecraft:block.slime_block.hit}. */
    public static final SoundEvent SLIME_BLOCK_HIT = of("block.slime_block.hit");
    /** {@code minecraft:item.trident.hit_ground}. */
    public static final SoundEvent TRIDENT_HIT_GROUND = of("item.trident.hit_ground");
    /** {@code minecraft:block.vault.insert_item_fail}. */
    public static final SoundEvent VAULT_INSERT_ITEM_FAIL = of("block.vault.insert_item_fail");
    /** {@code minecraft:entity.warden.heartbeat}. */
    public static final SoundEvent WARDEN_HEARTBEAT = of("entity.warden.heartbeat");
    /** {@code minecraft:entity.warden.listening_angry}. */
    public static final SoundEvent WARDEN_LISTENING_ANGRY = of("entity.warden.listening_angry");
    /** {@code minecraft:entity.warden.sonic_boom}. */
    public static final SoundEvent WARDEN_SONIC_BOOM = of("entity.warden.sonic_boom");
    /** {@code minecraft:item.trident.riptide_3}, held as a Holder as in the game. */
    public static final Holder<SoundEvent> TRIDENT_RIPTIDE_3 = Holder.direct(of("item.trident.riptide_3"));

    private SoundEvents() {
    }

    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
