// Stand-in for Mojang authlib's PropertyMap: a profile's properties, several per name. Not the game's code.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Properties grouped by name; a name may hold several. */
public class PropertyMap {
    private final Map<String, List<Property>> byName = new LinkedHashMap<>();

    /** The properties with this name (empty if none). */
    public Collection<Property> get(String name) {
        return List.copyOf(byName.getOrDefault(name, List.of()));
    }

    /** Adds a property under a name. */
    public boolean put(String name, Property property) {
        return byName.computeIfAbsent(name, k -> new ArrayList<>()).add(property);
    }

    @Override
    public String toString() {
        return byName.toString();
    }
}
