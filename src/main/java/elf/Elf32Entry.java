/*
 * Reads one ELF32 program-header entry at its index in the table the header points to, taking the
 * segment type, file offset, virtual address and memory size at their standard 32-bit offsets.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Entry extends Entry {
    public Elf32Entry(ElfParser reader, Header header, long index) throws IOException {
        ByteBuffer bytes = ByteBuffer.allocate(4);
        bytes.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // With phoff 52, phentsize 32 and index 2, the entry starts at 116.
        long offset = header.phoff + index * header.phentsize;
        type = reader.readWord(bytes, offset);
        fileOffset = reader.readWord(bytes, offset + 0x04);
        vaddr = reader.readWord(bytes, offset + 0x08);
        memsz = reader.readWord(bytes, offset + 0x14);
    }
}
