// Stand-in for NeoForge's DamageContainer: the source of one hit and its damage. Not NeoForge's code.
package net.neoforged.neoforge.common.damagesource;

import net.minecraft.world.damagesource.DamageSource;

/** Carries a hit's source and its damage. */
public class DamageContainer {
    private final DamageSource source;
    private final float damage;

    /** A container for a hit of {@code damage} from {@code source}. */
    public DamageContainer(DamageSource source, float damage) {
        this.source = source;
        this.damage = damage;
    }

    /** What dealt the damage. */
    public DamageSource getSource() {
        return source;
    }

    /** The damage to be taken. */
    public float getNewDamage() {
        return damage;
    }
}
