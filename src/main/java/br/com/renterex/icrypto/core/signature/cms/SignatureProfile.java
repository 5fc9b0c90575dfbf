/*
 * One method builds the signed attributes for a signer from the signing parameters and the
 * signer's certificate; CadesEpes is one implementation.
 */
package br.com.renterex.icrypto.core.signature.cms;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.cms.AttributeTable;

/**
 * Decides the signed attributes of a SignerInfo, beside content type and message digest.
 */
public interface SignatureProfile {

	AttributeTable getSignedAttributes(CadesSignatureParameters parameters, X509Certificate certificate) throws Exception;

}
