/*
 * Public-key block encryption and signing over byte arrays. encrypt cuts a message into blocks,
 * salts each block, applies the receiver's public key and prefixes each result with a two-byte
 * length; decrypt walks those prefixes and reverses the steps. sign prepends a length-prefixed,
 * salted MD5 digest processed with the sender's private key, and verify checks it with the public
 * key. signAndEncrypt signs first and then encrypts the whole signed message, so decryptAndVerify
 * undoes the two steps in the opposite order.
 */
package quarovan.encryption;

import quarovan.bytes.Hash;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class Security {

	public static final byte[] encrypt(byte[] message, PublicKey receiver) {
		List<byte[]> blocks_of_bytes = new ArrayList<byte[]>();

		// Block size is four bytes short of the key's byte size. For a 512-bit key, blocks hold 60
		// bytes, so a 130-byte message becomes blocks of 60, 60 and 10.
		int blockSize = receiver.bits / 8 - 4;

		for (int chunkStart = 0; chunkStart < message.length; chunkStart += blockSize) {
			int blockLength = Math.min(blockSize, message.length - chunkStart);

			byte[] block = ByteArrayUtil.subarray(message, chunkStart, blockLength);
			block = ByteArrayUtil.salt(block);
			block = ByteArrayUtil.processWithPublicKey(block, receiver);
			block = ByteArrayUtil.prependLength(block);

			blocks_of_bytes.add(block);
		}

		return ByteArrayUtil.join(blocks_of_bytes);
	}

	public static final byte[] decrypt(final byte[] message, PrivateKey receiver) {
		try {
			int blockLength = 0;
			List<byte[]> blocks_of_bytes = new ArrayList<byte[]>();

			// Steps past the block and its two-byte length prefix.
			for (int chunkStart = 0; chunkStart < message.length; chunkStart += blockLength + 2) {
				blockLength = ByteArrayUtil.getBlockLength(message, chunkStart);

				byte[] block = ByteArrayUtil.subarray(message, chunkStart + 2, blockLength);
				block = ByteArrayUtil.processWithPrivateKey(block, receiver);
				block = ByteArrayUtil.unsalt(block);

				blocks_of_bytes.add(block);
			}

			return ByteArrayUtil.join(blocks_of_bytes);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new RuntimeException("garbled message");
		}
	}

	public static final byte[] sign(final byte[] unsignedMessage, PrivateKey sender) {
		byte[] digest = Hash.md5(unsignedMessage);
		byte[] encryptedDigest = ByteArrayUtil.processWithPrivateKey(ByteArrayUtil.salt(digest), sender);
		byte[] countedEncryptedDigest = ByteArrayUtil.prependLength(encryptedDigest);

		byte[] signedMessage = new byte[countedEncryptedDigest.length + unsignedMessage.length];

		ByteArrayUtil.insert(signedMessage, 0, countedEncryptedDigest, 0, countedEncryptedDigest.length);
		ByteArrayUtil.insert(signedMessage, countedEncryptedDigest.length, unsignedMessage, 0, unsignedMessage.length);

		return signedMessage;
	}

	public static final byte[] verify(final byte[] signedMessage, PublicKey sender) {
		int encryptedDigestLength = ByteArrayUtil.getBlockLength(signedMessage, 0);
		// What remains after the two-byte prefix and the digest block is the message itself.
		int unsignedMessageLength = signedMessage.length - encryptedDigestLength - 2;

		byte[] encryptedDigest = ByteArrayUtil.subarray(signedMessage, 2, encryptedDigestLength);
		byte[] unsignedMessage = ByteArrayUtil.subarray(signedMessage, encryptedDigestLength + 2, unsignedMessageLength);

		byte[] expectedDigest = ByteArrayUtil.unsalt(ByteArrayUtil.processWithPublicKey(encryptedDigest, sender));
		byte[] actualDigest = Hash.md5(unsignedMessage);

		// Throws rather than returning, so callers only receive bytes whose digest matched.
		if (!ByteArrayUtil.equals(expectedDigest, actualDigest)) throw new RuntimeException("Digital signature not valid");

		return unsignedMessage;
	}

	public static final byte[] decryptAndVerify(byte[] buf, PrivateKey receiver, PublicKey sender) {
		return verify(decrypt(buf, receiver), sender);
	}

	public static final byte[] signAndEncrypt(byte[] buf, PrivateKey sender, PublicKey receiver) {
		return encrypt(sign(buf, sender), receiver);
	}

	/**
	 * @param keySize
	 *            is number of bits (256, 512, 1024, ...)
	 */
	public static final KeyPair createKeyPair(int keySize) {
		if (keySize % 8 != 0) throw new IllegalArgumentException("keySize must be multiple of 8 bits");

		BigInteger d = null, n = null;

		while (true) {
			try {
				// Each prime has keySize bits, so n is roughly twice keySize bits long, while the
				// public key records keySize itself.
				BigInteger p = new BigInteger(keySize, 100, new SecureRandom());
				BigInteger q = new BigInteger(keySize, 100, new SecureRandom());

				BigInteger p_minus_one = p.subtract(BigInteger.ONE);
				BigInteger q_minus_one = q.subtract(BigInteger.ONE);
				BigInteger modulus = p_minus_one.multiply(q_minus_one);

				// modInverse throws ArithmeticException when smallPrime shares a factor with
				// (p-1)(q-1); the loop then draws new primes.
				d = ByteArrayUtil.smallPrime.modInverse(modulus);
				n = p.multiply(q);

				break;
			} catch (ArithmeticException e) {
				continue;
			}
		}

		PrivateKey prv = new PrivateKey(d, n);
		PublicKey pub = new PublicKey(keySize, n);

		return new KeyPair(prv, pub);
	}
}
