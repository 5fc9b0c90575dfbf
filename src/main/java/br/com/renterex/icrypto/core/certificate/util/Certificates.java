/*
 * Static helpers that turn certificate parts into text and numbers for display: the RFC 2253 name
 * string, the public key's algorithm name and its size in bits.
 */
package br.com.renterex.icrypto.core.certificate.util;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.security.auth.x500.X500Principal;

/**
 * Certificate display helpers.
 */
public abstract class Certificates {

	private Certificates() {
	}

	/**
	 * The RFC 2253 form of the name, e.g. CN=Fulano,O=ICP-Brasil,C=BR.
	 */
	public static String toString(X500Principal principal) {
		return principal.getName(X500Principal.RFC2253);
	}

	public static String getKeyAlgorithm(X509Certificate certificate) {
		return certificate.getPublicKey().getAlgorithm();
	}

	/**
	 * The key size in bits; 0 for a key kind it does not know.
	 */
	public static int getKeySize(X509Certificate certificate) {
		PublicKey key = certificate.getPublicKey();
		if (key instanceof RSAPublicKey) {
			// For RSA, the modulus bit length; for example, 2048 for a 2048-bit key.
			return ((RSAPublicKey) key).getModulus().bitLength();
		} else if (key instanceof ECPublicKey) {
			// For EC, the bit length of the curve order; for example, 256 for a P-256 key.
			return ((ECPublicKey) key).getParams().getOrder().bitLength();
		} else if (key instanceof DSAPublicKey) {
			// For DSA, the bit length of the prime p.
			return ((DSAPublicKey) key).getParams().getP().bitLength();
		}
		return 0;
	}

}
