/*
 * Template for signing requests. sign validates the request, has the subclass parse it into a
 * SignatureContext, and signs each selected item. It then stores the signer's certificate,
 * base64-encoded, back into the request. ICryptoException passes through unchanged while any other
 * failure is wrapped in IllegalStateException. Subclasses provide parse and the per-item signing
 * step, and can build an ICP-Brasil certification path provider from a classpath archive.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.ICryptoException;
import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.model.ProviderRepresentation;
import br.com.renterex.icrypto.common.model.SignatureRepresentation;
import br.com.renterex.icrypto.common.x509.ProviderHelper;
import br.com.renterex.icrypto.core.Identity;
import br.com.renterex.icrypto.core.certificate.CertPathProvider;
import br.com.renterex.icrypto.ext.icpbrasil.certificate.IcpBrasilCertPathProvider;

import com.google.common.io.BaseEncoding;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.List;

public abstract class AbstractSignatureService {
	
	/**
	 * Classpath name of the archive used to build the certification path provider.
	 */
	private static final String CERTPATH_ZIP = "ACcompactado.zip";
	
	/**
	 * Delegates to the provider service; a failure is only logged as a warning, so clear never
	 * throws.
	 */
	public void clear() {
		try {
			ProviderService providerService = ProviderService.getInstance();
			providerService.clear();
		} catch (Exception e) {
			ICryptoLog.getLogger().warn(e.getMessage(), e);
		}
	}

	public void sign(SignatureRepresentation signatureRepresentation) {
		try {
			check(signatureRepresentation);
			SignatureContext signatureContext = parse(signatureRepresentation);
			sign(signatureContext);
			// Element 0 of the identity's chain is taken as the signing certificate, so parse must
			// return an identity with a non-empty chain.
			X509Certificate x509Certificate = (X509Certificate) signatureContext.getIdentity().getChain().get(0);
			String certificateData = BaseEncoding.base64().encode(x509Certificate.getEncoded());
			signatureRepresentation.setCertificateData(certificateData);
		} catch (ICryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Fails fast with IllegalStateException when the provider cannot be resolved or found, when no
	 * certificate is given, or when no identity matches it. Each failure has its own message.
	 */
	protected void check(SignatureRepresentation signatureRepresentation) {
		String providerName = getProviderName(signatureRepresentation);
		String certificate = signatureRepresentation.getCertificate();
		if (certificate == null) {
			throw new IllegalStateException("Certificate undefined");
		}
		
		ProviderService providerService = ProviderService.getInstance();
		ProviderRepresentation provider = providerService.get(providerName);
		if (provider == null) {
			throw new IllegalStateException("Provider not found");
		}
		CertificateService certificateService = CertificateService.getInstance();
		Identity identity = certificateService.getIdentity(certificate);
		if (identity == null) {
			throw new IllegalStateException("Certificate not found");
		}
	}
	
	/**
	 * An explicit provider name is normalised through ProviderHelper. Without one, the provider is
	 * derived from the certificate, and it is an error if both are missing or the lookup gives
	 * null.
	 */
	protected String getProviderName(SignatureRepresentation signatureRepresentation) {
		String providerName = signatureRepresentation.getProvider();
		if (providerName == null) {
			String certificate = signatureRepresentation.getCertificate();
			if (certificate == null) {
				throw new IllegalStateException("Provider undefined");
			}
			providerName = ProviderHelper.getProvider(certificate);
			if (providerName == null) {
				throw new IllegalStateException("Provider undefined");
			}
		} else {
			providerName = ProviderHelper.getProvider(providerName);
		}
		return providerName;
	}
	
	/**
	 * Items whose status is false are skipped, while null and true are both signed. Per-item
	 * ICryptoException propagates unchanged and aborts the remaining items.
	 */
	protected void sign(SignatureContext signatureContext) {
		try {
			List<ItemRepresentation> list = signatureContext.getItems();
			for (ItemRepresentation item : list) {
				if (item.getStatus() != null) {
					if (!item.getStatus()) {
						continue;
					}
				}
				sign(signatureContext, item);
			}
		} catch (ICryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Returns null if building the provider fails with IOException, which is logged, so callers
	 * must cope with having no certification path provider.
	 */
	protected CertPathProvider getCertPathProvider() {
		try {
			URL url = Resources.getResource(CERTPATH_ZIP);
			if (url == null) {
				return null;
			}
			return new IcpBrasilCertPathProvider(url);
		} catch (IOException e) {
			ICryptoLog.getLogger().warn(e.getMessage(), e);
			return null;
		}
	}
	
	protected abstract SignatureContext parse(SignatureRepresentation signatureRepresentation);

	protected abstract void sign(SignatureContext signatureContext, ItemRepresentation item) throws Exception;

}
