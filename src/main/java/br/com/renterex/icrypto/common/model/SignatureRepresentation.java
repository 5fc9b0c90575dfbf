/*
 * Carries a signing request in and its result out. It holds the certificate and provider strings,
 * the policy, algorithm and mode, the items to sign, an optional visible stamp and
 * certificateData. Only mode has a meaning fixed here, through MODE_FULL; the rest are plain
 * properties with no checks.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;
import java.util.List;

/**
 * A signing request and, once signed, its answer.
 */
public class SignatureRepresentation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	/**
	 * Selects the ICP-Brasil signature profile; any other mode signs as plain CAdES-EPES.
	 */
	public static final String MODE_FULL = "FULL";

	private String certificate;

	private String provider;

	private String policy;

	/**
	 * May be null; per SignaturePolicy, the signing services then take the policy's first allowed
	 * algorithm.
	 */
	private String algorithm;

	/**
	 * Compared with MODE_FULL. Any other value, null included, means plain CAdES-EPES.
	 */
	private String mode;

	/**
	 * Each ItemRepresentation carries its own signature fields, so results come back per item; the
	 * list is null until set.
	 */
	private List<ItemRepresentation> items;

	/**
	 * Null until set.
	 */
	private VisibleSignatureRepresentation visibleSignature;

	private String certificateData;

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public List<ItemRepresentation> getItems() {
		return items;
	}

	public void setItems(List<ItemRepresentation> items) {
		this.items = items;
	}

	public VisibleSignatureRepresentation getVisibleSignature() {
		return visibleSignature;
	}

	public void setVisibleSignature(VisibleSignatureRepresentation visibleSignature) {
		this.visibleSignature = visibleSignature;
	}

	public String getCertificateData() {
		return certificateData;
	}

	public void setCertificateData(String certificateData) {
		this.certificateData = certificateData;
	}
}
