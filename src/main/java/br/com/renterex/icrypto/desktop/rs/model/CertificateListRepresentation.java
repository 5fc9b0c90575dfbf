/*
 * Carries the optional filter fields of a certificate list request as a serializable bean, and any
 * field may be null.
 */
package br.com.renterex.icrypto.desktop.rs.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;

/**
 * A certificate list request over STOMP, with the query fields of the REST list. The handler
 * only logs them and answers with every valid certificate.
 */
public class CertificateListRepresentation implements Serializable {

	/**
	 * The serial version follows the shared Constants.VERSION, so it changes whenever that value
	 * does.
	 */
	private static final long serialVersionUID = Constants.VERSION;

	private String provider;

	private String identifier;

	private String email;

	/**
	 * This is a Boolean rather than a boolean, so an absent value stays null and can be told apart
	 * from false.
	 */
	private Boolean valid;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Boolean getValid() {
		return valid;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

}
