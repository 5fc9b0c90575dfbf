/*
 * Enum of digest algorithms. Each constant hashes a string's UTF-8 bytes with a fresh
 * MessageDigest.
 */
package br.com.renterex.icrypto.core.digest.util;

import br.com.renterex.icrypto.ICryptoException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Message digests over text, by algorithm.
 */
public enum Digesters {

	MD2("MD2");

	private final String algorithm;

	Digesters(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * The digest of the UTF-8 bytes of the value.
	 */
	public byte[] digest(String value) {
		try {
			// A new MessageDigest per call keeps concurrent calls apart. An unavailable algorithm
			// or a null value ends as ICryptoException.
			return MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new ICryptoException(e.getMessage(), e);
		}
	}

}
