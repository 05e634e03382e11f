// Stand-in for Minecraft's FriendlyByteBuf (class_2540): a byte buffer with the game's encodings.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Wraps the source buffer, sharing its bytes and reader/writer indices. netty's own plain wrapper
 * is not public, so this wraps the source's little-endian view in netty's public byte-swapping
 * wrapper: swapped twice, every value keeps the source's big-endian layout.
 */
@SuppressWarnings("deprecation")
public class class_2540 extends SwappedByteBuf {
    private static final int MAX_STRING = 32767;

    public class_2540(ByteBuf source) { super(source.order(ByteOrder.LITTLE_ENDIAN)); }

    /** writeVarInt / readVarInt */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new DecoderException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeVarLong / readVarLong */
    public class_2540 method_10791(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    public long method_10792() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new DecoderException("VarLong too big");
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUtf / readUtf (at most 32767 characters) */
    public class_2540 method_10814(String s) {
        if (s.length() > MAX_STRING) throw new EncoderException("String too big (was " + s.length() + " characters, max " + MAX_STRING + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        int len = method_10816();
        if (len > MAX_STRING * 3) throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + MAX_STRING * 3 + ")");
        if (len < 0) throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        if (len > readableBytes()) throw new DecoderException("Not enough bytes in buffer, expected " + len + ", but got " + readableBytes());
        byte[] bytes = new byte[len];
        readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > MAX_STRING) throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + MAX_STRING + ")");
        return s;
    }

    /** writeBoolean / writeByte / writeInt returning this buffer */
    public class_2540 method_52964(boolean v) {
        writeBoolean(v);
        return this;
    }
    public class_2540 method_52997(int v) {
        writeByte(v);
        return this;
    }
    public class_2540 method_53002(int v) {
        writeInt(v);
        return this;
    }

    /** writeBlockPos / readBlockPos (packed in one long) */
    public class_2540 method_10807(class_2338 pos) {
        writeLong(pos.method_10063());
        return this;
    }
    public class_2338 method_10811() { return class_2338.method_10092(readLong()); }

    /** writeUUID / readUUID */
    public class_2540 method_10797(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }
    public UUID method_10790() { return new UUID(readLong(), readLong()); }
}
