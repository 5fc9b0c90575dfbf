/*
 * Adds to the CAdES parameters the settings that only a PDF needs, so the same object can go
 * straight to CadesService. CadesEpes recognises it by its type and leaves out the signing time.
 * ITextPdfService reads the visible signature from it to draw a stamp, or draws none when it is
 * null.
 */
package br.com.renterex.icrypto.core.signature.pades;

import br.com.renterex.icrypto.core.signature.cms.CadesSignatureParameters;

/**
 * What a PAdES signature signs: the PDF as data, and the CMS inside it made as a CAdES signature
 * with these same parameters.
 */
public class PadesSignatureParameters extends CadesSignatureParameters {

	private boolean addAdbeRevocationArchivalSignedAttribute;
	/**
	 * Null for an invisible signature.
	 */
	private VisibleSignatureParameters visibleSignature;

	public void setAddAdbeRevocationArchivalSignedAttribute(boolean addAdbeRevocationArchivalSignedAttribute) {
		this.addAdbeRevocationArchivalSignedAttribute = addAdbeRevocationArchivalSignedAttribute;
	}

	public VisibleSignatureParameters getVisibleSignature() {
		return visibleSignature;
	}

	public void setVisibleSignature(VisibleSignatureParameters visibleSignature) {
		this.visibleSignature = visibleSignature;
	}

}
