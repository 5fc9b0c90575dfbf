/*
 * Wraps the bytes of the signed PDF as a ByteSource, fixed at construction.
 */
package br.com.renterex.icrypto.core.signature.pades;

import com.google.common.io.ByteSource;

/**
 * A PAdES signature: the signed PDF.
 */
public class PadesSignature {

	private final ByteSource data;

	public PadesSignature(ByteSource data) {
		this.data = data;
	}

	public ByteSource getData() {
		return data;
	}

}
