/*
 * Reads the sh_info word of one ELF64 section-header entry; with shoff 4096, 64-byte entries and
 * index 3, it reads at 4096 + 192 + 0x2C = 4332.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Index extends Index {
    public Elf64Index(ElfParser reader, Header header, int index) throws IOException {
        ByteBuffer bytes = ByteBuffer.allocate(8);
        bytes.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        long offset = header.shoff + index * header.shentsize;
        info = reader.readWord(bytes, offset + 0x2C);
    }
}
