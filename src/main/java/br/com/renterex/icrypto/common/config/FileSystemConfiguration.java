/*
 * Remembers the last directory the user browsed in the shared preferences and falls back to the
 * user's home directory when none is stored.
 */
package br.com.renterex.icrypto.common.config;

public class FileSystemConfiguration {

	private static final String LAST_DIRECTORY = "file_lastdirectory";

	private static final FileSystemConfiguration INSTANCE = new FileSystemConfiguration();

	private Configuration configuration;

	private FileSystemConfiguration() {
		this.configuration = Configuration.getInstance();
	}

	public String getLastDirectory() {
		String lastDirectory = configuration.get(LAST_DIRECTORY);
		// Storing null through setLastDirectory deletes the key, so the next read returns
		// user.home again.
		if (lastDirectory == null) {
			lastDirectory = System.getProperty("user.home");
		}
		return lastDirectory;
	}

	public void setLastDirectory(String lastDirectory) {
		configuration.set(LAST_DIRECTORY, lastDirectory);
	}

	public static FileSystemConfiguration getInstance() {
		return INSTANCE;
	}

}
