/*
 * Reads the ELF64 file header at its standard offsets, where phoff and shoff widen to 8 bytes and
 * the half-word fields after them move later in the header. The parser is kept so that readPair,
 * readEntry and readIndex can build the 64-bit pair, entry and index readers against the same file
 * and this header's offsets.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Header extends Header {
    private final ElfParser reader;
    public Elf64Header(boolean bigEndian, ElfParser reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        
        ByteBuffer bytes = ByteBuffer.allocate(8);
        bytes.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        type = reader.readHalf(bytes, 0x10);
        phoff = reader.readLong(bytes, 0x20);
        shoff = reader.readLong(bytes, 0x28);
        phentsize = reader.readHalf(bytes, 0x36);
        phnum = reader.readHalf(bytes, 0x38);
        shentsize = reader.readHalf(bytes, 0x3A);
        shnum = reader.readHalf(bytes, 0x3C);
        shstrndx = reader.readHalf(bytes, 0x3E);
    }

    @Override
    public Pair readPair(long tableOffset, int index) throws IOException {
        return new LongPair(reader, this, tableOffset, index);
    }

    @Override
    public Entry readEntry(long index) throws IOException {
        return new Elf64Entry(reader, this, index);
    }

    @Override
    public Index readIndex(int index) throws IOException {
        return new Elf64Index(reader, this, index);
    }
}
