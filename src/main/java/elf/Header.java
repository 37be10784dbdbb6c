package elf;

import java.io.IOException;

/**
 * The fields of an ELF file header that the reader walks by, and the readers of the tables it
 * points at.
 */
public abstract class Header {
    public boolean bigEndian;
    public int type;
    public long phoff;
    public long shoff;
    public int phentsize;
    public int phnum;
    public int shentsize;
    public int shnum;
    public int shstrndx;

    public abstract Pair readPair(long tableOffset, int index) throws IOException;

    public abstract Entry readEntry(long index) throws IOException;

    public abstract Index readIndex(int index) throws IOException;
}
