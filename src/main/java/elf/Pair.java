package elf;

/**
 * One tag/value entry of the dynamic section.
 */
public abstract class Pair {
    public static final int DT_NULL = 0;
    public static final int DT_NEEDED = 1;
    public static final int DT_STRTAB = 5;

    public long tag;
    public long value;
}
