// Stand-in for Minecraft's SyncedDataHolder: what SynchedEntityData notifies. Not the game's code.
package net.minecraft.network.syncher;

/** Owner of a SynchedEntityData, told whenever one of its values changes. */
public interface SyncedDataHolder {
    /** Called after the value behind {@code key} changed. */
    void onSyncedDataUpdated(EntityDataAccessor<?> key);
}
