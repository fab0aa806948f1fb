/*
 * Defines a protobuf-micro StringList message: values is a repeated string in field 1, written as
 * one tagged entry per value in list order and appended on read, so reading into a non-empty list
 * merges.
 */
package com.fw.basemodules.protocol;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StringListMessages {
	public static final class StringList extends MessageMicro {
		
        @Override
		public MessageMicro mergeFrom(CodedInputStreamMicro input) {
			return readFrom(input);
		}

		private List<String> values = Collections.emptyList();
		public List<String> getValues() {
			return values;
		}
				
		public StringList addValue(String value) {
			if(value == null) {
				throw new NullPointerException();
			}
			// Replaces the immutable empty list on the first add.
			if(values.isEmpty()) {
				values = new ArrayList<String>();
			}
			values.add(value);
			return this;
		}		

		public void writeTo(CodedOutputStreamMicro output) throws IOException {
			for(String value : getValues()) {
				output.writeString(1, value);
			}
		}
		
		private int memoizedSize = -1;
		
		public int getCachedSize() {
			if(memoizedSize<0) {
				getSerializedSize();
			}
			return memoizedSize;
		}
		
		public int getSerializedSize() {
			int size = 0;
			for(String value : getValues()) {
				size += CodedOutputStreamMicro.computeStringSizeNoTag(value);
			}			
			// The tag of field 1 (10) fits in one byte, so one byte per value is added to the
			// untagged sizes: "ab" and "c" give (1+2) + (1+1) + 2 = 7.
			size += 1 * getValues().size();			
			
			memoizedSize = size;
			return size;
		}

        public StringList readFrom(CodedInputStreamMicro input) {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
				case 0:
					return this;
				default: {
					if(!parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 10: {					
					addValue(input.readString());					
					break;
				}
				}
			}
		}  		
	}
}
