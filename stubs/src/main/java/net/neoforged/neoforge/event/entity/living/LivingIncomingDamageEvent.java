// Stand-in for NeoForge's LivingIncomingDamageEvent: posted when a living entity is about to be hurt; cancel it and no harm is done. Not NeoForge's code.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

/** Fired on the game bus first thing in {@code LivingEntity.hurt}; cancelling it prevents the damage. */
public class LivingIncomingDamageEvent extends LivingEvent implements ICancellableEvent {
    private final DamageContainer container;

    /** The event for {@code entity} taking the hit held in {@code container}. */
    public LivingIncomingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    /** What deals the damage. */
    public DamageSource getSource() {
        return container.getSource();
    }

    /** The damage that will be taken. */
    public float getAmount() {
        return container.getNewDamage();
    }
}
