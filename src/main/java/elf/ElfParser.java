/*
 * Reads ELF files through a FileChannel using positional reads, each of which fills a small
 * caller-supplied ByteBuffer. parseHeader checks the magic number, reads the class and
 * data-encoding bytes, and hands over to Elf32Header or Elf64Header, which read the remaining
 * fields through this parser's read helpers. parseNeededDependencies then walks the program
 * headers to the dynamic segment, collects the DT_NEEDED string offsets and the DT_STRTAB address,
 * maps that address to a file offset through a PT_LOAD segment, and reads each library name.
 * close() releases the file.
 */
package elf;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an ELF file: its header, and the libraries a shared library needs (DT_NEEDED).
 */
public class ElfParser implements Closeable {
    private static final int MAGIC = 0x464C457F;

    private final FileInputStream stream;
    private final FileChannel channel;

    public ElfParser(File file) throws IOException {
        stream = new FileInputStream(file);
        channel = stream.getChannel();
    }

    public Header parseHeader() throws IOException {
        channel.position(0L);
        // The buffer is forced to little-endian so that the first four bytes compare against MAGIC
        // in the same way whatever the file's own byte order.
        ByteBuffer bytes = ByteBuffer.allocate(8);
        bytes.order(ByteOrder.LITTLE_ENDIAN);
        if (readWord(bytes, 0) != MAGIC) {
            throw new IllegalArgumentException("Not an ELF file");
        }
        // Byte 4 is the ELF class (1 for 32-bit, 2 for 64-bit). Byte 5 is the data encoding, where
        // 2 means big-endian; any other value is treated as little-endian.
        short elfClass = readByte(bytes, 0x4);
        boolean bigEndian = readByte(bytes, 0x5) == 2;
        if (elfClass == 1) {
            return new Elf32Header(bigEndian, this);
        } else if (elfClass == 2) {
            return new Elf64Header(bigEndian, this);
        }
        throw new IllegalStateException("Invalid class type!");
    }

    public List<String> parseNeededDependencies() throws IOException {
        Header header = parseHeader();
        ByteBuffer bytes = ByteBuffer.allocate(8);
        // Here the buffer is used only by readString, which reads single bytes, so the byte order
        // does not change the result.
        bytes.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        long numProgramHeaderEntries = header.phnum;
        // Per the ELF standard, a phnum of 0xFFFF means the real program-header count does not
        // fit, and it is stored in the info field of section header 0 instead.
        if (numProgramHeaderEntries == 0xFFFF) {
            numProgramHeaderEntries = header.readIndex(0).info;
        }

        long dynamicSectionOff = 0;
        for (long i = 0; i < numProgramHeaderEntries; ++i) {
            Entry entry = header.readEntry(i);
            // Only the first PT_DYNAMIC entry is used; the loop stops as soon as one is found.
            if (entry.type == Entry.PT_DYNAMIC) {
                dynamicSectionOff = entry.fileOffset;
                break;
            }
        }
        // Without a dynamic segment the file has no DT_NEEDED entries, so the result is an empty
        // list rather than an error.
        if (dynamicSectionOff == 0) {
            return new ArrayList<>();
        }

        List<Long> neededOffsets = new ArrayList<>();
        long vStringTableOff = 0;
        int i = 0;
        Pair pair;
        // Dynamic entries are read in order until the DT_NULL terminator. The do-while loop reads
        // at least one entry, and the terminator itself is read but not recorded.
        do {
            pair = header.readPair(dynamicSectionOff, i++);
            if (pair.tag == Pair.DT_NEEDED) {
                // A DT_NEEDED value is an offset into the string table, not an address, so it is
                // stored until the table is located.
                neededOffsets.add(pair.value);
            } else if (pair.tag == Pair.DT_STRTAB) {
                // DT_STRTAB gives a virtual address, which has to be mapped to a file offset
                // before it can be read. If it appears more than once, the last one wins.
                vStringTableOff = pair.value;
            }
        } while (pair.tag != Pair.DT_NULL);

        if (vStringTableOff == 0) {
            throw new IllegalStateException("String table offset not found!");
        }
        // For example, a PT_LOAD segment with vaddr 0x1000, fileOffset 0x800 and memsz 0x2000, and
        // a table address of 0x1500, gives 0x1500 - 0x1000 + 0x800 = 0xD00.
        long stringTableOff = offsetFromVma(header, numProgramHeaderEntries, vStringTableOff);

        List<String> dependencies = new ArrayList<>();
        for (long offset : neededOffsets) {
            dependencies.add(readString(bytes, stringTableOff + offset));
        }
        return dependencies;
    }

    private long offsetFromVma(Header header, long numEntries, long vma) throws IOException {
        for (long i = 0; i < numEntries; ++i) {
            Entry entry = header.readEntry(i);
            // Both bounds are inclusive, and the first PT_LOAD segment that covers the address is
            // used.
            if (entry.type == Entry.PT_LOAD && entry.vaddr <= vma && vma <= entry.vaddr + entry.memsz) {
                return vma - entry.vaddr + entry.fileOffset;
            }
        }
        throw new IllegalStateException("Could not map vma to file offset!");
    }

    @Override
    public void close() throws IOException {
        // Closing the FileInputStream also closes the channel taken from it.
        stream.close();
    }

    protected String readString(ByteBuffer buffer, long offset) throws IOException {
        StringBuilder builder = new StringBuilder();
        short c;
        // Bytes are read one at a time up to the NUL terminator. Each byte (0 to 255) becomes the
        // char with the same code point, so the result is exact only for ASCII names.
        while ((c = readByte(buffer, offset++)) != 0) {
            builder.append((char) c);
        }
        return builder.toString();
    }

    protected long readLong(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        return buffer.getLong();
    }

    protected long readWord(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 4);
        // The mask keeps the word unsigned: the bytes FF FF FF FF give 4294967295 rather than -1.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    protected int readHalf(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 2);
        // The mask keeps the value unsigned, so 0xFFFF reads as 65535 and the phnum check in
        // parseNeededDependencies can match it.
        return buffer.getShort() & 0xFFFF;
    }

    protected short readByte(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 1);
        return (short) (buffer.get() & 0xFF);
    }

    protected void read(ByteBuffer buffer, long offset, int length) throws IOException {
        // The position is reset and the limit set to exactly length, so the read fills only the
        // bytes requested. length must not exceed the buffer's capacity of 8.
        buffer.position(0);
        buffer.limit(length);
        long bytesRead = 0;
        while (bytesRead < length) {
            // This is a positional read: it does not move the channel's own position. The loop
            // continues after a short read until all length bytes have arrived, and an end of file
            // throws EOFException.
            int read = channel.read(buffer, offset + bytesRead);
            if (read == -1) {
                throw new EOFException();
            }
            bytesRead += read;
        }
        // The position is rewound so that the caller's next get() starts at the first byte just
        // read.
        buffer.position(0);
    }
}
