/*
 * Stores the name, library path and password for a PKCS#11 token in the shared preferences. test()
 * tries them out by building a key store provider.
 */
package br.com.renterex.icrypto.common.config;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.x509.Pkcs11KeyStoreProvider;

import com.google.common.base.Strings;

public class Pkcs11Configuration {
	
	private static final String PKCS11_NAME = "pkcs11_name";
	private static final String PKCS11_LIBRARY = "pkcs11_library";
	private static final String PKCS11_PASSWORD = "pkcs11_password";
	
	private static final Pkcs11Configuration INSTANCE = new Pkcs11Configuration();
	
	private Configuration configuration;
	
	private Pkcs11Configuration() {
		this.configuration = Configuration.getInstance();
	}
	
	/**
	 * Name and library are required but the password may be null or empty. Any exception while
	 * building or checking the provider is logged and reported as false rather than thrown.
	 */
	public boolean test() {
		try {
			String name = getName();
			String library = getLibrary();
			String password = getPassword();
			if (Strings.isNullOrEmpty(name) || Strings.isNullOrEmpty(library)) {
				return false;
			}
			// A new provider is built from the stored values on every call, so the result reflects
			// the settings at the time of the call.
			Pkcs11KeyStoreProvider provider = new Pkcs11KeyStoreProvider(name, library, password);
			return provider.isValid();
		} catch (Exception e) {
			ICryptoLog.getLogger().error(e.getMessage(), e);
			return false;
		}
	}
	
	public String getName() {
		return this.configuration.get(PKCS11_NAME);
	}
	
	public void setName(String name) {
		this.configuration.set(PKCS11_NAME, name);
	}
	
	public String getLibrary() {
		return this.configuration.get(PKCS11_LIBRARY);
	}
	
	public void setLibrary(String library) {
		this.configuration.set(PKCS11_LIBRARY, library);
	}
	
	public String getPassword() {
		return this.configuration.get(PKCS11_PASSWORD);
	}
	
	/**
	 * A null password removes the key, so getPassword then returns null.
	 */
	public void setPassword(String password) {
		this.configuration.set(PKCS11_PASSWORD, password);
	}

	public static Pkcs11Configuration getInstance() {
		return INSTANCE;
	}

}
