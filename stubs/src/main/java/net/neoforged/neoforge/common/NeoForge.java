// Stand-in for NeoForge's NeoForge class: holds the game event bus. Not NeoForge's code.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

/** Home of the game event bus. */
public final class NeoForge {
    /** The game bus: gameplay events (ticks, damage, players, commands). Mod bus events are refused. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException(type.getSimpleName() + " is a mod bus event; it is not posted on the game bus");
                }
            })
            .build();

    private NeoForge() {
    }
}
