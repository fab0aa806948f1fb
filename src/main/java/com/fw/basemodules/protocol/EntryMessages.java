package com.fw.basemodules.protocol;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/**
 * Wraps the Entry message that Response repeats. Its callers only create, read and write it whole,
 * so it names no fields: what it reads is skipped.
 */
public final class EntryMessages {
	public static final class Entry extends MessageMicro {

		@Override
		public MessageMicro mergeFrom(CodedInputStreamMicro input) {
			while (true) {
				int tag = input.readTag();
				if (tag == 0 || !parseUnknownField(input, tag)) {
					return this;
				}
			}
		}

		public void writeTo(CodedOutputStreamMicro output) throws IOException {
		}

		public int getCachedSize() {
			return 0;
		}

		public int getSerializedSize() {
			return 0;
		}
	}
}
