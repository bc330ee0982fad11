// Stand-in for Minecraft's ByteBufCodecs: stream codecs for numbers and lists on a netty ByteBuf. Not the game's code.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;

/** Basic codecs that read and write a ByteBuf. */
public final class ByteBufCodecs {
    /** An int in 1 to 5 bytes, 7 bits a byte, low bits first; the top bit of a byte says another follows. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            return readVarInt(buf);
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            writeVarInt(buf, value);
        }
    };

    /** A float in 4 bytes. */
    public static final StreamCodec<ByteBuf, Float> FLOAT = new StreamCodec<>() {
        @Override
        public Float decode(ByteBuf buf) {
            return buf.readFloat();
        }

        @Override
        public void encode(ByteBuf buf, Float value) {
            buf.writeFloat(value);
        }
    };

    private ByteBufCodecs() {
    }

    /** Makes list codecs: the size as a VAR_INT, then each element. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buf) {
                int size = readVarInt(buf);
                if (size < 0) {
                    throw new IllegalStateException("Bad list size " + size);
                }
                List<V> out = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    out.add(element.decode(buf));
                }
                return out;
            }

            @Override
            public void encode(B buf, List<V> value) {
                writeVarInt(buf, value.size());
                for (V v : value) {
                    element.encode(buf, v);
                }
            }
        };
    }

    private static int readVarInt(ByteBuf buf) {
        int result = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }
}
