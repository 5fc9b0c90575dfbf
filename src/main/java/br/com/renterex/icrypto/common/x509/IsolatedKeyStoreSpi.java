/*
 * Key store engine that exposes a single alias of an already loaded KeyStore. Every lookup first
 * passes through engineContainsAlias, which requires the requested alias to equal the configured
 * one and the delegate to still hold it. Reads are forwarded to the delegate. Writes throw
 * KeyStoreException, and store throws UnsupportedOperationException. Checked exceptions from the
 * delegate become IllegalStateException, because these overrides declare none.
 */
package br.com.renterex.icrypto.common.x509;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

/**
 * The delegate key store seen through one alias: every other alias is absent, and nothing can be
 * written.
 */
public class IsolatedKeyStoreSpi extends KeyStoreSpi {

    /**
     * Must already be loaded, because engineLoad does nothing. A KeyStoreException from an
     * uninitialised delegate surfaces as IllegalStateException.
     */
    private final KeyStore delegate;
    private final String alias;

    public IsolatedKeyStoreSpi(KeyStore delegate, String alias) {
        this.delegate = delegate;
        this.alias = alias;
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        try {
            // Catches Exception because KeyStore.getKey also throws NoSuchAlgorithmException and
            // UnrecoverableKeyException, for example on a wrong password; all of them become
            // IllegalStateException.
            return engineContainsAlias(alias) ? delegate.getKey(alias, password) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        try {
            return engineContainsAlias(alias) ? delegate.getCertificateChain(alias) : null;
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        try {
            return engineContainsAlias(alias) ? delegate.getCertificate(alias) : null;
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        try {
            return engineContainsAlias(alias) ? delegate.getCreationDate(alias) : null;
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        // All four mutators refuse with KeyStoreException, the checked type KeyStore callers
        // already handle for these calls.
        throw new KeyStoreException("Read only");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Read only");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        throw new KeyStoreException("Read only");
    }

    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        throw new KeyStoreException("Read only");
    }

    @Override
    public Enumeration<String> engineAliases() {
        // engineSize is only 0 or 1. When the delegate no longer holds the alias, the enumeration
        // is empty rather than naming an entry that cannot be read.
        return Collections.enumeration(engineSize() == 1 ? Collections.singleton(alias) : Collections.emptySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        try {
            // The local name check runs first, so a foreign alias or null never reaches the
            // delegate. For example, with alias "a", asking for "b" returns false even when the
            // delegate holds "b".
            return this.alias.equals(alias) && delegate.containsAlias(alias);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int engineSize() {
        // Counts the configured alias only, whatever the delegate's own size is.
        return engineContainsAlias(alias) ? 1 : 0;
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        try {
            // The alias check guards each type test, so an entry outside the view is reported as
            // neither a key entry nor a certificate entry.
            return engineContainsAlias(alias) && delegate.isKeyEntry(alias);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        try {
            return engineContainsAlias(alias) && delegate.isCertificateEntry(alias);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        // Compares only against the one visible certificate. An equal certificate stored under
        // another delegate alias yields null.
        Certificate certificate = engineGetCertificate(alias);
        return certificate != null && certificate.equals(cert) ? alias : null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        // This override declares no checked exception, so the refusal is unchecked, unlike the
        // KeyStoreException from the mutators.
        throw new UnsupportedOperationException("Read only");
    }

    /**
     * Loading does nothing: the delegate is already loaded.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }

}
