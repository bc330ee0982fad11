// Stand-in for NeoForge's RegisterKeyMappingsEvent: collects the mod's key mappings (mod bus). Not NeoForge's code.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted once on the mod bus; listeners register their key mappings. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    /** An event with nothing registered yet. */
    public RegisterKeyMappingsEvent() {}

    /** Registers a key mapping. */
    public void register(KeyMapping key) {
        keyMappings.add(key);
    }

    /** The key mappings registered, in order (for the launcher). */
    public List<KeyMapping> getKeyMappings() {
        return Collections.unmodifiableList(keyMappings);
    }
}
