/*
 * Finds or makes a SunPKCS11 provider for a token, reusing a registered provider when both its
 * name and its library match.
 */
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
	 * A SunPKCS11 provider for the library, named SunPKCS11-name. A token already registered under
	 * that name on the same library keeps its provider, so the keys it handed out and the provider
	 * that signs by name stay the same.
	 */
	public static Provider toPkcs11Provider(String name, String library) {
		Provider registered = Security.getProvider("SunPKCS11-" + name);
		// SunPKCS11 describes itself as "SunPKCS11-name using library path".
		if (registered != null && registered.getInfo().endsWith(" using library " + library)) {
			return registered;
		}
		// A config that starts with "--" is read as inline text, not a file name. configure
		// returns a new provider and does not register it.
		String config = "--name=" + name + System.lineSeparator() + "library=" + library;
		return Security.getProvider("SunPKCS11").configure(config);
	}

}
