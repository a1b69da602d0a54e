/*
 * Collects written bytes into a 1024-byte buffer. Whenever the buffer fills or flush is called, it
 * signs the bytes with the sender's private key, encrypts them for the receiver, and writes the
 * result after a two-byte big-endian length, which is the frame layout SecureInputStream reads.
 * The main method runs a round trip between two freshly made key pairs through gzip and reports
 * the times.
 */
package quarovan.encryption;

import quarovan.io.TextFileUtil;
import quarovan.text.Text;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SecureOutputStream extends OutputStream {

	private final OutputStream os;
	private final PrivateKey sender;
	private final PublicKey receiver;
	private final byte[] buffer;
	private int buffer_filled;

	public static void main(String[] args) throws IOException {
		KeyPair aKeys = Security.createKeyPair(512);
		File aPubKey = new File("M:/alice.pub.key");
		File aPrvKey = new File("M:/alice.prv.key");
		
		// Keys are stored in their hexadecimal toString form.
		TextFileUtil.writeFile(aPubKey, aKeys.getPublicKey().toString(), "ASCII");
		TextFileUtil.writeFile(aPrvKey, aKeys.getPrivateKey().toString(), "ASCII");
        
		KeyPair bKeys = Security.createKeyPair(512);
		File bPubKey = new File("M:/bill.pub.key");
		File bPrvKey = new File("M:/bill.prv.key");
		
		TextFileUtil.writeFile(bPubKey, bKeys.getPublicKey().toString(), "ASCII");
		TextFileUtil.writeFile(bPrvKey, bKeys.getPrivateKey().toString(), "ASCII");
		
		String message = "the sunset was dark blue.\r\n";
		
		// Four doublings give 16 copies of the 27-character line, 432 characters in all.
		for (int i=0; i<4; i++) {
			message = message +message;
		}
		
		File file = new File("M:/message.secure");
		
		long t0 = System.nanoTime()/1000000L;
        // Gzip sits outside, so data is compressed before it is signed and encrypted. Closing it
        // also closes this stream, which sends the last partial packet.
        OutputStream sos = new GZIPOutputStream(new SecureOutputStream(new FileOutputStream(file), aKeys.getPrivateKey(), bKeys.getPublicKey()));
		sos.write(Text.utf8(message));
		sos.close();
		long t1 = System.nanoTime()/1000000L;
        
		// Reading reverses the roles, using the receiver's private key and the sender's public
		// key.
		InputStream sis = new GZIPInputStream(new SecureInputStream(new FileInputStream(file), bKeys.getPrivateKey(), aKeys.getPublicKey()));
		
        try {
            while (true) {
                int b = sis.read();
                
                if (b < 0) break;
                
                System.out.print((char) b);
            }
		
        } catch (EOFException expected) {
            // the secure stream signals a packet cut short with an EOFException
            System.out.println();
        }
        
		long t2 = System.nanoTime()/1000000L;
		
        
        System.out.println("packing took: " +(t1-t0) +"ms");
        System.out.println("unpacking took: " +(t2-t1) +"ms");
	}

	public SecureOutputStream(OutputStream os, PrivateKey sender, PublicKey receiver) {
		this.os = os;
		this.sender = sender;
		this.receiver = receiver;
		this.buffer = new byte[1024];
	}

	@Override
	public void write(int b) throws IOException {
		// Flushing before storing caps each packet at 1024 plaintext bytes.
		if (buffer_filled == buffer.length) {
			flush();
		}

		buffer[buffer_filled++] = (byte) b;
	}

	@Override
	public void flush() throws IOException {
		if (buffer_filled == 0) return;

		byte[] packet = new byte[buffer_filled];
		System.arraycopy(buffer, 0, packet, 0, buffer_filled);
		buffer_filled = 0;
		// Clears the buffer, and below the plaintext copy, once they are no longer needed.
		Arrays.fill(buffer, (byte) 0);

		byte[] safe = Security.signAndEncrypt(packet, sender, receiver);
		Arrays.fill(packet, (byte) 0);

		// Only the low 16 bits of the length are written.
		os.write((safe.length >> 8) & 0xFF);
		os.write((safe.length >> 0) & 0xFF);

		os.write(safe);
		os.flush();
	}

	@Override
	public void close() throws IOException {
		flush();
		os.close();
	}

}
