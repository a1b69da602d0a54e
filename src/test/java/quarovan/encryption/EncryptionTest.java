/*
 * Tests the encryption package through round trips: what is encrypted or signed must come back
 * unchanged, and damaged or wrongly keyed input must fail with a known message. Two key pairs are
 * made once for the class and shared: alice signs and bill receives. The Blowfish helpers are
 * given ciphers from the platform's JCE provider, while the Security functions, the secure streams
 * and the key exchange use the package's own key pairs. Stream and exchange tests run a writer and
 * a reader against each other through in-memory or piped streams.
 */
package quarovan.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class EncryptionTest {

	/**
	 * Created once in the static initializer and shared by every test, so no test creates keys of
	 * its own.
	 */
	static final KeyPair alice = Security.createKeyPair(128), bill = Security.createKeyPair(128);

	@Test
	public void blowfishRoundTrip() throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("Blowfish");
		kgen.init(128);
		SecretKeySpec key = new SecretKeySpec(kgen.generateKey().getEncoded(), "Blowfish");
		Cipher enc = Cipher.getInstance("Blowfish"), dec = Cipher.getInstance("Blowfish");
		enc.init(Cipher.ENCRYPT_MODE, key);
		dec.init(Cipher.DECRYPT_MODE, key);
		byte[] original = "This is just an example".getBytes("UTF-8");
		byte[] encrypted = Blowfish.encrypt(original, enc);
		// The 23-byte message is padded to the next multiple of Blowfish's 8-byte block, giving
		// 24.
		assertEquals(24, encrypted.length);
		assertArrayEquals(original, Blowfish.decrypt(encrypted, dec));
	}

	@Test
	public void securityEncryptSignAndErrors() throws Exception {
		// The two leading zero bytes must come back intact, and the message is long enough to span
		// several blocks.
		byte[] message = "\0\0leading zeros survive, and the message spans several blocks".getBytes("UTF-8");
		byte[] encrypted = Security.encrypt(message, bill.getPublicKey());
		assertArrayEquals(message, Security.decrypt(encrypted, bill.getPrivateKey()));
		assertArrayEquals(message, Security.verify(Security.sign(message, alice.getPrivateKey()), alice.getPublicKey()));

		byte[] safe = Security.signAndEncrypt(message, alice.getPrivateKey(), bill.getPublicKey());
		assertArrayEquals(message, Security.decryptAndVerify(safe, bill.getPrivateKey(), alice.getPublicKey()));
		try {
			// The payload was signed with alice's private key, so checking it against bill's
			// public key must fail.
			Security.decryptAndVerify(safe, bill.getPrivateKey(), bill.getPublicKey());
			fail();
		} catch (RuntimeException exc) {
			assertEquals("Digital signature not valid", exc.getMessage());
		}
		try {
			// Dropping the last byte of the ciphertext must be reported as "garbled message"
			// rather than decoding to something wrong.
			Security.decrypt(Arrays.copyOf(encrypted, encrypted.length - 1), bill.getPrivateKey());
			fail();
		} catch (RuntimeException exc) {
			assertEquals("garbled message", exc.getMessage());
		}
	}

	@Test
	public void privateKeyTextRoundTrip() throws Exception {
		String text = alice.getPrivateKey().toString();
		PrivateKey parsed = new PrivateKey(text);
		// Text parsed back prints the same, and the parsed key must still decrypt what alice's
		// public key encrypted.
		assertEquals(text, parsed.toString());
		byte[] message = "key from a file".getBytes("UTF-8");
		assertArrayEquals(message, Security.decrypt(Security.encrypt(message, alice.getPublicKey()), parsed));
	}

	@Test
	public void secureStreams() throws Exception {
		byte[] message = new byte[1500];
		for (int i = 0; i < message.length; i++) message[i] = (byte) (i * 7);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		SecureOutputStream sos = new SecureOutputStream(file, alice.getPrivateKey(), bill.getPublicKey());
		sos.write(message);
		// Closed before the bytes are read back, so everything the stream wrote is in the buffer.
		sos.close();

		SecureInputStream sis = new SecureInputStream(new ByteArrayInputStream(file.toByteArray()), bill.getPrivateKey(), alice.getPublicKey());
		byte[] read = new byte[message.length];
		for (int i = 0; i < read.length; i++) read[i] = (byte) sis.read();
		assertArrayEquals(message, read);
		assertEquals(-1, sis.read());

		byte[] cut = Arrays.copyOf(file.toByteArray(), file.size() - 1);
		sis = new SecureInputStream(new ByteArrayInputStream(cut), bill.getPrivateKey(), alice.getPublicKey());
		try {
			// With the last byte cut off, reading one byte past the message must hit EOFException
			// instead of returning a shorter message.
			for (int i = 0; i <= read.length; i++) sis.read();
			fail();
		} catch (EOFException expected) {
		}
	}

	@Test
	public void publicKeyExchangeOverPipes() throws Exception {
		PipedOutputStream toBill = new PipedOutputStream(), toAlice = new PipedOutputStream();
		PipedInputStream billIn = new PipedInputStream(toBill), aliceIn = new PipedInputStream(toAlice);
		PublicKey[] billGot = new PublicKey[1];
		// Each side writes to the pipe the other side reads, so bill's side runs on a thread of
		// its own. Joining it before billGot is read means that result is complete.
		Thread billSide = new Thread(() -> {
			try {
				billGot[0] = PublicKeyExchanger.exchangePublicKeys(bill.getPublicKey(), billIn, toAlice);
			} catch (Exception exc) {
				throw new IllegalStateException(exc);
			}
		});
		billSide.start();
		PublicKey aliceGot = PublicKeyExchanger.exchangePublicKeys(alice.getPublicKey(), aliceIn, toBill);
		billSide.join();

		// Keys are compared by their text form, and the key alice received must then work for
		// encrypting to bill.
		assertEquals(bill.getPublicKey().toString(), aliceGot.toString());
		assertEquals(alice.getPublicKey().toString(), billGot[0].toString());
		byte[] message = "hello bill".getBytes("UTF-8");
		assertArrayEquals(message, Security.decrypt(Security.encrypt(message, aliceGot), bill.getPrivateKey()));
	}
}
