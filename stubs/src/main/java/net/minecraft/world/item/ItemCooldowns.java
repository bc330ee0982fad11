// Stand-in for Minecraft's ItemCooldowns: a player's per-item cooldowns, counted down in ticks. Not the game's code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** The items a player cannot use for a while; the owner's tick counts them down. */
public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    /** True while {@code item} is cooling down. */
    public boolean isOnCooldown(Item item) {
        return remaining.getOrDefault(item, 0) > 0;
    }

    /** Puts {@code item} on cooldown for {@code ticks} ticks (replacing any cooldown it had). */
    public void addCooldown(Item item, int ticks) {
        if (ticks > 0) {
            remaining.put(item, ticks);
        } else {
            remaining.remove(item);
        }
    }

    /** One tick passes; finished cooldowns end. */
    public void tick() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
