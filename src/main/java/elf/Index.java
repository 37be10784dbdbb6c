package elf;

/**
 * One section header; only its info word is read.
 */
public abstract class Index {
    public long info;
}
