/*
 * Immutable holder pairing a private key with its certificate chain. CadesService takes element 0
 * as the signing certificate, so the chain must not be empty and must start with the signer's
 * certificate.
 */
package br.com.renterex.icrypto.core;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.List;

/**
 * A signer: its private key and its certificate chain, leaf first.
 */
public class Identity {

	private final PrivateKey privateKey;
	private final List<Certificate> chain;

	public Identity(PrivateKey privateKey, List<Certificate> chain) {
		this.privateKey = privateKey;
		this.chain = chain;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public List<Certificate> getChain() {
		return chain;
	}

}
