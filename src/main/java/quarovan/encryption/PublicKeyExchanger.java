/*
 * Swaps public keys over a stream pair. It writes our key's bit count, the byte length of its
 * modulus and the modulus bytes, flushes, then reads the peer's key in the same layout.
 */
package quarovan.encryption;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class PublicKeyExchanger {

	private static final int max_key_size = 1024 * 1024;

	public static PublicKey exchangePublicKeys(PublicKey our_key, InputStream is, OutputStream os) throws IOException {
		// send our key
		{
			DataOutputStream dos = new DataOutputStream(os);

			byte[] data = our_key.n.toByteArray();

			if (Math.max(our_key.bits, data.length) > max_key_size) throw new IllegalStateException("unlikely key size: " +Math.max(our_key.bits, data.length) +" bits");

			dos.writeInt(our_key.bits);
			dos.writeInt(data.length);
			dos.write(data);
			dos.flush();
		}
		// get their key
		{
			DataInputStream dis = new DataInputStream(is);

			int bits = dis.readInt();
			int data_length = dis.readInt();

			// The check runs before allocating, so a length read from the peer cannot allocate
			// more than 1024 * 1024 bytes.
			if (Math.max(data_length, bits) > max_key_size) throw new IllegalStateException("unlikely key size: " +Math.max(data_length, bits) +" bits");
			
			byte[] data = new byte[data_length];

			dis.readFully(data);

			// The sending side's toByteArray is two's complement, which this constructor reads
			// back into the same value.
			return new PublicKey(bits, new BigInteger(data));
		}
	}

}
