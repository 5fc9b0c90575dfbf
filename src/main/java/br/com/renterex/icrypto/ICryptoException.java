/*
 * Unchecked failure used across the library; the two-argument form keeps the underlying cause, as
 * CadesService and Digesters use it when they wrap other exceptions.
 */
package br.com.renterex.icrypto;

import br.com.renterex.icrypto.common.Constants;

/**
 * Unchecked failure of the signing library; AbstractSignatureService rethrows it unchanged.
 */
public class ICryptoException extends RuntimeException {

	private static final long serialVersionUID = Constants.VERSION;

	public ICryptoException(String message) {
		super(message);
	}

	public ICryptoException(String message, Throwable cause) {
		super(message, cause);
	}

}
