// Stand-in for Minecraft's Explosion: a blast that hurts and pushes living entities. Not the game's code.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A blast of some radius; it breaks no blocks here. */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final Vec3 center;
    private final float radius;

    /** A blast of {@code radius} at (x, y, z), set off by {@code source} (may be null). */
    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
    }

    /**
     * Living entities (other than the source) within twice the radius take up to 1 + 6 x radius damage and are
     * pushed away, both falling off linearly to nothing at the edge; the watchers get an explosion particle.
     */
    public void explode() {
        double reach = radius * 2.0;
        AABB area = new AABB(center, center).inflate(reach);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, e -> e != source && e.isAlive())) {
            Vec3 away = target.position().subtract(center);
            double distance = away.length();
            if (distance > reach) {
                continue;
            }
            double impact = 1.0 - distance / reach;
            target.hurt(level.damageSources().explosion(source, null), (float) (1.0 + impact * radius * 6.0));
            if (distance > 1.0E-4) {
                target.setDeltaMovement(target.getDeltaMovement().add(away.normalize().scale(impact)));
                target.hurtMarked = true;
            }
        }
        level.emitParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y, center.z, 1, 0.0, 0.0, 0.0, 0.0);
    }
}
