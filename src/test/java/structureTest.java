/*
 * Checks the structure converter through its file interface by writing a binary level into a JUnit
 * temporary folder, running the converter, and reading back the text file it writes beside it. One
 * case checks the written lines for a sample object list, and the other checks that an unreadable
 * input raises an error and leaves no output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class structureTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void convertsMap16Objects() throws Exception {
		// first a type 0x01 record, then 0x22, 0x23 on a new page, 0x27, type 0x01 again, 0xFF
		byte[] list = { 0x05, 0x11, 0x00, 0x42, 0x23, 0x00, 0x15, (byte) 0xC4, 0x35, 0x00, 0x2A,
				0x46, 0x77, 0x00, 0x03, 0x4F, 0x08, 0x19, 0x00, (byte) 0xFF, 0x00, 0x00 };
		// Every byte before offset 0xCD stays zero, and the object list fills the rest, so the
		// list ends exactly at the end of the file.
		byte[] level = new byte[0xCD + list.length];
		System.arraycopy(list, 0, level, 0xCD, list.length);
		File file = folder.newFile("level.bin");
		Files.write(file.toPath(), level);

		structure.main(new String[] { file.getPath() });

		// The output keeps the input's base name with a ums extension; a count line comes first,
		// followed by one line per converted record.
		assertEquals(Arrays.asList("3", "3:2:0015", "21:4:012A", "23:6:034F"),
				Files.readAllLines(new File(folder.getRoot(), "level.ums").toPath()));
	}

	@Test
	public void missingFileWritesNothing() {
		String missing = new File(folder.getRoot(), "missing.bin").getPath();
		// The read failure must come out unchecked, not as a checked IOException.
		assertThrows(UncheckedIOException.class, () -> new structure().main(missing));

		assertFalse(new File(folder.getRoot(), "missing.ums").exists());
	}
}
