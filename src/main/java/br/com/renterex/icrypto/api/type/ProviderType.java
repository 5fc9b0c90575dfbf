/*
 * Each constant carries the JCA name of a provider, returned by getType.
 */
package br.com.renterex.icrypto.api.type;

/**
 * JCA providers named by the key store providers.
 */
public enum ProviderType {

	BOUNCY_CASTLE("BC"),
	SUN_MSCAPI("SunMSCAPI");

	private final String type;

	ProviderType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
