/*
 * Immutable pair of an allowed signature algorithm and its minimum key size, as held in a
 * SignaturePolicy's constraint set. There is no equals or hashCode, so a Set of these tells
 * entries apart by identity only.
 */
package br.com.renterex.icrypto.api.model;

import br.com.renterex.icrypto.api.type.SignatureType;

/**
 * An algorithm a signature policy allows for the signer, with its minimum key length.
 */
public class SignatureConstraint {

	private final SignatureType signatureType;
	private final int minKeySize;

	public SignatureConstraint(SignatureType signatureType, int minKeySize) {
		this.signatureType = signatureType;
		this.minKeySize = minKeySize;
	}

	public SignatureType getSignatureType() {
		return signatureType;
	}

	public int getMinKeySize() {
		return minKeySize;
	}

}
