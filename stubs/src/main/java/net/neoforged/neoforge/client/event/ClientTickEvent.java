// Stand-in for NeoForge's ClientTickEvent: posted on the game bus before and after each client tick. Not NeoForge's code.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** A client tick; {@link Pre} comes before the client level ticks, {@link Post} after. */
public abstract class ClientTickEvent extends Event {

    /** Posted at the start of a client tick. */
    public static class Pre extends ClientTickEvent {
        /** The event for one tick. */
        public Pre() {}
    }

    /** Posted at the end of a client tick. */
    public static class Post extends ClientTickEvent {
        /** The event for one tick. */
        public Post() {}
    }
}
