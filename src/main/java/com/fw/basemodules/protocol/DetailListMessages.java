/*
 * Defines a protobuf-micro message pair: DetailList holds repeated embedded Detail messages in
 * field 1, and each Detail carries optional strings name (field 1) and description (field 2).
 * writeTo and getSerializedSize walk the same fields in the same order, so the reported size
 * matches the bytes written, and that size is stored for getCachedSize. readFrom reads tags until
 * the input ends, building a new Detail for each field-1 record and appending it through addItem.
 */
package com.fw.basemodules.protocol;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DetailListMessages {
	public static final class DetailList extends MessageMicro {
		
        @Override
		public MessageMicro mergeFrom(CodedInputStreamMicro input) {
			return readFrom(input);
		}

		private List<Detail> items = Collections.emptyList();
		public List<Detail> getItems() {
			return items;
		}
		
		public int getItemCount() {
			return items.size();
		}
		
		public DetailList addItem(Detail value) {
			if(value == null) {
				throw new NullPointerException();
			}
			// Adding to the immutable empty list would throw UnsupportedOperationException, so the
			// first add swaps in an ArrayList, which stays in use once it holds an item.
			if(items.isEmpty()) {
				items = new ArrayList<Detail>();
			}
			items.add(value);
			return this;
		}

		public void writeTo(CodedOutputStreamMicro output) throws IOException {
			for(Detail value : getItems()) {
				output.writeMessage(1, value);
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
			for(Detail value : getItems()) {
				// Each entry costs a tag byte, a length varint and the Detail's own bytes: a
				// Detail with only name "ab" is 1+1+2 = 4 bytes, so it adds 1+1+4 = 6 here.
				size += CodedOutputStreamMicro.computeMessageSize(1, value);
			}
			
			memoizedSize = size;
			return size;
		}
		
		public DetailList readFrom(CodedInputStreamMicro input) {
			while (true) {
				int tag = input.readTag();
				// readTag gives 0 at the end of input. Case order does not matter in a switch, so
				// default only takes tags no case names, and a false from parseUnknownField ends
				// the read with what was gathered so far.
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
					Detail value = new Detail();
					input.readMessage(value);
					addItem(value);					
					break;
				}
				}
			}
		}
		
		public static final class Detail extends MessageMicro {
			public MessageMicro mergeFrom(CodedInputStreamMicro input) {
				return readFrom(input);
			}
			
			private String name = "";
			private boolean hasName;
			public String getName() {
				return name;
			}
			
			public boolean hasName() {
				return hasName;
			}
			
			public Detail setName(String value) {
				hasName = true;
				name = value;
				return this;
			}

			private String description = "";
			private boolean hasDescription;
			public String getDescription() {
				return description;
			}

			public boolean hasDescription() {
				return hasDescription;
			}

			public Detail setDescription(String value) {
				hasDescription = true;
				description = value;
				return this;
			}

			public void writeTo(CodedOutputStreamMicro output) throws IOException {
				if(hasName()) {
					output.writeString(1, getName());
				}
				if(hasDescription()) {
					output.writeString(2, getDescription());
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
				if(hasName()) {
					size += CodedOutputStreamMicro.computeStringSize(1, getName());
				}
				if(hasDescription()) {
					size += CodedOutputStreamMicro.computeStringSize(2, getDescription());
				}
				
				memoizedSize = size;
				return size;
			}

			public Detail readFrom(CodedInputStreamMicro input) {
				while (true) {
					int tag = input.readTag();
					// Tag 10 is field 1 and 18 is field 2, both length-delimited (field << 3 | 2);
					// when a field repeats in the input, the later value wins.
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
						setName(input.readString());
						break;
					}
					case 18: {
						setDescription(input.readString());
						break;
					}
					}
				}
			}
		}
	}
}
