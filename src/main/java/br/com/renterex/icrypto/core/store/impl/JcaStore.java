/*
 * Answers Store calls directly from a wrapped KeyStore, built either from an existing instance or
 * by loading a stream through the read factories. Every checked exception from the KeyStore is
 * rethrown as an ICryptoException with the same message, so callers see one unchecked type.
 */
package br.com.renterex.icrypto.core.store.impl;

import br.com.renterex.icrypto.ICryptoException;
import br.com.renterex.icrypto.api.type.KeyStoreType;
import br.com.renterex.icrypto.core.Identity;
import br.com.renterex.icrypto.core.store.Store;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Store over a java.security.KeyStore.
 */
public class JcaStore implements Store {

	private final KeyStore keyStore;

	public JcaStore(KeyStore keyStore) {
		this.keyStore = keyStore;
	}

	public static JcaStore read(InputStream inputStream, String password, KeyStoreType type) throws Exception {
		return load(KeyStore.getInstance(type.getType()), inputStream, password);
	}

	public static JcaStore read(InputStream inputStream, String password, KeyStoreType type, Provider provider) throws Exception {
		return load(KeyStore.getInstance(type.getType(), provider), inputStream, password);
	}

	private static JcaStore load(KeyStore keyStore, InputStream inputStream, String password) throws Exception {
		// KeyStore.load with a null stream makes an empty store, and with a null password it loads
		// without checking integrity.
		keyStore.load(inputStream, toChars(password));
		return new JcaStore(keyStore);
	}

	private static char[] toChars(String password) {
		// Null stays null, so an absent password reaches KeyStore as null rather than as an empty
		// array.
		return password == null ? null : password.toCharArray();
	}

	@Override
	public List<String> getAliases() {
		try {
			// The aliases are copied into a new list so the caller can change it without touching
			// the enumeration.
			return new ArrayList<>(Collections.list(keyStore.aliases()));
		} catch (Exception e) {
			throw new ICryptoException(e.getMessage(), e);
		}
	}

	@Override
	public List<Certificate> getCertificate(String alias) {
		try {
			Certificate[] chain = keyStore.getCertificateChain(alias);
			if (chain == null) {
				// An alias with no chain, such as a trusted certificate entry, yields a
				// one-element list holding its single certificate.
				chain = new Certificate[] { keyStore.getCertificate(alias) };
			}
			// Arrays.asList gives a fixed-size list backed by the array.
			return Arrays.asList(chain);
		} catch (Exception e) {
			throw new ICryptoException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isIdentity(String alias) {
		try {
			return keyStore.isKeyEntry(alias);
		} catch (Exception e) {
			throw new ICryptoException(e.getMessage(), e);
		}
	}

	@Override
	public Identity getIdentity(String alias, String password) {
		try {
			// This password unlocks the entry and may differ from the store password given to
			// read.
			PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, toChars(password));
			return new Identity(privateKey, getCertificate(alias));
		} catch (Exception e) {
			throw new ICryptoException(e.getMessage(), e);
		}
	}

	@Override
	public KeyStore toKeyStore() {
		return keyStore;
	}

}
