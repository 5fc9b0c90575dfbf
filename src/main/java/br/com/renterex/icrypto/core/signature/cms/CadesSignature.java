/*
 * Holds the bytes of a finished CMS signature as a ByteSource. The value is set once at
 * construction and never changed.
 */
package br.com.renterex.icrypto.core.signature.cms;

import com.google.common.io.ByteSource;

/**
 * A CAdES signature: the DER encoded CMS SignedData.
 */
public class CadesSignature {

	private final ByteSource data;

	public CadesSignature(ByteSource data) {
		this.data = data;
	}

	public ByteSource getData() {
		return data;
	}

}
