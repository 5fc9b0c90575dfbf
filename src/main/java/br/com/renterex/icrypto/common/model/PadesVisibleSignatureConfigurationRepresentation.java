/*
 * Bean for a visible PAdES stamp's size and template. Width and height are zero and the template
 * is null until set, and it carries no page placement.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;

public class PadesVisibleSignatureConfigurationRepresentation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private int width;

	private int height;

	private String template;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
}
