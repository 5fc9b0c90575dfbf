/*
 * Each constant carries the JCA type string for its key store kind, returned by getType.
 */
package br.com.renterex.icrypto.api.type;

/**
 * Key store kinds, each with the type name the JCA knows it by.
 */
public enum KeyStoreType {

	PKCS12("PKCS12"),
	PKCS11("PKCS11"),
	WINDOWS_MY("Windows-MY");

	private final String type;

	KeyStoreType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

}
