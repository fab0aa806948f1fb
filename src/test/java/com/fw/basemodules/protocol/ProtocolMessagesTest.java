/*
 * Plain JUnit round-trip tests of the micro protobuf messages StringList, DetailList, ItemList and
 * Response. bytes() serialises a message into an array sized by getSerializedSize, and in() wraps
 * bytes for readFrom. The tests check that values survive the round trip and that has-flags follow
 * which setters were called. They also check encoded sizes, the decoding of fixed inputs, and that
 * fields readFrom does not know are skipped.
 */
package com.fw.basemodules.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fw.basemodules.protocol.DetailListMessages.DetailList;
import com.fw.basemodules.protocol.DetailListMessages.DetailList.Detail;
import com.fw.basemodules.protocol.EntryMessages.Entry;
import com.fw.basemodules.protocol.ItemListMessages.ItemList;
import com.fw.basemodules.protocol.ItemListMessages.ItemList.Item;
import com.fw.basemodules.protocol.ResponseMessages.Response;
import com.fw.basemodules.protocol.StringListMessages.StringList;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import org.junit.Test;

public class ProtocolMessagesTest {

    /**
     * getSerializedSize is called first so the array is exactly the encoded length, and writeTo
     * fills it.
     */
    private static byte[] bytes(MessageMicro message) throws Exception {
        byte[] out = new byte[message.getSerializedSize()];
        message.writeTo(CodedOutputStreamMicro.newInstance(out));
        return out;
    }

    private static CodedInputStreamMicro in(byte[] data) {
        return CodedInputStreamMicro.newInstance(data);
    }

    @Test
    public void stringListRoundTripsAndItsSizeIsTheBytesWritten() throws Exception {
        StringList list = new StringList().addValue("ab").addValue("c").addValue("héllo");
        byte[] data = bytes(list);
        // That is 15 bytes: the UTF-8 contents take 2, 1 and 6 bytes (é takes two), and each value
        // adds one tag byte and one length byte.
        assertEquals(3 + 2 + 7 + 3, list.getSerializedSize());
        // getCachedSize gives the size from the last getSerializedSize call, which must match the
        // bytes written.
        assertEquals(data.length, list.getCachedSize());

        StringList read = new StringList().readFrom(in(data));
        assertEquals(list.getValues(), read.getValues());
    }

    @Test
    public void detailListRoundTripsWithUnsetFieldsLeftOut() throws Exception {
        DetailList list = new DetailList()
                .addItem(new Detail().setName("one").setDescription("first"))
                .addItem(new Detail().setName(""))
                .addItem(new Detail().setDescription("third"));
        DetailList read = new DetailList().readFrom(in(bytes(list)));

        assertEquals(3, read.getItemCount());
        assertEquals("one", read.getItems().get(0).getName());
        assertEquals("first", read.getItems().get(0).getDescription());
        // A name set to "" is still written and read back as present, while the description that
        // was never set stays absent.
        assertTrue(read.getItems().get(1).hasName());
        assertFalse(read.getItems().get(1).hasDescription());
        assertFalse(read.getItems().get(2).hasName());
        assertEquals("third", read.getItems().get(2).getDescription());
    }

    @Test
    public void itemListRoundTripsFloats() throws Exception {
        ItemList list = new ItemList()
                .addItem(new Item().setName("a").setWeight(1.5f).setRatio(-0.25f))
                .addItem(new Item().setName("b").setWeight(0f));
        ItemList read = new ItemList().readFrom(in(bytes(list)));

        assertEquals(2, read.getItems().size());
        assertEquals(1.5f, read.getItems().get(0).getWeight(), 0f);
        assertEquals(-0.25f, read.getItems().get(0).getRatio(), 0f);
        // A weight set to 0f is present after reading, but the ratio that was never set is not.
        assertTrue(read.getItems().get(1).hasWeight());
        assertFalse(read.getItems().get(1).hasRatio());
    }

    @Test
    public void responseRoundTripsANegativeCountAndItsEntries() throws Exception {
        Response response = new Response().setCount(-3).setEnabled(true)
                .addEntry(new Entry()).addEntry(new Entry());
        byte[] data = bytes(response);
        // The negative count takes a ten-byte varint plus its tag, making 11. The flag takes a tag
        // and a value byte, and each empty entry takes a tag and a zero length.
        assertEquals(11 + 2 + 2 + 2, data.length);

        Response read = new Response().readFrom(in(data));
        assertEquals(-3, read.getCount());
        assertTrue(read.isEnabled());
        assertEquals(2, read.getEntryCount());
    }

    @Test
    public void knownBytesDecode() {
        // Item: name "x" (10 01 78), weight 1.0f (21 00 00 80 3F), in an ItemList record (0A 08).
        byte[] data = {0x0A, 0x08, 0x0A, 0x01, 0x78, 0x15, 0x00, 0x00, (byte) 0x80, 0x3F};
        ItemList list = new ItemList().readFrom(in(data));
        assertEquals("x", list.getItems().get(0).getName());
        assertEquals(1.0f, list.getItems().get(0).getWeight(), 0f);

        Response response = new Response().readFrom(in(new byte[] {0x08, (byte) 0x96, 0x01, 0x10, 0x01}));
        assertEquals(150, response.getCount());
        assertTrue(response.isEnabled());
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        // A varint field 5, a fixed64 field 6 and a length-delimited field 7 around one known value.
        byte[] data = {0x28, (byte) 0xFF, 0x01, 0x31, 1, 2, 3, 4, 5, 6, 7, 8,
                0x0A, 0x02, 'o', 'k', 0x3A, 0x01, 0x00};
        // Only the one known value is kept from the input.
        StringList read = new StringList().readFrom(in(data));
        assertEquals(1, read.getValues().size());
        assertEquals("ok", read.getValues().get(0));

        // An entry's own fields are skipped too, and the response goes on after it.
        Response response = new Response().readFrom(in(new byte[] {0x1A, 0x02, 0x08, 0x01, 0x08, 0x07}));
        assertEquals(1, response.getEntryCount());
        assertEquals(7, response.getCount());
        // A Response holding only count 7 encodes to the same two bytes that follow the entry.
        // Those bytes were read as the count, not as part of the entry.
        assertArrayEquals(new byte[] {0x08, 0x07}, bytes(new Response().setCount(7)));
    }
}
