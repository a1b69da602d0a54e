/*
 * Computes MD5 digests with java.security.MessageDigest and rethrows a missing MD5 provider as
 * IllegalStateException, so callers face no checked exception.
 */
package quarovan.bytes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {
	/**
	 * The 16-byte MD5 digest.
	 */
	public static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException exc) {
			throw new IllegalStateException(exc);
		}
	}
}
