/*
 * Carries every input of one CAdES signing as plain mutable fields, filled through setters before
 * the object is handed to the signer. Nothing is checked or defaulted here, so unset fields stay
 * null or false. The same object may be read and rewritten along the way. ITextPdfService replaces
 * data with the PDF byte ranges and forces dataDigested off and detached on before signing.
 * CadesEpes reads the policy and commitment type from it while building signed attributes.
 */
package br.com.renterex.icrypto.core.signature.cms;

import br.com.renterex.icrypto.api.model.SignaturePolicy;
import br.com.renterex.icrypto.core.Identity;
import br.com.renterex.icrypto.core.certificate.CertPathProvider;
import br.com.renterex.icrypto.core.crl.impl.CachedCrlProvider;

import com.google.common.io.ByteSource;

/**
 * What CadesService signs and how.
 */
public class CadesSignatureParameters {

	/**
	 * JCA signature algorithm, e.g. SHA256withRSA.
	 */
	private String algorithm;
	private Identity identity;
	/**
	 * The content, or its digest when dataDigested is set.
	 */
	private ByteSource data;
	/**
	 * When true, data already holds the digest rather than the content; it is false by default, so
	 * plain content is assumed unless a caller sets it.
	 */
	private boolean dataDigested;
	/**
	 * ITextPdfService sets this to true so that the CMS made for a PDF leaves out the signed
	 * bytes.
	 */
	private boolean detached;
	private CertPathProvider certPathProvider;
	private CachedCrlProvider crlProvider;
	private String contentName;
	private String contentType;
	/**
	 * CadesEpes reads this and adds a policy identifier only when it is non-null.
	 */
	private SignaturePolicy signaturePolicy;
	private SignatureProfile signatureProfile;
	/**
	 * Name of the JCA provider that holds the private key.
	 */
	private String signatureProvider;
	/**
	 * Commitment type OID, or null for none.
	 */
	private String commitmentType;

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public Identity getIdentity() {
		return identity;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

	public ByteSource getData() {
		return data;
	}

	public void setData(ByteSource data) {
		this.data = data;
	}

	public boolean isDataDigested() {
		return dataDigested;
	}

	public void setDataDigested(boolean dataDigested) {
		this.dataDigested = dataDigested;
	}

	public boolean isDetached() {
		return detached;
	}

	public void setDetached(boolean detached) {
		this.detached = detached;
	}

	public CertPathProvider getCertPathProvider() {
		return certPathProvider;
	}

	public void setCertPathProvider(CertPathProvider certPathProvider) {
		this.certPathProvider = certPathProvider;
	}

	public void setCrlProvider(CachedCrlProvider crlProvider) {
		this.crlProvider = crlProvider;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public SignaturePolicy getSignaturePolicy() {
		return signaturePolicy;
	}

	public void setSignaturePolicy(SignaturePolicy signaturePolicy) {
		this.signaturePolicy = signaturePolicy;
	}

	public SignatureProfile getSignatureProfile() {
		return signatureProfile;
	}

	public void setSignatureProfile(SignatureProfile signatureProfile) {
		this.signatureProfile = signatureProfile;
	}

	public String getSignatureProvider() {
		return signatureProvider;
	}

	public void setSignatureProvider(String signatureProvider) {
		this.signatureProvider = signatureProvider;
	}

	public String getCommitmentType() {
		return commitmentType;
	}

	public void setCommitmentType(String commitmentType) {
		this.commitmentType = commitmentType;
	}

}
