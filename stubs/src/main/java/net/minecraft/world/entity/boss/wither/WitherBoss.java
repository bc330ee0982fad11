// Stand-in for Minecraft's WitherBoss: a fire-immune boss mob with 300 health and no AI here. Not the game's code.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** The wither: 300 health, floats where it is spawned. */
public class WitherBoss extends Mob {
    /** A wither in {@code level}; it hovers (no gravity). */
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** Wither attributes: 300 max health, 0.6 speed. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 300.0)
                .add(Attributes.MOVEMENT_SPEED, 0.6);
    }
}
