/*
 * readStream collects a whole stream into memory by pumping it into a ByteArrayOutputStream.
 */
package quarovan.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Copies streams to their end; both streams are closed afterwards.
 */
public class Streams {
	public static void pump(InputStream in, OutputStream out) {
		// Rebinding the parameters as resources makes try-with-resources close the caller's
		// streams, even after a failed copy; out is closed first, then in.
		try (InputStream i = in; OutputStream o = out) {
			i.transferTo(o);
		} catch (IOException exc) {
			throw new UncheckedIOException(exc);
		}
	}

	public static byte[] readStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pump(in, out);
		return out.toByteArray();
	}
}
