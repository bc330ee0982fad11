package com.zaldalin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of known {@link EntityDisplayEntity} scales, keyed by entity id, for cheap
 * lookups without scanning the level.
 */
public final class FrameScales {

    private FrameScales() {}

    /**
     * Readable and writable from different threads without extra locking. Null keys and values are
     * rejected.
     */
    public static final Map<Integer, Float> SCALES = new ConcurrentHashMap<>();

    /** Returns the cached scale for an entity id, or 1.0 (unscaled) if none is known. */
    public static float get(int entityId) {
        Float scale = SCALES.get(entityId);
        // An unknown id reads as unscaled rather than null.
        return scale == null ? 1f : scale;
    }
}
