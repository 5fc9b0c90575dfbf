package br.com.renterex.icrypto.core.crl.impl;

/**
 * Revocation data source handed to the signers. Nothing on the AD-RB path reads revocation
 * data, so it has no members yet.
 */
public class CachedCrlProvider {

}
