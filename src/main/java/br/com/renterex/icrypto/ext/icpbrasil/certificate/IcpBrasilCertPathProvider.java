/*
 * Loads CA certificates from a zip once, at construction, and builds chains from them on demand.
 * getCertPath starts at the given certificate and keeps looking up an authority whose subject
 * equals the current issuer and whose key verifies the current signature. It stops when no issuer
 * is found or the next one is already on the path, as with a self-signed root. Only the
 * constructor fills the authority list.
 */
package br.com.renterex.icrypto.ext.icpbrasil.certificate;

import br.com.renterex.icrypto.core.certificate.CertPathProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Chains built from the CA certificates of a zip, such as the ICP-Brasil bundle ACcompactado.zip.
 */
public class IcpBrasilCertPathProvider implements CertPathProvider {

	private final List<X509Certificate> authorities = new ArrayList<>();

	/**
	 * Reads every entry of the zip as a DER or PEM certificate; entries that are not certificates
	 * are skipped.
	 */
	public IcpBrasilCertPathProvider(URL url) throws IOException {
		try (InputStream inputStream = url.openStream(); ZipInputStream zip = new ZipInputStream(inputStream)) {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (!entry.isDirectory()) {
					try {
						// Here readAllBytes reads only the current entry, up to the next entry
						// boundary of the zip.
						authorities.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(zip.readAllBytes())));
					} catch (CertificateException e) {
						// not a certificate
					}
				}
			}
		} catch (CertificateException e) {
			// Only the factory lookup can raise this, because certificate parse errors are caught
			// inside the loop.
			throw new IOException(e);
		}
	}

	@Override
	public List<X509Certificate> getCertPath(X509Certificate certificate) {
		List<X509Certificate> path = new ArrayList<>();
		X509Certificate current = certificate;
		// The contains check ends the loop at a self-signed root, whose issuer is itself, and at
		// any cycle.
		while (current != null && !path.contains(current)) {
			path.add(current);
			current = getIssuer(current);
		}
		return path;
	}

	private X509Certificate getIssuer(X509Certificate certificate) {
		for (X509Certificate authority : authorities) {
			if (authority.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
				try {
					// Two authorities can share a subject name, so only the one whose key verifies
					// this signature is returned.
					certificate.verify(authority.getPublicKey());
					return authority;
				} catch (Exception e) {
					// same name, other key
				}
			}
		}
		// A null here ends the chain in getCertPath.
		return null;
	}

}
