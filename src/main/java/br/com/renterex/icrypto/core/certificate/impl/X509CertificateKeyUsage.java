/*
 * Wraps the key usage bits of a certificate, read once in getInstance, and answers whether the
 * digitalSignature bit is set.
 */
package br.com.renterex.icrypto.core.certificate.impl;

import java.security.cert.X509Certificate;

/**
 * The key usage extension of a certificate.
 */
public class X509CertificateKeyUsage {

	/**
	 * Index of digitalSignature in the bit array that X509Certificate.getKeyUsage returns.
	 */
	private static final int DIGITAL_SIGNATURE = 0;

	private final boolean[] keyUsage;

	private X509CertificateKeyUsage(boolean[] keyUsage) {
		this.keyUsage = keyUsage;
	}

	public static X509CertificateKeyUsage getInstance(X509Certificate certificate) {
		return new X509CertificateKeyUsage(certificate.getKeyUsage());
	}

	/**
	 * False when the certificate has no key usage extension.
	 */
	public boolean isKeyUsageDigitalSignature() {
		// The length check guards a short array; for example, an empty array gives false instead
		// of an index error.
		return keyUsage != null && keyUsage.length > DIGITAL_SIGNATURE && keyUsage[DIGITAL_SIGNATURE];
	}

}
