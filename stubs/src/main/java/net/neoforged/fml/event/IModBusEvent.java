// Stand-in for NeoForge's IModBusEvent: marks events that are posted on a mod's bus, not the game bus. Not NeoForge's code.
package net.neoforged.fml.event;

/** Marker for mod bus events; the mod bus takes only these and the game bus refuses them. */
public interface IModBusEvent {
}
