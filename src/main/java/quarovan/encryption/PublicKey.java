/*
 * Holds a key size in bits and the modulus n, which ByteArrayUtil reads directly to raise blocks
 * modulo n.
 */
package quarovan.encryption;

import quarovan.text.Text;

import java.math.BigInteger;

public class PublicKey {

	final int bits;
	final BigInteger n;

	public PublicKey(int bits, BigInteger n) {
		this.bits = bits;
		this.n = n;
	}

	@Override
	public final String toString() {
		// For example bits 1024 gives "1024_", then n in hex cut into 32-digit lines joined by
		// CRLF.
		return bits + "_" + Text.join(Text.chop(n.toString(16), 32), "\r\n");
	}

}
