// Stand-in for Minecraft's EntityDataAccessor: the key of one synched value. Not the game's code.
package net.minecraft.network.syncher;

/** Key of a synched value: its slot id within the entity class hierarchy and its serializer. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
