/*
 * Maps each supported policy digest to its JCA algorithm name and its ASN.1 OID; get goes the
 * other way, from an OID found in a policy to the constant.
 */
package br.com.renterex.icrypto.api.type;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;

/**
 * Digest algorithms a signature policy may be hashed with.
 */
public enum DigestType {

	SHA256("SHA-256", NISTObjectIdentifiers.id_sha256);

	private final String algorithm;
	private final ASN1ObjectIdentifier identifier;

	DigestType(String algorithm, ASN1ObjectIdentifier identifier) {
		this.algorithm = algorithm;
		this.identifier = identifier;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public ASN1ObjectIdentifier getIdentifier() {
		return identifier;
	}

	/**
	 * Null when the identifier is not a known digest.
	 */
	public static DigestType get(ASN1ObjectIdentifier identifier) {
		// Linear scan over the constants. equals is called on the constant's identifier, so a null
		// argument matches nothing and yields null.
		for (DigestType type : values()) {
			if (type.identifier.equals(identifier)) {
				return type;
			}
		}
		return null;
	}

}
