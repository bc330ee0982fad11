// Stand-in for Minecraft's ClientboundStopSoundPacket: tells the client to stop sounds by id and/or category. Not the game's code.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Stop the sounds with this id (null: any id) in this category (null: any category). */
public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    @Nullable private final ResourceLocation name;
    @Nullable private final SoundSource source;

    /** A packet stopping sounds named {@code name} in category {@code source}; null matches all. */
    public ClientboundStopSoundPacket(@Nullable ResourceLocation name, @Nullable SoundSource source) {
        this.name = name;
        this.source = source;
    }

    /** The sound id to stop, or null for all. */
    @Nullable
    public ResourceLocation getName() {
        return name;
    }

    /** The category to stop, or null for all. */
    @Nullable
    public SoundSource getSource() {
        return source;
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleStopSoundEvent(this);
    }

    @Override
    public String toString() {
        return "ClientboundStopSoundPacket[name=" + name + ", source=" + source + "]";
    }
}
