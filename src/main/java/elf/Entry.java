/*
 * Holds the program-header fields ElfParser needs to find the dynamic segment and to map virtual
 * addresses to file offsets.
 */
package elf;

/**
 * One program header entry.
 */
public abstract class Entry {
    public static final int PT_LOAD = 1;
    public static final int PT_DYNAMIC = 2;

    public long type;
    public long fileOffset;
    public long vaddr;
    public long memsz;
}
