/*
 * Reads the sh_info word of one ELF32 section-header entry found at shoff plus index times
 * shentsize; for shoff 1000, shentsize 40 and index 2 it reads at 1108.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Index extends Index {
    public Elf32Index(ElfParser reader, Header header, int index) throws IOException {
        ByteBuffer bytes = ByteBuffer.allocate(4);
        bytes.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        long offset = header.shoff + index * header.shentsize;
        info = reader.readWord(bytes, offset + 0x1C);
    }
}
