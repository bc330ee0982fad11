// Stand-in for Minecraft's ParticleTypes: the vanilla particle types the mod spawns, each with its id. Not the game's code.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** Vanilla particle types (only those the mod names). */
public final class ParticleTypes {
    /** {@code minecraft:dust}: coloured dust, see DustParticleOptions. */
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(ResourceLocation.withDefaultNamespace("dust"));
    /** {@code minecraft:ash}. */
    public static final SimpleParticleType ASH = simple("ash");
    /** {@code minecraft:campfire_cosy_smoke}. */
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    /** {@code minecraft:cloud}. */
    public static final SimpleParticleType CLOUD = simple("cloud");
    /** {@code minecraft:crit}. */
    public static final SimpleParticleType CRIT = simple("crit");
    /** {@code minecraft:damage_indicator}. */
    public static final SimpleParticleType DAMAGE_INDICATOR = simple("damage_indicator");
    /** {@code minecraft:electric_spark}. */
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    /** {@code minecraft:enchant}. */
    public static final SimpleParticleType ENCHANT = simple("enchant");
    /** {@code minecraft:end_rod}. */
    public static final SimpleParticleType END_ROD = simple("end_rod");
    /** {@code minecraft:explosion_emitter}. */
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter");
    /** {@code minecraft:falling_lava}. */
    public static final SimpleParticleType FALLING_LAVA = simple("falling_lava");
    /** {@code minecraft:firework}. */
    public static final SimpleParticleType FIREWORK = simple("firework");
    /** {@code minecraft:flame}. */
    public static final SimpleParticleType FLAME = simple("flame");
    /** {@code minecraft:flash}. */
    public static final SimpleParticleType FLASH = simple("flash");
    /** {@code minecraft:heart}. */
    public static final SimpleParticleType HEART = simple("heart");
    /** {@code minecraft:large_smoke}. */
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    /** {@code minecraft:lava}. */
    public static final SimpleParticleType LAVA = simple("lava");
    /** {@code minecraft:portal}. */
    public static final SimpleParticleType PORTAL = simple("portal");
    /** {@code minecraft:small_flame}. */
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame");
    /** {@code minecraft:smoke}. */
    public static final SimpleParticleType SMOKE = simple("smoke");
    /** {@code minecraft:soul}. */
    public static final SimpleParticleType SOUL = simple("soul");
    /** {@code minecraft:soul_fire_flame}. */
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame");
    /** {@code minecraft:squid_ink}. */
    public static final SimpleParticleType SQUID_INK = simple("squid_ink");
    /** {@code minecraft:sweep_attack}. */
    public static final SimpleParticleType SWEEP_ATTACK = simple("sweep_attack");
    /** {@code minecraft:wax_on}. */
    public static final SimpleParticleType WAX_ON = simple("wax_on");
    /** {@code minecraft:white_ash}. */
    public static final SimpleParticleType WHITE_ASH = simple("white_ash");
    /** {@code minecraft:witch}. */
    public static final SimpleParticleType WITCH = simple("witch");

    private ParticleTypes() {
    }

    private static SimpleParticleType simple(String path) {
        return new SimpleParticleType(ResourceLocation.withDefaultNamespace(path));
    }
}
