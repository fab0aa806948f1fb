/*
 * Small working replacement for the protobuf "micro" runtime (no registry serves it): the base
 * class of the base module's message classes, with only the members they call.
 */
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class MessageMicro {

    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input);

    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    public abstract int getCachedSize();

    public abstract int getSerializedSize();

    /** Skips the field that starts with tag; false when the tag ends a group or is not valid. */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) {
        return input.skipField(tag);
    }
}
