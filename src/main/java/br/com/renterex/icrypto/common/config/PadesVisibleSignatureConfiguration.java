/*
 * Persists the width, height and template of a PAdES visible signature in the shared preferences,
 * storing the numbers as decimal strings. The getters parse them back, and test() reports whether
 * all three are usable.
 */
package br.com.renterex.icrypto.common.config;

import br.com.renterex.icrypto.ICryptoLog;

import com.google.common.base.Strings;

public class PadesVisibleSignatureConfiguration {
	
	private static final String WIDTH = "pades_signature_width";
	private static final String HEIGHT = "pades_signature_height";
	private static final String TEMPLATE = "pades_signature_template";
	
	private static PadesVisibleSignatureConfiguration INSTANCE = new PadesVisibleSignatureConfiguration();
	
	private Configuration configuration;
	
	/**
	 * Unlike the other configuration classes this constructor is public, but every instance reads
	 * and writes the same shared Configuration, so they all see the same values.
	 */
	public PadesVisibleSignatureConfiguration() {
		this.configuration = Configuration.getInstance();
	}
	
	public int getWidth() {
		return toInt(this.configuration.get(WIDTH));
	}
	
	public void setWidth(int width) {
		this.configuration.set(WIDTH, Integer.toString(width));
	}
	
	public int getHeight() {
		return toInt(this.configuration.get(HEIGHT));
	}
	
	public void setHeight(int height) {
		this.configuration.set(HEIGHT, Integer.toString(height));
	}
	
	public String getTemplate() {
		return this.configuration.get(TEMPLATE);
	}
	
	public void setTemplate(String template) {
		this.configuration.set(TEMPLATE, template);
	}
	
	/**
	 * A missing, empty or unparsable value maps to 0. For example, "abc" gives 0, which test()
	 * then rejects.
	 */
	private int toInt(String value) {
		if (!Strings.isNullOrEmpty(value)) {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				ICryptoLog.getLogger().debug(e.getMessage());
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * Passes only if width and height are each at least 1 and the template is non-empty, so a
	 * cleared or never-set value makes the whole configuration unusable.
	 */
	public boolean test() {
		int width = getWidth();
		int height = getHeight();
		String template = getTemplate();
		if (width < 1) return false;
		if (height < 1) return false;
		if (Strings.isNullOrEmpty(template)) return false;
		return true;
	}
	
	public static PadesVisibleSignatureConfiguration getInstance() {
		return INSTANCE;
	}

}
