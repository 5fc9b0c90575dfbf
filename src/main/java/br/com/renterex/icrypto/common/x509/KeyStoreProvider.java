/*
 * The contract the factory uses to list, look up and refresh certificates and identities from one
 * source, matched by getName or getProvider and ordered by getPriority.
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.core.Identity;

import java.util.List;

public interface KeyStoreProvider {

    boolean isValid();
    
    int getPriority();

    String getName();

    String getProvider();

    X509CertificateReference getCertificate(String id);

    List<X509CertificateReference> getCertificates(Boolean valid);

    Identity getIdentity(String id);

    String getAlias(String id);

    void refresh();

    void clear();
}
