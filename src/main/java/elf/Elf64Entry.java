/*
 * Reads one ELF64 program-header entry. The type stays a 4-byte word, while the offset, address
 * and memory size are 8-byte values, and memsz sits at 0x28, after filesz.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Entry extends Entry {
    public Elf64Entry(ElfParser reader, Header header, long index) throws IOException {
        ByteBuffer bytes = ByteBuffer.allocate(8);
        bytes.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // With phoff 64, phentsize 56 and index 2, the entry starts at 176.
        long offset = header.phoff + index * header.phentsize;
        type = reader.readWord(bytes, offset);
        fileOffset = reader.readLong(bytes, offset + 0x08);
        vaddr = reader.readLong(bytes, offset + 0x10);
        memsz = reader.readLong(bytes, offset + 0x28);
    }
}
