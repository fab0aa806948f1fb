/*
 * Small working replacement for the protobuf "micro" runtime (no registry serves it): writes the
 * protobuf wire format (varint, fixed32, length-delimited) into a byte array, and computes sizes.
 */
package com.google.protobuf.micro;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Unlike the library class, only a byte-array target exists here: there is no OutputStream form
 * and no flush, and running out of space throws a plain IOException where the library throws its
 * OutOfSpaceException subclass.
 */
public final class CodedOutputStreamMicro {
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    private static final int WIRETYPE_FIXED32 = 5;

    private final byte[] buffer;
    private int position;

    private CodedOutputStreamMicro(byte[] buffer) {
        this.buffer = buffer;
    }

    /** Writes into buf, which must hold the whole message (getSerializedSize() bytes). */
    public static CodedOutputStreamMicro newInstance(byte[] buf) {
        return new CodedOutputStreamMicro(buf);
    }

    public void writeInt32(int field, int value) throws IOException {
        writeTag(field, WIRETYPE_VARINT);
        writeRawVarint64(value);
    }

    public void writeBool(int field, boolean value) throws IOException {
        writeTag(field, WIRETYPE_VARINT);
        writeRawByte(value ? 1 : 0);
    }

    public void writeFloat(int field, float value) throws IOException {
        writeTag(field, WIRETYPE_FIXED32);
        int bits = Float.floatToIntBits(value);
        for (int i = 0; i < 4; i++) {
            writeRawByte(bits >>> (8 * i));
        }
    }

    public void writeString(int field, String value) throws IOException {
        writeTag(field, WIRETYPE_LENGTH_DELIMITED);
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeRawVarint64(bytes.length);
        for (byte b : bytes) {
            writeRawByte(b);
        }
    }

    public void writeMessage(int field, MessageMicro value) throws IOException {
        writeTag(field, WIRETYPE_LENGTH_DELIMITED);
        writeRawVarint64(value.getCachedSize());
        value.writeTo(this);
    }

    public static int computeInt32Size(int field, int value) {
        return computeTagSize(field) + computeRawVarint64Size(value);
    }

    public static int computeBoolSize(int field, boolean value) {
        return computeTagSize(field) + 1;
    }

    public static int computeFloatSize(int field, float value) {
        return computeTagSize(field) + 4;
    }

    public static int computeStringSize(int field, String value) {
        return computeTagSize(field) + computeStringSizeNoTag(value);
    }

    public static int computeStringSizeNoTag(String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return computeRawVarint64Size(length) + length;
    }

    public static int computeMessageSize(int field, MessageMicro value) {
        int size = value.getSerializedSize();
        return computeTagSize(field) + computeRawVarint64Size(size) + size;
    }

    private static int computeTagSize(int field) {
        return computeRawVarint64Size(field << 3);
    }

    private static int computeRawVarint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    private void writeTag(int field, int wireType) throws IOException {
        writeRawVarint64((field << 3) | wireType);
    }

    /** An int32 is sign-extended, so a negative value takes ten bytes. */
    private void writeRawVarint64(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            writeRawByte((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        writeRawByte((int) value);
    }

    private void writeRawByte(int value) throws IOException {
        if (position == buffer.length) {
            throw new IOException("CodedOutputStreamMicro was writing to a flat byte array and ran out of space.");
        }
        buffer[position++] = (byte) value;
    }
}
