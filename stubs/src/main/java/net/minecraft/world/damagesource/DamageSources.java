// Stand-in for Minecraft's DamageSources: makes the damage sources a level hands out. Not the game's code.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Factory for the kinds of damage the mod and the stand-in deal. */
public class DamageSources {
    private final DamageSource magic = new DamageSource("magic", false, null, null);
    private final DamageSource genericKill = new DamageSource("genericKill", true, null, null);
    private final DamageSource onFire = new DamageSource("onFire", false, null, null);

    /** Builds the sources of a level; the registries are not consulted in this stand-in. */
    public DamageSources(RegistryAccess registryAccess) {
    }

    /** Plain magic damage with no entity behind it. */
    public DamageSource magic() {
        return this.magic;
    }

    /** Magic dealt by {@code direct} on behalf of {@code causing} (may be null). */
    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) {
        return new DamageSource("indirectMagic", false, direct, causing);
    }

    /** The damage of /kill and LivingEntity.kill(): ignores invulnerability. */
    public DamageSource genericKill() {
        return this.genericKill;
    }

    /** Burning damage taken while fire ticks remain. */
    public DamageSource onFire() {
        return this.onFire;
    }

    /** A player's melee hit. */
    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", false, player, player);
    }

    /** An explosion caused by {@code source} (the exploding thing) and {@code attacker}. */
    public DamageSource explosion(@Nullable Entity source, @Nullable Entity attacker) {
        return new DamageSource(attacker != null ? "explosion.player" : "explosion", false, source, attacker);
    }
}
