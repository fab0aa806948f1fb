/*
 * Defines a protobuf-micro message pair: ItemList holds repeated embedded Item messages in field
 * 1, and each Item has an optional string name (field 1) and optional floats weight (field 2) and
 * ratio (field 3). Only fields whose has-flag is set are written or counted, so a value explicitly
 * set to its default is still sent. Reading appends items, so parsing into a non-empty ItemList
 * merges both payloads.
 */
package com.fw.basemodules.protocol;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemListMessages {
	public static final class ItemList extends MessageMicro {
	
        @Override
		public MessageMicro mergeFrom(CodedInputStreamMicro input) {
			return readFrom(input);
		}
	
		/**
		 * Starts as the shared immutable empty list; addItem replaces it on the first add, and
		 * getItems returns this list itself, not a copy.
		 */
		private List<Item> items = Collections.emptyList();
		public List<Item> getItems() {
			return items;
		}
					
		public ItemList addItem(Item value) {
			if(value == null) {
				throw new NullPointerException();
			}
			if(items.isEmpty()) {
				items = new ArrayList<Item>();
			}
			items.add(value);
			return this;
		}
	
		public void writeTo(CodedOutputStreamMicro output) throws IOException {
			for(Item value : getItems()) {
				output.writeMessage(1, value);
			}
		}
	
		/**
		 * -1 means not yet computed; getCachedSize keeps whatever the last getSerializedSize call
		 * found, so it does not follow later changes until that is called again.
		 */
		private int memoizedSize = -1;
	
		public int getCachedSize() {
			if(memoizedSize<0) {
				getSerializedSize();
			}
			return memoizedSize;
		}
	
        @Override
		public int getSerializedSize() {
			int size = 0;
			for(Item value : getItems()) {
				size += CodedOutputStreamMicro.computeMessageSize(1, value);
			}
	
			memoizedSize = size;
			return size;
		}
	
        public ItemList readFrom(CodedInputStreamMicro input) {
			while (true) {
				int tag = input.readTag();
				// readTag returns 0 at the end of input; tags no case names go to
				// parseUnknownField, and a false result ends the read.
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
					Item value = new Item();
					input.readMessage(value);
					addItem(value);
					break;
				}
				}
			}
		} 
	
        public static final class Item extends MessageMicro {
			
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
			
			public Item setName(String value) {
				hasName = true;
				name = value;
				return this;
			}
			
			private float weight = 0F;
			private boolean hasWeight;
			public float getWeight() {
				return weight;
			}
			
			public boolean hasWeight() {
				return hasWeight;
			}	
			
			public Item setWeight(float value) {
				hasWeight = true;
				weight = value;
				return this;
			}
			
			private float ratio = 0F;
			private boolean hasRatio;
			public float getRatio() {
				return ratio;
			}
			
			public boolean hasRatio() {
				return hasRatio;
			}	
			
			public Item setRatio(float value) {
				hasRatio = true;
				ratio = value;
				return this;
			}
			
			public void writeTo(CodedOutputStreamMicro output) throws IOException {
				if(hasName()) {
					output.writeString(1, getName());
				}
				if(hasWeight()) {
					output.writeFloat(2, getWeight());
				}
				if(hasRatio()) {
					output.writeFloat(3, getRatio());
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
				if(hasName()) {
					size += CodedOutputStreamMicro.computeStringSize(1, getName());
				}
				if(hasWeight()) {
					// A float is written as a fixed 4 bytes plus one tag byte, so weight costs 5
					// bytes whatever its value: an Item with name "ab" and a weight is 4 + 5 = 9
					// bytes.
					size += CodedOutputStreamMicro.computeFloatSize(2, getWeight());
				}
				if(hasRatio()) {
					size += CodedOutputStreamMicro.computeFloatSize(3, getRatio());
				}
				
				memoizedSize = size;
				return size;
			}

            public Item readFrom(CodedInputStreamMicro input) {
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
						setName(input.readString());					
						break;
					}
					// Tags 21 and 29 are fields 2 and 3 with wire type 5, the fixed 32-bit form
					// floats use (field << 3 | 5); a float field sent under another wire type
					// matches no case and goes to the default.
					case 21: {					
						setWeight(input.readFloat());					
						break;
					}
					case 29: {					
						setRatio(input.readFloat());					
						break;
					}					
					}
				}
			}  		
		}  	
	}
}
