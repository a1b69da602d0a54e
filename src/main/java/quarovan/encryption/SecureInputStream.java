/*
 * Reads frames made of a two-byte big-endian length followed by that many bytes. Each frame is
 * decrypted and verified with the receiver's private key and the sender's public key, and the
 * result is handed out byte by byte.
 */
package quarovan.encryption;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class SecureInputStream extends InputStream {

	private final InputStream is;

	private final PrivateKey receiver;
	private final PublicKey sender;

	private byte[] received;
	private int received_offset;

	public SecureInputStream(InputStream is, PrivateKey receiver, PublicKey sender) {
		this.is = is;
		this.received = new byte[0];
		this.receiver = receiver;
		this.sender = sender;
	}

	@Override
	public int available() throws IOException {
		return received.length -received_offset;
	}

	@Override
	public int read() throws IOException {
		if (received_offset == received.length) {
			// read next packet size

			int len = 0;
			// An end of stream here makes len negative, which returns a clean -1; an end after the
			// first length byte throws EOFException instead.
			len |= is.read() << 8;
			if (len < 0) return -1;
			len |= is.read() << 0;

			if (len < 0) throw new EOFException();

			// read next packet into buffer

			byte[] packet = new byte[len];

			for (int off = 0; off != len; /* */) {
				int r = is.read(packet, off, len -off);

				if (r < 0) throw new EOFException();

				off += r;
			}

			// decrypt packet

			this.received = Security.decryptAndVerify(packet, receiver, sender);
			this.received_offset = 0;
		}

		// Masking keeps the returned value in 0 to 255, so -1 stays reserved for end of stream.
		return this.received[received_offset++] & 0xFF;
	}

	@Override
	public void close() throws IOException {
		is.close();
	}

}
