/*
 * Holds the exponent d and the modulus n of a private key. Its text form is n and d in hex, each
 * wrapped at 32 digits with CRLF and joined by an underscore; the string constructor strips that
 * whitespace before parsing.
 */
package quarovan.encryption;

import quarovan.text.Text;

import java.math.BigInteger;

public class PrivateKey {

	final BigInteger d;
	final BigInteger n;

	PrivateKey(BigInteger d, BigInteger n) {
		this.d = d;
		this.n = n;
	}
	
	public PrivateKey(String key) {
		key = Text.join(Text.splitOnWhiteSpace(key));
		this.n = new BigInteger(key.substring(0, key.indexOf('_')), 16);
		this.d = new BigInteger(key.substring(key.indexOf('_') +1), 16);
	}
	
    @Override
    public final String toString() {
        String nText = Text.join(Text.chop(n.toString(16), 32), "\r\n");
        String dText = Text.join(Text.chop(d.toString(16), 32), "\r\n");
        
        return nText +"_" +dText;
    }
	
}
