/*
 * Each constant carries a JCA service type string, returned by getType, for provider service
 * lookups.
 */
package br.com.renterex.icrypto.api.type;

/**
 * JCA service types looked up on a provider.
 */
public enum ServiceType {

	KEYSTORE("KeyStore");

	private final String type;

	ServiceType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
