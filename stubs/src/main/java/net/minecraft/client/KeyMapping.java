// Stand-in for Minecraft's KeyMapping: a named key binding that queues clicks for consumeClick(). Not the game's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** A key binding; each press queues one click, which {@link #consumeClick()} takes. */
public class KeyMapping {
    private final String name;
    private final KeyConflictContext conflictContext;
    private final InputConstants.Key key;
    private final String category;
    private int clickCount;

    /** A binding named {@code name} (a translation key) to a key or button, in a category. */
    public KeyMapping(String name, KeyConflictContext conflictContext, InputConstants.Type type, int keyCode,
                      String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
    }

    /** The binding's name (translation key). */
    public String getName() {
        return name;
    }

    /** Takes one queued click; false if none is waiting. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Queues one click, as pressing the key does (the launcher's way to press it). */
    public void click() {
        clickCount++;
    }

    /** The bound key's name for the player, e.g. "B" or "Middle Button". */
    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    @Override
    public String toString() {
        return name + " [" + key.getDisplayName().getString() + "]";
    }
}
