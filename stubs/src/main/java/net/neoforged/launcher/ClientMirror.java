// Stand-in for the game's link from the server to its one client, in one process: the client level as a copy of the server's, and what the client saw. Not the game's code.
package net.neoforged.launcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * The client side of one game. Joining makes the client level and the LocalPlayer (a copy of the server player
 * with its id, UUID and profile), sets them on {@link Minecraft}, connects the payloads and hooks into the server:
 * its level's particles, sounds, entity events and block changes, and the packets sent to the player, reach the
 * client. {@link #sync()} copies the server's entities into the client level. What the client saw (sounds,
 * particles, entities added and removed, damage, deaths, blocks) is kept until {@link #drainSeen()}.
 */
public final class ClientMirror implements ClientGamePacketListener {
    private final ServerLevel serverLevel;
    private final ServerPlayer serverPlayer;
    private final ClientLevel level;
    private final LocalPlayer player;
    private final SoundManager sounds;
    private final RandomSource random = RandomSource.create();
    private final Map<Integer, Entity> copies = new LinkedHashMap<>();
    private final List<EntityEvent> pendingEvents = new ArrayList<>();
    private final Map<String, Integer> particles = new LinkedHashMap<>();
    private final Map<String, Integer> stoppedSounds = new LinkedHashMap<>();
    private final Map<String, Integer> blocks = new LinkedHashMap<>();
    private final List<String> events = new ArrayList<>();
    private final Map<Integer, Hurt> hurts = new LinkedHashMap<>();
    private int soundsSeen;
    private int droppedSeen;
    private int endedSeen;

    /** Joins the client of {@code serverPlayer} (the current {@link Minecraft}) to the player's server level. */
    public ClientMirror(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        this.serverLevel = serverPlayer.serverLevel();
        Minecraft minecraft = Minecraft.getInstance();
        this.sounds = minecraft.getSoundManager();
        this.level = new ClientLevel(serverLevel.registryAccess());
        this.player = new LocalPlayer(level, serverPlayer.getGameProfile());
        adopt(serverPlayer, player);
        minecraft.level = level;
        minecraft.player = player;
        NetworkRegistry.connect(serverPlayer, player);
        ServerGamePacketListenerImpl.clientHook = this::receive;
        serverLevel.addListener(new FromServer());
        level.addListener(new OnClient());
    }

    /** The client level. */
    public ClientLevel level() {
        return level;
    }

    /** The client's player. */
    public LocalPlayer player() {
        return player;
    }

    /**
     * Copies the server level into the client level: day time; for each server entity, a copy made once through its
     * type (same id and UUID; PlayerEvent.StartTracking is posted when it is made), its position, old position,
     * rotation, motion, held items and synched data; then the entity events sent meanwhile; then copies whose
     * entity is gone are removed.
     */
    public void sync() {
        level.setDayTime(serverLevel.getDayTime());
        for (Entity entity : serverLevel.getAllEntities()) {
            Entity copy = copies.get(entity.getId());
            if (copy == null) {
                copy = entity.getType().create(level);
                adopt(entity, copy);
                events.add(String.format("added %d %s at (%.2f, %.2f, %.2f)", entity.getId(), EntityType.getKey(entity.getType()),
                        entity.getX(), entity.getY(), entity.getZ()));
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(serverPlayer, entity));
            } else {
                copyState(entity, copy);
                float before = copy instanceof LivingEntity living ? living.getHealth() : 0f;
                copy.getEntityData().assignValues(entity.getEntityData().packDirty());
                if (copy instanceof LivingEntity living && living.getHealth() < before) {
                    noteHurt((LivingEntity) entity, before - living.getHealth());
                }
            }
        }
        for (EntityEvent event : pendingEvents) {
            Entity copy = copies.get(event.id());
            if (copy != null) {
                copy.handleEntityEvent(event.event());
            }
        }
        pendingEvents.clear();
        copies.values().removeIf(copy -> {
            if (serverLevel.getEntity(copy.getId()) != null) {
                return false;
            }
            level.removeEntity(copy.getId());
            events.add("removed " + copy.getId() + " " + EntityType.getKey(copy.getType()));
            return true;
        });
    }

    /** Makes {@code copy} the client's copy of {@code entity}: same id and UUID, its state and synched data, in the client level. */
    private void adopt(Entity entity, Entity copy) {
        copy.setId(entity.getId());
        copy.setUUID(entity.getUUID());
        copyState(entity, copy);
        copy.getEntityData().assignValues(entity.getEntityData().getNonDefaultValues());
        entity.getEntityData().packDirty();
        level.addEntity(copy);
        copies.put(copy.getId(), copy);
    }

    /** Position, old position, rotation (head and body too), motion and, for living entities, the held items. */
    private static void copyState(Entity from, Entity to) {
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.xo = from.xo;
        to.yo = from.yo;
        to.zo = from.zo;
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.yRotO = from.yRotO;
        to.xRotO = from.xRotO;
        to.setDeltaMovement(from.getDeltaMovement());
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.yHeadRot = a.yHeadRot;
            b.yHeadRotO = a.yHeadRotO;
            b.yBodyRot = a.yBodyRot;
            b.yBodyRotO = a.yBodyRotO;
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                b.setItemSlot(slot, a.getItemBySlot(slot).copy());
            }
        }
    }

    /** Adds a drop in health to the entity's "hurt" line (one line per entity until drained), and its death. */
    private void noteHurt(LivingEntity entity, float amount) {
        Hurt hurt = hurts.get(entity.getId());
        if (hurt == null) {
            hurt = new Hurt(events.size());
            hurts.put(entity.getId(), hurt);
            events.add("");
        }
        hurt.amount += amount;
        hurt.times++;
        events.set(hurt.line, String.format("hurt %d %s %.1f%s -> health %.1f/%.1f", entity.getId(),
                EntityType.getKey(entity.getType()), hurt.amount, hurt.times > 1 ? " (" + hurt.times + " times)" : "",
                entity.getHealth(), entity.getMaxHealth()));
        if (entity.getHealth() <= 0f) {
            events.add("died " + entity.getId() + " " + EntityType.getKey(entity.getType()));
        }
    }

    /**
     * What the client saw since the last call, one line each: sounds played, dropped and ended, sounds stopped, particles
     * by type, entities added, hurt, died and removed, and blocks changed by new block. Counts are summed.
     */
    public List<String> drainSeen() {
        List<String> lines = new ArrayList<>();
        List<SoundInstance> played = sounds.getPlayed();
        tally(played.subList(soundsSeen, played.size())).forEach((id, n) -> lines.add("sound " + id + Report.times(n)));
        soundsSeen = played.size();
        List<SoundInstance> dropped = sounds.getDropped();
        tally(dropped.subList(droppedSeen, dropped.size())).forEach((id, n) -> lines.add("sound " + id + " dropped" + Report.times(n)));
        droppedSeen = dropped.size();
        List<SoundInstance> ended = sounds.getEnded();
        tally(ended.subList(endedSeen, ended.size())).forEach((id, n) -> lines.add("sound " + id + " ended" + Report.times(n)));
        endedSeen = ended.size();
        stoppedSounds.forEach((id, n) -> lines.add("sound " + id + " stopped" + Report.times(n)));
        particles.forEach((id, n) -> lines.add("particles " + id + " x" + n));
        lines.addAll(events);
        if (!blocks.isEmpty()) {
            List<String> parts = new ArrayList<>();
            blocks.forEach((id, n) -> parts.add(n + " set to " + id));
            lines.add("blocks: " + String.join(", ", parts));
        }
        stoppedSounds.clear();
        particles.clear();
        events.clear();
        hurts.clear();
        blocks.clear();
        return lines;
    }

    private static Map<String, Integer> tally(List<SoundInstance> sounds) {
        return Report.counted(sounds.stream().map(sound -> sound.getLocation().toString()).toList());
    }

    /** A packet the server sent this client's player is handled here; other players have no client. */
    private void receive(ServerPlayer target, Packet<?> packet) {
        if (target == serverPlayer) {
            @SuppressWarnings("unchecked")
            Packet<ClientGamePacketListener> gamePacket = (Packet<ClientGamePacketListener>) packet;
            gamePacket.handle(this);
        }
    }

    /** Stops the playing sounds the packet names, in the sound manager. */
    @Override
    public void handleStopSoundEvent(ClientboundStopSoundPacket packet) {
        sounds.stop(packet.getName(), packet.getSource());
        stoppedSounds.merge(String.valueOf(packet.getName()), 1, Integer::sum);
    }

    private void playSound(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z) {
        sounds.play(new SimpleSoundInstance(sound, source, volume, pitch, random, x, y, z));
    }

    /** What the server level emits, as the client gets it. */
    private final class FromServer implements Level.Listener {
        /** Particles sent by the server are counted (a count of 0 sends one particle, moving along dx/dy/dz). */
        @Override
        public void particle(ParticleOptions particle, boolean fromServer, double x, double y, double z, int count,
                double dx, double dy, double dz, double speed) {
            if (fromServer) {
                particles.merge(particle.getType().getId().toString(), Math.max(count, 1), Integer::sum);
            }
        }

        /** A sound for everyone but {@code except} plays on this client unless it is this client's player. */
        @Override
        public void sound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                float volume, float pitch) {
            if (except != serverPlayer) {
                playSound(sound, source, volume, pitch, x, y, z);
            }
        }

        /** Entity events reach the copies at the next sync, after the copies are made. */
        @Override
        public void entityEvent(Entity entity, byte event) {
            pendingEvents.add(new EntityEvent(entity.getId(), event));
        }

        /** The client level gets the block too. */
        @Override
        public void blockChanged(BlockPos pos, BlockState state) {
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
            blocks.merge(String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())), 1, Integer::sum);
        }
    }

    /** What the client level itself makes: particles are counted, sounds played. */
    private final class OnClient implements Level.Listener {
        @Override
        public void particle(ParticleOptions particle, boolean fromServer, double x, double y, double z, int count,
                double dx, double dy, double dz, double speed) {
            particles.merge(particle.getType().getId().toString(), Math.max(count, 1), Integer::sum);
        }

        @Override
        public void sound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                float volume, float pitch) {
            playSound(sound, source, volume, pitch, x, y, z);
        }
    }

    private record EntityEvent(int id, byte event) {
    }

    /** The summed damage of one entity since the last drain, and the index of its line. */
    private static final class Hurt {
        final int line;
        float amount;
        int times;

        Hurt(int line) {
            this.line = line;
        }
    }
}
