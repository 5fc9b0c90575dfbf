/*
 * Bean for one key store provider: an id, a name, a provider string, and a validity flag that is
 * false until set. All fields are plain properties, and nothing is checked here.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;

public class ProviderRepresentation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private String id;

	private String name;

	private String provider;

	private boolean valid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
