/*
 * Round-trips a payload through OutputStreamWithEndTag into memory and reads it back with
 * InputStreamWithEndTag. The reader must return the payload followed by the whole tag, and then
 * report end of stream. backup() always writes the data, then the tag, then closes, so each test
 * reads exactly one tagged payload.
 */
package so.contacts.hub.cloudbackupandrecover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class StreamWithEndTagTest {

    /**
     * Returns every byte the writer produced for data, including what writeEndTag appended, read
     * from the sink only after close.
     */
    private static byte[] backup(byte[] data) throws IOException {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        OutputStreamWithEndTag out = new OutputStreamWithEndTag(sink);
        out.write(data);
        out.writeEndTag();
        out.close();
        return sink.toByteArray();
    }

    @Test
    public void recoverReadsBackupUpToItsEndTagThenStops() throws IOException {
        byte[] data = "BEGIN:VCARD\r\nFN:Li Lei\r\nEND:VCARD\r\n".getBytes();
        InputStreamWithEndTag in = new InputStreamWithEndTag(new ByteArrayInputStream(backup(data)));
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // The seven-byte buffer is smaller than the payload, so several bulk reads are needed and
        // the tag can be split across two of them.
        byte[] buffer = new byte[7];
        int n;
        while ((n = in.read(buffer, 0, buffer.length)) != -1) {
            read.write(buffer, 0, n);
        }
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(data);
        expected.write(InputStreamWithEndTag.end_tag);
        assertArrayEquals(expected.toByteArray(), read.toByteArray());
        // Once the bulk loop has seen -1, a single-byte read must still report end of stream.
        assertEquals(-1, in.read());
    }

    @Test
    public void singleByteReadsAlsoStopAfterTheTag() throws IOException {
        InputStreamWithEndTag in = new InputStreamWithEndTag(new ByteArrayInputStream(backup("x".getBytes())));
        int count = 0;
        while (in.read() != -1) {
            count++;
        }
        // One payload byte plus every tag byte, counted one read() at a time; a tag of k bytes
        // gives 1 + k.
        assertEquals(1 + InputStreamWithEndTag.end_tag.length, count);
    }
}
