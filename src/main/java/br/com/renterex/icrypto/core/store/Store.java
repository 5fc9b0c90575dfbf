/*
 * Lists the aliases of a key store and gives, for each alias, its certificate chain, whether it
 * holds a key, and the key with its chain as an Identity. toKeyStore exposes the underlying store.
 */
package br.com.renterex.icrypto.core.store;

import br.com.renterex.icrypto.core.Identity;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;

/**
 * A key store seen by alias.
 */
public interface Store {

	List<String> getAliases();

	/**
	 * The certificate chain under the alias, leaf first.
	 */
	List<Certificate> getCertificate(String alias);

	/**
	 * True when the alias holds a private key.
	 */
	boolean isIdentity(String alias);

	Identity getIdentity(String alias, String password);

	KeyStore toKeyStore();

}
