// Stand-in for Minecraft's FriendlyByteBuf: a ByteBuf view over a source buffer. Not the game's code.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

/**
 * A buffer over {@code source}: it shares the source's bytes and capacity (growing it as needed)
 * and keeps its own read and write positions, starting from the source's.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    /** A view over {@code source}. */
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
