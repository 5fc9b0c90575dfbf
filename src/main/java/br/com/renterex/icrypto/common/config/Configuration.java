/*
 * Gives the typed configuration singletons their shared store: a per-user java.util.prefs node.
 * get returns null for an absent key, set with a null value removes the key, and every write is
 * flushed at once so the value persists right away.
 */
package br.com.renterex.icrypto.common.config;

import br.com.renterex.icrypto.ICryptoLog;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class Configuration {

	private static final Configuration INSTANCE = new Configuration();
	
	private Preferences preferences;
	
	private Configuration() {
		// If the node cannot be obtained, the error is logged and preferences stays null, which
		// turns every later get into null and every set into a no-op.
		try {
			preferences = Preferences.userNodeForPackage(Configuration.class);
		} catch (Exception e) {
			ICryptoLog.getLogger().error(e.getMessage(), e);
		}
	}

	public String get(String key) {
		if (preferences != null) {
			return preferences.get(key, null);
		}
		return null;
	}
	
	public void set(String key, String value) {
		if (preferences != null) {
			if (value == null) {
				preferences.remove(key);
			} else {
				preferences.put(key, value);
			}
			try {
				preferences.flush();
			} catch (BackingStoreException e) {
				ICryptoLog.getLogger().error(e.getMessage(), e);
			}
		}
	}
	
	public static Configuration getInstance() {
		return INSTANCE;
	}

}
