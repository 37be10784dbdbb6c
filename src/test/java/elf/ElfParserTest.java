/*
 * Checks that ElfParser lists the libraries an ELF shared object declares as needed. It runs once
 * on the JDK's own libjava.so, once on a minimal 32-bit big-endian image built byte by byte in a
 * temporary file, and once on a text file that must be refused.
 */
package elf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.Test;

public class ElfParserTest {

    @Test
    public void listsTheLibrariesAJvmLibraryNeeds() throws IOException {
        // Relies on the running JDK keeping an ELF libjava.so under lib; only the presence of
        // libjvm.so is checked, since the rest of the list varies by build.
        File libjava = new File(System.getProperty("java.home"), "lib/libjava.so");
        try (ElfParser reader = new ElfParser(libjava)) {
            assertTrue(reader.parseNeededDependencies().contains("libjvm.so"));
        }
    }

    /** A 32-bit big-endian library: header, load segment, dynamic section and string table. */
    @Test
    public void readsA32BitBigEndianLibrary() throws IOException {
        ByteBuffer b = ByteBuffer.allocate(256);
        b.put(new byte[] {0x7F, 'E', 'L', 'F', 1, 2});
        // ELF32 header fields: type 3 (shared object) at offset 16, program headers starting at
        // file offset 52, each 32 bytes long, two of them.
        b.putShort(16, (short) 3).putInt(28, 52).putShort(42, (short) 32).putShort(44, (short) 2);
        // The load segment maps virtual address 0x1000 to file offset 0, so the string-table
        // address 0x1000 + 140 set below resolves to file offset 140.
        b.putInt(52, Entry.PT_LOAD).putInt(56, 0).putInt(60, 0x1000).putInt(72, 256);
        b.putInt(84, Entry.PT_DYNAMIC).putInt(88, 116);
        // The needed entry points at string-table offset 1; the zeroed bytes from 132 on end the
        // dynamic array.
        b.putInt(116, Pair.DT_NEEDED).putInt(120, 1).putInt(124, Pair.DT_STRTAB).putInt(128, 0x1000 + 140);
        // 140 + 1 = 141 is where the name starts; byte 140 and the byte after the name stay zero.
        b.position(141);
        b.put("libz.so".getBytes());
        File file = File.createTempFile("elf32", ".so");
        file.deleteOnExit();
        Files.write(file.toPath(), b.array());
        try (ElfParser reader = new ElfParser(file)) {
            assertEquals(Collections.singletonList("libz.so"), reader.parseNeededDependencies());
        }
    }

    /**
     * The exception may come from the constructor or from the parse call; both run inside the
     * test, so either satisfies the expectation.
     */
    @Test(expected = IllegalArgumentException.class)
    public void refusesAFileThatIsNotElf() throws IOException {
        File file = File.createTempFile("notelf", ".so");
        file.deleteOnExit();
        Files.write(file.toPath(), "plain text, not a library".getBytes());
        try (ElfParser reader = new ElfParser(file)) {
            reader.parseNeededDependencies();
        }
    }
}
