/*
 * Wraps java.nio Files for whole-file reads and writes and rethrows any IOException as
 * UncheckedIOException, so callers need no throws clause.
 */
package quarovan.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Reads and writes whole files as bytes.
 */
public class FileUtil {
	public static byte[] readFile(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException exc) {
			throw new UncheckedIOException(exc);
		}
	}

	public static void writeFile(File file, byte[] data) {
		try {
			// With no open options, Files.write creates the file or truncates an existing one.
			Files.write(file.toPath(), data);
		} catch (IOException exc) {
			throw new UncheckedIOException(exc);
		}
	}
}
