/*
 * Ties each commitment type to its ASN.1 OID; callers reach only the dotted string form, through
 * getId.
 */
package br.com.renterex.icrypto.api.type;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.esf.CommitmentTypeIdentifier;

/**
 * ETSI commitment types (ETSI TS 101 733).
 */
public enum ETSCommitmentType {

	PROOF_OF_ORIGIN(CommitmentTypeIdentifier.proofOfOrigin);

	private final ASN1ObjectIdentifier identifier;

	ETSCommitmentType(ASN1ObjectIdentifier identifier) {
		this.identifier = identifier;
	}

	public String getId() {
		return identifier.getId();
	}

}
