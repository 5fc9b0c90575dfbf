/*
 * Supplies the shared lookup logic for key store providers whose certificates come from a Store
 * returned by a subclass. Each lookup by id first checks that ProviderHelper.getProvider(id)
 * equals getName(). It then scans the store aliases, rebuilding each alias's id with
 * ProviderHelper.getCertificateId(getName(), alias), until one equals the requested id. Subclasses
 * supply getStore, getPassword and getName, and report whether their store is usable through
 * setValid.
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.core.Identity;
import br.com.renterex.icrypto.core.store.Store;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractKeyStoreProvider implements KeyStoreProvider {

    /**
     * Starts false, so a provider counts as unusable until a subclass calls setValid(true); the
     * factory skips such providers when it collects certificates.
     */
    private boolean valid;

    protected abstract Store getStore();

    protected abstract String getPassword();

    @Override
    public int getPriority() {
        // Default priority 0; the factory sorts ascending, so providers keeping this default come
        // before the PKCS#11 ones, which return 1.
        return 0;
    }

    @Override
    public X509CertificateReference getCertificate(String id) {
        Store store = getStore();
        X509CertificateReference certificate = null;
        // A null store, an id belonging to another provider, or an id with no matching alias gives
        // null rather than an exception; the alias scan is linear and stops at the first match.
        if (store != null) {
            String provider = ProviderHelper.getProvider(id);
            if (getName().equals(provider)) {
                for (String alias : store.getAliases()) {
                    String currentId = ProviderHelper.getCertificateId(getName(), alias);
                    if (id.equals(currentId)) {
                        // Unlike getCertificates, this matches any alias, not only identity
                        // entries, and takes element 0 of the chain as the certificate itself.
                        List<Certificate> chain = store.getCertificate(alias);
                        X509Certificate x509Certificate = (X509Certificate) chain.get(0);
                        certificate = new X509CertificateReference(id, x509Certificate, getName());
                        break;
                    }
                }
            }
        }
        return certificate;
    }

    @Override
    public List<X509CertificateReference> getCertificates(Boolean valid) {
        Store store = getStore();
        List<X509CertificateReference> certificates = new ArrayList<X509CertificateReference>();
        Date now = new Date();
        if (store != null) {
            for (String alias : store.getAliases()) {
                // Only aliases holding an identity are listed, so entries that hold just a
                // certificate never appear here.
                if (store.isIdentity(alias)) {
                    boolean add = true;
                    List<Certificate> chain = store.getCertificate(alias);
                    X509Certificate certificate = (X509Certificate) chain.get(0);
                    // Only Boolean.TRUE filters; null and false both return every identity. The
                    // bounds are inclusive: with notAfter at 12:00:00, a call at exactly 12:00:00
                    // still adds the certificate, while one at 12:00:01 does not.
                    if (valid != null) {
                        if (valid) {
                            Date notBefore = certificate.getNotBefore();
                            Date notAfter = certificate.getNotAfter();
                            if (now.before(notBefore) || now.after(notAfter)) {
                                add = false;
                            }
                        }
                    }
                    if (add) {
                        String id = ProviderHelper.getCertificateId(getName(), alias);
                        X509CertificateReference reference = new X509CertificateReference(id, certificate, getName());
                        ICryptoLog.getLogger().info("Add certificate for provider " + getName() + " " + certificate.getSubjectDN());
                        certificates.add(reference);
                    }
                }
            }
        }
        return certificates;
    }

    @Override
    public Identity getIdentity(String id) {
        Store store = getStore();
        Identity identity = null;
        if (store != null) {
            String provider = ProviderHelper.getProvider(id);
            if (getName().equals(provider)) {
                for (String alias : store.getAliases()) {
                    String currentId = ProviderHelper.getCertificateId(getName(), alias);
                    if (id.equals(currentId)) {
                        // The password supplied by the subclass is passed on to unlock the private
                        // key; the result is whatever the store returns, possibly null.
                        identity = store.getIdentity(alias, getPassword());
                        break;
                    }
                }
            }
        }
        return identity;
    }

    @Override
    public String getAlias(String id) {
        Store store = getStore();
        String alias = null;
        if (store != null) {
            String provider = ProviderHelper.getProvider(id);
            if (getName().equals(provider)) {
                for (String tmpAlias : store.getAliases()) {
                    String currentId = ProviderHelper.getCertificateId(getName(), tmpAlias);
                    if (id.equals(currentId)) {
                        alias = tmpAlias;
                        break;
                    }
                }
            }
        }
        return alias;
    }

    /**
     * Does nothing here; providers that hold a session override it.
     */
    @Override
    public void clear() {
        
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
