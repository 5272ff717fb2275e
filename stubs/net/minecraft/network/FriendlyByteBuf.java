// Stand-in for the game's FriendlyByteBuf.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growable byte array with a write position and a read position; reads follow writes in order. */
public class FriendlyByteBuf {
    /**
     * A plain array that starts at 64 bytes and doubles when full; the game's class wraps a Netty
     * ByteBuf instead.
     */
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return bytes[readerIndex++];
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public FriendlyByteBuf writeBoolean(boolean b) {
        return writeByte(b ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int v) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(v >>> shift);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int n = 0; n < 4; n++) v = v << 8 | readByte() & 0xFF;
        return v;
    }

    /** 7 bits per byte, high bit set while more bytes follow. */
    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarInt too long");
    }

    /** UTF-8 bytes after their length as a VarInt. */
    public FriendlyByteBuf writeUtf(String s) {
        // There is no length cap here; the game's writeUtf and readUtf throw past 32767
        // characters.
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(utf.length);
        for (byte b : utf) writeByte(b);
        return this;
    }

    public String readUtf() {
        int length = readVarInt();
        if (length > readableBytes()) throw new IndexOutOfBoundsException("String longer than the buffer");
        String s = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return s;
    }
}
