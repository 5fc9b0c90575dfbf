/*
 * Serializable description of one certificate: an id and provider, the subject and issuer names,
 * the key algorithm and size, the validity dates, an encoded form and a validity flag. All fields
 * are plain bean properties with no checks. toString returns the subject alone, so a list can show
 * the object directly, and it returns null when no subject was set.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;
import java.util.Date;

/**
 * A certificate as listed to the user; toString gives the subject, which the signing panels show.
 */
public class CertificateRepresentation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private String id;

	private String provider;

	private String subject;

	private String issuer;

	private String algorithm;

	/**
	 * Zero until set.
	 */
	private int keySize;

	private Date notBefore;

	private Date notAfter;

	private String encoded;

	/**
	 * False until set, so an unfilled representation reads as not valid.
	 */
	private boolean valid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public int getKeySize() {
		return keySize;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	public String getEncoded() {
		return encoded;
	}

	public void setEncoded(String encoded) {
		this.encoded = encoded;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public String toString() {
		return subject;
	}

}
