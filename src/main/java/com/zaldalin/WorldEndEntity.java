/*
 * Runs a fixed 200-tick sequence around an owning player and then discards itself. On the server
 * it plays timed sounds, sends whisper lines and keeps the owner heavily slowed. At tick 146 it
 * strikes every living, non-spectator entity in a large box, except the owner and the owner's
 * allies. The owner is kept two ways: as a UUID that is saved, and as an entity id synced to
 * clients. getOwnerPlayer resolves the owner again from the UUID after loading. EXEC_TICK records
 * when the strike ran, and the strike only fires while it is still 0.
 */
package com.zaldalin;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class WorldEndEntity extends Entity {

   /**
    * Network id of the owner; 0 means "not resolved", which getOwnerPlayer treats as a cue to look
    * the owner up by UUID.
    */
   private static final EntityDataAccessor<Integer> DATA_OWNER_ID = SynchedEntityData.defineId(WorldEndEntity.class, EntityDataSerializers.INT);
   /**
    * Age at which reap ran, 0 until then; it is set before any damage is dealt, so the guard in
    * tick sees it as non-zero afterwards.
    */
   private static final EntityDataAccessor<Integer> EXEC_TICK = SynchedEntityData.defineId(WorldEndEntity.class, EntityDataSerializers.INT);

   private static final int TOTAL = 200;
    private static final int FIRST_WHISPER_AT = 2;
    private static final int EXEC_AT = 146;
   /**
    * 190: slowness stops being refreshed 10 ticks before the entity discards itself at 200.
    */
   private static final int SLOW_UNTIL = TOTAL - 10;

   private static final String[] LINES = {
           "§7the scythe whispers: §f\"you shouldn't have woken me.\"",
           "§7the scythe whispers: §f\"saving won't help you.\"",
           "§7the scythe whispers: §f\"let me show you the end.\""
   };

   /**
    * Counted up on both sides every tick, but only the server acts on it; saved under "Age".
    */
   private int age;
    @Nullable
    private UUID ownerId;

   public WorldEndEntity(EntityType<?> type, Level level) {
      super(type, level);
      noPhysics = true;
      setNoGravity(true);
      noCulling = true;
   }

   public int getAge() {
      return age;
   }

   /**
    * Passing null clears both forms of the owner, and the synced id becomes 0.
    */
   public void setOwner(@Nullable Player player) {
        ownerId = player != null ? player.getUUID() : null;
        entityData.set(DATA_OWNER_ID, player != null ? player.getId() : 0);
   }

   @Nullable
   public Player getOwnerPlayer() {
      int id = entityData.get(DATA_OWNER_ID);
      // A loaded entity knows its owner by UUID only: find the player again.
      Player found = id == 0 && ownerId != null ? level().getPlayerByUUID(ownerId) : null;
      if (found != null) entityData.set(DATA_OWNER_ID, id = found.getId());
      // The id is also checked against the level, so an owner who has left the level resolves to
      // null.
      return id != 0 && level().getEntity(id) instanceof Player p ? p : null;
   }

   public int getExecTick() {
      return entityData.get(EXEC_TICK);
   }

   public void tick() {
      super.tick();
      age++;
      // Clients only advance age; discarding, effects and damage are left to the server.
      if (level().isClientSide) {
         return;
      }
      // Discarding happens before any other step, so nothing runs at age 200 or later.
      if (age >= TOTAL) {
         discard();
         return;
      }

      if (!(level() instanceof ServerLevel server)) {
         return;
      }

      soundtrack();
      var owner = getOwnerPlayer();
      if (owner != null && age < SLOW_UNTIL) {
         // A 6-tick slowness at amplifier 12, refreshed every tick, stays continuous until age
         // 189; the two false flags make it non-ambient and hide its particles.
         owner.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 6, 12, false, false));
      }

      if (owner != null) {
         // Whispers go out at ages 2, 22, 68 and 180, and only when the owner resolves on that
         // tick.
         if (age == FIRST_WHISPER_AT) {
            owner.displayClientMessage(Component.literal(LINES[0]), false);
         } else if (age == 22) {
            owner.displayClientMessage(Component.literal(LINES[1]), false);
         } else if (age == 68) {
            owner.displayClientMessage(Component.literal(LINES[2]), false);
         } else if (age == 180) {
            owner.displayClientMessage(Component.literal("§7the scythe whispers: §f\"...not yet.\""), false);
         }
      }

      if (age == EXEC_AT && getExecTick() == 0) {
         reap(server);
      }
   }

    /**
     * The damage source uses this entity as the direct source and the owner as the cause, which
     * may be null. The search box grows by 40 blocks on each horizontal side and by 48 vertically.
     */
    private void reap(ServerLevel server) {
        entityData.set(EXEC_TICK, age);
        var owner = getOwnerPlayer();
        var src = damageSources().indirectMagic(this, owner);
        for (LivingEntity e : server.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(40, 48, 40), target -> target.isAlive() && !target.isSpectator())) {
            if (e == owner) {
                continue;
            }
            if (owner != null && e.isAlliedTo(owner)) {
                continue;
            }
            // Clearing the hit cooldown keeps a recent hit from swallowing this damage.
            e.invulnerableTime = 0;
            // Targets with at least 150 max health take 60% of it, e.g. 300 max health takes 180.
            // Weaker targets take 10000 damage.
            if (e.getMaxHealth() >= 150f) {
                e.hurt(src, e.getMaxHealth() * 0.6f);
            } else {
                e.hurt(src, 10000f);
                // If the huge hit was reduced or cancelled and the target survived, it is killed
                // outright, unless it is invulnerable.
                if (e.isAlive() && !e.isInvulnerable()) {
                    e.kill();
                }
            }
        }
    }

   /**
    * Cues play at ages 1, 2, 46, 74, 102 and 120, each exactly once, because age only passes each
    * value once.
    */
   private void soundtrack() {

      if (age == 1) {
         voice(ZaldaLinMod.SOUND_ERASURE.get(), 1.0F);
      }
        if (age == FIRST_WHISPER_AT) {
            play(ZaldaLinMod.SOUND_GLITCH.get(), 0.12F, 1.0F);
        }
        if (age == 46) {
            play(ZaldaLinMod.SOUND_LOADING.get(), 0.4F, 1.0F);
        }
        if (age == 74) {
            play(ZaldaLinMod.SOUND_BOOTUP.get(), 0.35F, 1.0F);
        }
        if (age == 102) {
            voice(ZaldaLinMod.SOUND_321.get(), 1.0F);
        }
        if (age == 120) {
            play(ZaldaLinMod.SOUND_BLAST.get(), 0.5F, 1.0F);
      }
   }

   private void play(SoundEvent sound, float volume, float pitch) {
      // A null player sends the sound to everyone nearby, the owner included, on the master
      // channel.
      level().playSound(null, getX(), getY(), getZ(), sound, SoundSource.MASTER, volume, pitch);
   }

   private void voice(SoundEvent sound, float volume) {
      // Same as play, with the pitch fixed at 1.0.
      level().playSound(null, getX(), getY(), getZ(), sound, SoundSource.MASTER, volume, 1.0F);
   }

   @Override
   public boolean shouldRenderAtSqrDistance(double distance) {
      return true;
   }

   @Override
   public boolean hurt(DamageSource source, float amount) {
      return false;
   }

   @Override
   public boolean isPickable() {
      return false;
   }

   @Override
   protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Both values start at 0, meaning no owner and no strike yet.
        builder.define(DATA_OWNER_ID, 0);
        builder.define(EXEC_TICK, 0);
   }

   @Override
   protected void readAdditionalSaveData(CompoundTag tag) {
      age = tag.getInt("Age");
        // Only the UUID comes back from a save; the synced id stays 0 until getOwnerPlayer finds
        // the player again.
        if (tag.hasUUID("Owner")) {
            ownerId = tag.getUUID("Owner");
        }
   }

   @Override
   protected void addAdditionalSaveData(CompoundTag tag) {
      tag.putInt("Age", age);
        if (ownerId != null) {
            tag.putUUID("Owner", ownerId);
        }
   }
}
