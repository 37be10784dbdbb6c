package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads one tag/value pair of 32-bit words from a table of 8-byte entries.
 */
public class IntPair extends Pair {
    public IntPair(ElfParser reader, Header header, long tableOffset, int index) throws IOException {
        ByteBuffer bytes = ByteBuffer.allocate(4);
        bytes.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each entry is two 4-byte words, so index 3 starts at tableOffset + 24.
        long offset = tableOffset + 8 * index;
        tag = reader.readWord(bytes, offset);
        value = reader.readWord(bytes, offset + 4);
    }
}
