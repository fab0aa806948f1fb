/*
 * Small working replacement for the protobuf "micro" runtime (no registry serves it): reads the
 * protobuf wire format (varint, fixed32, length-delimited) from a byte array.
 */
package com.google.protobuf.micro;

import java.nio.charset.StandardCharsets;

/**
 * Unlike the library class, every error here is an unchecked IllegalStateException rather than the
 * library's IOException subclass, so a caller that catches IOException will not catch a truncated
 * or malformed message.
 */
public final class CodedInputStreamMicro {
    private final byte[] buffer;
    private int pos;
    private int limit;

    private CodedInputStreamMicro(byte[] buffer, int off, int len) {
        this.buffer = buffer;
        this.pos = off;
        this.limit = off + len;
    }

    public static CodedInputStreamMicro newInstance(byte[] buf) {
        return new CodedInputStreamMicro(buf, 0, buf.length);
    }

    /** The next field's tag, or 0 at the end of the input (or of the message being read). */
    public int readTag() {
        if (pos >= limit) {
            return 0;
        }
        int tag = readRawVarint32();
        if (tag >>> 3 == 0) {
            throw new IllegalStateException("Protocol message contained an invalid tag (zero).");
        }
        return tag;
    }

    public int readInt32() {
        return readRawVarint32();
    }

    public boolean readBool() {
        return readRawVarint64() != 0;
    }

    public float readFloat() {
        return Float.intBitsToFloat(readRawLittleEndian32());
    }

    public String readString() {
        int size = readLength();
        String value = new String(buffer, pos, size, StandardCharsets.UTF_8);
        pos += size;
        return value;
    }

    /** Reads a length-delimited message into message. */
    public void readMessage(MessageMicro message) {
        int size = readLength();
        int oldLimit = limit;
        limit = pos + size;
        message.mergeFrom(this);
        pos = limit;
        limit = oldLimit;
    }

    /**
     * Unlike the library, a start-group tag (wire type 3) is not skipped here but returns false,
     * and an unknown wire type returns false instead of throwing.
     */
    boolean skipField(int tag) {
        switch (tag & 7) {
            case 0:
                readRawVarint64();
                return true;
            case 1:
                skip(8);
                return true;
            case 2:
                skip(readLength());
                return true;
            case 5:
                skip(4);
                return true;
            default:
                return false;
        }
    }

    private int readLength() {
        int size = readRawVarint32();
        if (size < 0) {
            throw new IllegalStateException("Protocol message contained a negative length.");
        }
        ensure(size);
        return size;
    }

    private int readRawVarint32() {
        return (int) readRawVarint64();
    }

    private long readRawVarint64() {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            ensure(1);
            byte b = buffer[pos++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalStateException("Protocol message contained a malformed varint.");
    }

    private int readRawLittleEndian32() {
        ensure(4);
        int value = (buffer[pos] & 0xFF) | (buffer[pos + 1] & 0xFF) << 8
                | (buffer[pos + 2] & 0xFF) << 16 | (buffer[pos + 3] & 0xFF) << 24;
        pos += 4;
        return value;
    }

    private void skip(int size) {
        ensure(size);
        pos += size;
    }

    private void ensure(int size) {
        if (size > limit - pos) {
            throw new IllegalStateException("Protocol message was truncated.");
        }
    }
}
