/*
 * Reads one tag/value pair of 8-byte values from the table at tableOffset, in the byte order the
 * header records; Elf64Header.readPair builds it.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LongPair extends Pair {
    public LongPair(ElfParser reader, Header header, long tableOffset, int index) throws IOException {
        ByteBuffer bytes = ByteBuffer.allocate(8);
        bytes.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each entry is two 8-byte values, so index 3 starts at tableOffset + 48.
        long offset = tableOffset + 16 * index;
        tag = reader.readLong(bytes, offset);
        value = reader.readLong(bytes, offset + 8);
    }
}
