package br.com.renterex.icrypto.core.util;

import java.security.Provider;
import java.security.Security;

/**
 * JCA provider helpers.
 */
public abstract class Providers {

	private Providers() {
	}

	/**
	 * A SunPKCS11 provider for the library, named SunPKCS11-name.
	 */
	public static Provider toPkcs11Provider(String name, String library) {
		String config = "--name=" + name + System.lineSeparator() + "library=" + library;
		return Security.getProvider("SunPKCS11").configure(config);
	}

}
