/*
 * Reads the ELF32 file header fields at their standard offsets, in the byte order given by the
 * caller's flag, and keeps the parser so that later lookups read the same file. Its readPair,
 * readEntry and readIndex pass the parser and this header to the 32-bit reader classes, which find
 * their tables through the offsets and sizes stored here.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Header extends Header {
    private final ElfParser reader;
    public Elf32Header(boolean bigEndian, ElfParser reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        // read fields
        ByteBuffer bytes = ByteBuffer.allocate(4);
        bytes.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        type = reader.readHalf(bytes, 16);
        phoff = reader.readWord(bytes, 28);
        shoff = reader.readWord(bytes, 32);
        phentsize = reader.readHalf(bytes, 42);
        phnum = reader.readHalf(bytes, 44);
        shentsize = reader.readHalf(bytes, 46);
        shnum = reader.readHalf(bytes, 48);
        shstrndx = reader.readHalf(bytes, 50);
    }

    @Override
    public Pair readPair(long tableOffset, int index) throws IOException {
        return new IntPair(reader, this, tableOffset, index);
    }

    @Override
    public Entry readEntry(long index) throws IOException {
        return new Elf32Entry(reader, this, index);
    }

    @Override
    public Index readIndex(int index) throws IOException {
        return new Elf32Index(reader, this, index);
    }
}
