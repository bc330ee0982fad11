// Stand-in for Mojang authlib's Property: a named, optionally signed value of a profile. Not the game's code.
package com.mojang.authlib.properties;

import javax.annotation.Nullable;

/** A profile property: name, value and an optional signature. */
public record Property(String name, String value, @Nullable String signature) {
    /** An unsigned property. */
    public Property(String name, String value) {
        this(name, value, null);
    }
}
