package com.zaldalin;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory set of players whose head is currently &quot;squashed&quot;.
 * Server side keeps the source of truth; client side keeps a mirror of what
 * the server broadcasts via {@link com.zaldalin.SquashSyncPayload}.
 */
public final class SquashState {
    private SquashState() {
    }

    /** Server-side authoritative set. Updated by {@link #toggle}. */
    private static final Set<UUID> SERVER = ConcurrentHashMap.newKeySet();

    /** Client-side mirror of the server set. */
    public static final Set<UUID> CLIENT = ConcurrentHashMap.newKeySet();

    /**
     * Returns the live set, not a copy; senders copy it into a list before building a payload.
     */
    public static Set<UUID> server() {
        return SERVER;
    }

    /** Toggles the state for {@code id}; returns the new state. */
    public static boolean toggle(UUID id) {
        // add returns false when the id is already present, so the same call turns into a removal
        // and the state flips.
        if (SERVER.add(id)) {
            return true;
        }
        SERVER.remove(id);
        return false;
    }
}
