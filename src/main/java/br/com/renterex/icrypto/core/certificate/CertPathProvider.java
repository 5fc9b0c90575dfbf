package br.com.renterex.icrypto.core.certificate;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Completes a signer's certificate chain from known CA certificates.
 */
public interface CertPathProvider {

	/**
	 * The chain from the certificate up to the last issuer found, the certificate first.
	 */
	List<X509Certificate> getCertPath(X509Certificate certificate);

}
