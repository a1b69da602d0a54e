package quarovan.encryption;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

public class ByteArrayUtil {

	/**
	 * The RSA public exponent.
	 */
	public static final BigInteger smallPrime = BigInteger.valueOf(65537);

	/**
	 * Bytes that salt puts in front of a block. Security leaves 4 bytes of room below the key
	 * size, so a salted block stays below n.
	 */
	private static final int salt_length = 3;

	private static final SecureRandom random = new SecureRandom();

	public static byte[] processWithPublicKey(byte[] block, PublicKey key) {
		return toBytes(new BigInteger(1, block).modPow(smallPrime, key.n));
	}

	public static byte[] processWithPrivateKey(byte[] block, PrivateKey key) {
		return toBytes(new BigInteger(1, block).modPow(key.d, key.n));
	}

	/**
	 * The magnitude without a leading zero, so a salted block comes back byte for byte.
	 */
	private static byte[] toBytes(BigInteger value) {
		byte[] data = value.toByteArray();
		return data[0] == 0 ? subarray(data, 1, data.length - 1) : data;
	}

	/**
	 * Puts random bytes in front, the first non-zero, so leading zero bytes of the data survive
	 * the trip through a number.
	 */
	public static byte[] salt(byte[] data) {
		byte[] salted = new byte[salt_length + data.length];
		random.nextBytes(salted);
		salted[0] = (byte) (1 + random.nextInt(255));
		insert(salted, salt_length, data, 0, data.length);
		return salted;
	}

	public static byte[] unsalt(byte[] salted) {
		return subarray(salted, salt_length, salted.length - salt_length);
	}

	public static byte[] prependLength(byte[] data) {
		byte[] counted = new byte[2 + data.length];
		counted[0] = (byte) (data.length >> 8);
		counted[1] = (byte) data.length;
		insert(counted, 2, data, 0, data.length);
		return counted;
	}

	public static int getBlockLength(byte[] buf, int off) {
		return ((buf[off] & 0xFF) << 8) | (buf[off + 1] & 0xFF);
	}

	public static byte[] subarray(byte[] src, int off, int len) {
		if (off < 0 || len < 0 || off + len > src.length) throw new ArrayIndexOutOfBoundsException("subarray " + off + "+" + len + " of " + src.length);

		byte[] sub = new byte[len];
		System.arraycopy(src, off, sub, 0, len);
		return sub;
	}

	public static byte[] join(List<byte[]> parts) {
		int length = 0;
		for (byte[] part : parts) length += part.length;

		byte[] joined = new byte[length];
		int off = 0;
		for (byte[] part : parts) {
			insert(joined, off, part, 0, part.length);
			off += part.length;
		}
		return joined;
	}

	public static void insert(byte[] dst, int dstOff, byte[] src, int srcOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
	}

	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

}
