package quarovan.encryption;

/**
 * Holds a private key and a public key together, both fixed at construction and returned exactly
 * as given.
 */
public class KeyPair {

	private final PrivateKey privateKey;
	private final PublicKey publicKey;

	public KeyPair(PrivateKey privateKey, PublicKey publicKey) {
		this.privateKey = privateKey;
		this.publicKey = publicKey;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

}
