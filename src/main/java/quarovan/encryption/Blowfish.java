package quarovan.encryption;

import quarovan.io.Streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Provider;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Blowfish {

	public static Set<String> getKeyGenerators() {
		Set<String> generators = new HashSet<String>();
		for (Provider provider : java.security.Security.getProviders()) {
			for (Provider.Service service : provider.getServices()) {
				if (service.getType().equals("KeyGenerator")) {
					generators.add(service.getAlgorithm());
				}
			}
		}
		return (generators);
	}

	public static void main(String[] args) throws Exception {

        for (String algorithm : getKeyGenerators()) {
            System.out.println("=> " +algorithm);
            try {
            KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
            kgen.init(0);
            } catch (Exception exc) {
                System.out.println("   => " +exc.getMessage());
            }
        }
        
		final String algorithm = "Blowfish";

		// === GENERATE SECRET KEY ===

		KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
		kgen.init(128);

		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();

		System.out.println("raw=" +raw.length);
		
		// === ENCRYPT ===

		byte[] original = "This is just an example".getBytes();

		Cipher cipher1 = Cipher.getInstance(algorithm);
		cipher1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, algorithm));
		byte[] encrypted = encrypt(original, cipher1);

		System.out.println(Arrays.toString(encrypted));

		// === DECRYPT ===

		Cipher cipher2 = Cipher.getInstance(algorithm);
		cipher2.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, algorithm));
		byte[] decrypted = decrypt(encrypted, cipher2);

		System.out.println(new String(decrypted));
	}

	public static byte[] encrypt(byte[] original, Cipher cipher) {
		// wrap the plain data in an input stream
		InputStream pump_in = new ByteArrayInputStream(original);
		ByteArrayOutputStream pump_out = new ByteArrayOutputStream();
		// wrap the target with the encrypting output stream
		CipherOutputStream cos = new CipherOutputStream(pump_out, cipher);
		// writes the source to the target through the encryption wrapper
		Streams.pump(pump_in, cos);
		// we'll return the resulting target
		return (pump_out.toByteArray());
	}

	public static byte[] decrypt(byte[] encrypted, Cipher cipher) {
		// wrap the encrypted data in an input stream
		InputStream pump_in = new ByteArrayInputStream(encrypted);
		ByteArrayOutputStream pump_out = new ByteArrayOutputStream();
		// wrap the source with the decrypting input stream
		CipherInputStream cis = new CipherInputStream(pump_in, cipher);
		// writes the source to the target through the decryption wrapper
		Streams.pump(cis, pump_out);
		// we'll return the resulting target
		return (pump_out.toByteArray());
	}

}
