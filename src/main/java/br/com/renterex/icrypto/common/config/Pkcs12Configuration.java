/*
 * Stores the PKCS#12 file location and password in the shared preferences. test() checks usability
 * through the singleton PKCS#12 key store provider rather than by reading these values directly.
 */
package br.com.renterex.icrypto.common.config;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.x509.Pkcs12KeyStoreProvider;

public class Pkcs12Configuration {
	
	private static final String FILE = "pkcs12_file";
	private static final String PASSWORD = "pkcs12_password";
	
	private static final Pkcs12Configuration INSTANCE = new Pkcs12Configuration();
	
	private Configuration configuration;
	
	private Pkcs12Configuration() {
		this.configuration = Configuration.getInstance();
	}
	
	public boolean test() {
		try {
			// refresh runs before isValid, so validity is judged only after the provider has been
			// refreshed; any failure in either call is logged and yields false.
			Pkcs12KeyStoreProvider.getInstance().refresh();
			return Pkcs12KeyStoreProvider.getInstance().isValid();
		} catch (Exception e) {
			ICryptoLog.getLogger().error(e.getMessage(), e);
			return false;
		}
	}
	
	public String getFile() {
		return this.configuration.get(FILE);
	}
	
	public void setFile(String file) {
		this.configuration.set(FILE, file);
	}
	
	public String getPassword() {
		return this.configuration.get(PASSWORD);
	}
	
	public void setPassword(String password) {
		this.configuration.set(PASSWORD, password);
	}

	public static Pkcs12Configuration getInstance() {
		return INSTANCE;
	}

}
