// Stand-in for Minecraft's DamageSource: what dealt a hit, directly and ultimately. Not the game's code.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** A hit's kind (its message id), the entity that struck directly and the one behind it. */
public class DamageSource {
    private final String msgId;
    private final boolean bypassesInvulnerability;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    /** A source of kind {@code msgId}; {@code bypassesInvulnerability} is set for kills that ignore invulnerability. */
    public DamageSource(String msgId, boolean bypassesInvulnerability, @Nullable Entity directEntity,
            @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.bypassesInvulnerability = bypassesInvulnerability;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** True for damage that hits even invulnerable entities (e.g. /kill). */
    public boolean bypassesInvulnerability() {
        return this.bypassesInvulnerability;
    }

    /** The entity ultimately responsible (the owner or attacker), if any. */
    @Nullable
    public Entity getEntity() {
        return this.causingEntity;
    }

    /** The entity that struck directly (e.g. the spell entity or the attacking player). */
    @Nullable
    public Entity getDirectEntity() {
        return this.directEntity;
    }

    @Override
    public String toString() {
        return "DamageSource(" + this.msgId + ")";
    }
}
