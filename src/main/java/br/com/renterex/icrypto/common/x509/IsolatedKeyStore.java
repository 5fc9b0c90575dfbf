/*
 * Wraps a delegate KeyStore in an IsolatedKeyStoreSpi given one alias, keeping the delegate's
 * provider and type.
 */
package br.com.renterex.icrypto.common.x509;

import java.security.KeyStore;

public class IsolatedKeyStore extends KeyStore {

    public IsolatedKeyStore(KeyStore delegate, String alias) {
        super(new IsolatedKeyStoreSpi(delegate, alias), delegate.getProvider(), delegate.getType());
        try {
            // A KeyStore rejects calls until it is loaded, so it is loaded here with no stream or
            // password.
            load(null, null);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

}
