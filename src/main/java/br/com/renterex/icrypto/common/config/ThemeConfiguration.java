/*
 * Keeps the selected theme name under a single preferences key; getTheme returns null when nothing
 * is stored, and setTheme(null) removes it.
 */
package br.com.renterex.icrypto.common.config;

public class ThemeConfiguration {
	
	private static final String THEME = "theme";
	
	private static final ThemeConfiguration INSTANCE = new ThemeConfiguration();
	
	private Configuration configuration;
	
	private ThemeConfiguration() {
		this.configuration = Configuration.getInstance();
	}

	public String getTheme() {
		return this.configuration.get(THEME);
	}
	
	public void setTheme(String theme) {
		this.configuration.set(THEME, theme);
	}
	
	public static ThemeConfiguration getInstance() {
		return INSTANCE;
	}

}
