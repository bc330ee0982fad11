// Stand-in for Minecraft's Zombie: a plain hostile mob with 20 health and no AI here. Not the game's code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A zombie: 20 health, 3 attack damage; it stands where it is spawned. */
public class Zombie extends Mob {
    /** A zombie in {@code level}. */
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    /** Zombie attributes: 20 max health, 0.23 speed, 3 attack damage. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 3.0);
    }
}
