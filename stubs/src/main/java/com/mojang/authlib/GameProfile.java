// Stand-in for Mojang authlib's GameProfile: a player's UUID, name and properties (e.g. skin textures). Not the game's code.
package com.mojang.authlib;

import java.util.UUID;

import com.mojang.authlib.properties.PropertyMap;

/** Who a player is: UUID, name, and named properties such as {@code textures}. */
public class GameProfile {
    private final UUID id;
    private final String name;
    private final PropertyMap properties = new PropertyMap();

    /** A profile with no properties yet. */
    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The player's UUID. */
    public UUID getId() {
        return id;
    }

    /** The player's name. */
    public String getName() {
        return name;
    }

    /** The profile's properties (changeable). */
    public PropertyMap getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "GameProfile[id=" + id + ", name=" + name + ", properties=" + properties + "]";
    }
}
