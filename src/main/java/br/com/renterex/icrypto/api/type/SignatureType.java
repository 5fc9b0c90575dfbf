/*
 * Pairs each allowed signature algorithm with its JCA name and its PKCS OID. A request can
 * therefore name an algorithm either way, and get resolves both forms.
 */
package br.com.renterex.icrypto.api.type;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Signature algorithms the ICP-Brasil policies allow.
 */
public enum SignatureType {

	SHA256_RSA("SHA256withRSA", PKCSObjectIdentifiers.sha256WithRSAEncryption),
	SHA512_RSA("SHA512withRSA", PKCSObjectIdentifiers.sha512WithRSAEncryption);

	private final String algorithm;
	private final ASN1ObjectIdentifier identifier;

	SignatureType(String algorithm, ASN1ObjectIdentifier identifier) {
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
	 * Looks a type up by JCA algorithm (any case) or OID; null when unknown.
	 */
	public static SignatureType get(String name) {
		// The JCA name is matched ignoring case and the OID is matched exactly. For example,
		// "sha256withrsa" gives SHA256_RSA, while a null name matches neither test and yields
		// null.
		for (SignatureType type : values()) {
			if (type.algorithm.equalsIgnoreCase(name) || type.identifier.getId().equals(name)) {
				return type;
			}
		}
		return null;
	}

}
