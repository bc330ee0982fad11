// Stand-in for NeoForge's RegisterClientTooltipComponentFactoriesEvent: maps tooltip data classes to client components (mod bus). Not NeoForge's code.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted once on the mod bus; listeners register a client component factory per tooltip data class. */
public class RegisterClientTooltipComponentFactoriesEvent extends Event implements IModBusEvent {
    private static final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> FACTORIES =
            new LinkedHashMap<>();

    /** The registration event. */
    public RegisterClientTooltipComponentFactoriesEvent() {}

    /** Registers the factory making the client component for tooltip data of exactly this class. */
    public <T extends TooltipComponent> void register(Class<T> type,
                                                      Function<? super T, ? extends ClientTooltipComponent> factory) {
        FACTORIES.put(type, data -> factory.apply(type.cast(data)));
    }

    /** The tooltip data classes registered, in order (for the launcher). */
    public static Iterable<Class<? extends TooltipComponent>> registeredTypes() {
        return Collections.unmodifiableSet(FACTORIES.keySet());
    }

    /** The client component for this tooltip data, made by the factory registered for its class; null if none. */
    @Nullable
    public static ClientTooltipComponent createFor(TooltipComponent data) {
        Function<TooltipComponent, ClientTooltipComponent> factory = FACTORIES.get(data.getClass());
        return factory == null ? null : factory.apply(data);
    }
}
