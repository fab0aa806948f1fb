/*
 * Defines a protobuf-micro Response message with an optional int32 count (field 1), an optional
 * bool enabled (field 2) and repeated embedded Entry messages (field 3). Only fields whose
 * has-flag is set are written or counted, entries are written and read in list order, and
 * getSerializedSize stores its result for getCachedSize.
 */
package com.fw.basemodules.protocol;

import com.fw.basemodules.protocol.EntryMessages.Entry;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResponseMessages {
	public static final class Response extends MessageMicro {
		
        @Override
		public MessageMicro mergeFrom(CodedInputStreamMicro input) {
			return readFrom(input);
		}

		private int count = 0;
		private boolean hasCount;
		public int getCount() {
			return count;
		}
		
		public boolean hasCount() {
			return hasCount;
		}	
		
		public Response setCount(int value) {
			hasCount = true;
			count = value;
			return this;
		}
		
		private boolean enabled = false;
		private boolean hasEnabled;
		public boolean isEnabled() {
			return enabled;
		}
		
		public boolean hasEnabled() {
			return hasEnabled;
		}	
		
		public Response setEnabled(boolean value) {
			hasEnabled = true;
			enabled = value;
			return this;
		}
				
		private List<Entry> entries = Collections.emptyList();
		public List<Entry> getEntries() {
			return entries;
		}
		
		public int getEntryCount() {
			return entries.size();
		}
		
		public Response addEntry(Entry value) {
			if(value == null) {
				throw new NullPointerException();
			}
			// The first add replaces the immutable empty list, which would reject add, with an
			// ArrayList.
			if(entries.isEmpty()) {
				entries = new ArrayList<Entry>();
			}
			entries.add(value);
			return this;
		}

		public void writeTo(CodedOutputStreamMicro output) throws IOException {
			if(hasCount()) {
				output.writeInt32(1, getCount());
			}
			if(hasEnabled())
				output.writeBool(2,isEnabled());
			for(Entry value : getEntries()) {
				output.writeMessage(3, value);
			}
		}
		
		private int memoizedSize = -1;
		
		public int getCachedSize() {
			if(memoizedSize<0)
				getSerializedSize();
			return memoizedSize;
		}
		
		public int getSerializedSize() {
			int size = 0;
			if(hasCount()) {
				// count is a varint: 300 takes 2 bytes plus the tag byte, 3 in all, while any
				// negative count takes 10 bytes plus the tag.
				size += CodedOutputStreamMicro.computeInt32Size(1, getCount());
			}
			if(hasEnabled()) {
				// A bool is a single varint byte plus the tag, 2 bytes in all.
				size += CodedOutputStreamMicro.computeBoolSize(2,isEnabled());
			}
			for(Entry value : getEntries()) {
				size += CodedOutputStreamMicro.computeMessageSize(3, value);
			}
			
			memoizedSize = size;
			return size;
		}
		
		public Response readFrom(CodedInputStreamMicro input) {
			while (true) {
				int tag = input.readTag();
				// Tags encode field << 3 | wire type: 8 and 16 are varints for fields 1 and 2, and
				// 26 is the length-delimited field 3; readTag gives 0 at the end of input.
				switch (tag) {
				case 0:
					return this;
				default: {					
					if(!parseUnknownField(input, tag)) {
						return this;
					}
					break;
				}
				case 8: {
					setCount(input.readInt32());
					break;
				}
				case 16:{
					setEnabled(input.readBool());
					break;
				}
				case 26: {					
					Entry value = new Entry();
					input.readMessage(value);
					addEntry(value);					
					break;
				}
				}
			}
		}		
	}	
}
