/*
 * Holds a certificate together with its id and provider name. The subject's display name is
 * computed once at construction and serves as its string form and its sort key.
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.core.certificate.util.Certificates;

import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class X509CertificateReference implements Comparable<X509CertificateReference> {

    private final String id;
    private final X509Certificate certificate;
    private final String provider;
    private final String name;

    public X509CertificateReference(String id, X509Certificate certificate, String provider) {
        this.id = id;
        this.certificate = certificate;
        this.provider = provider;

        // Runs in the constructor, so a null certificate fails here with a NullPointerException
        // rather than later.
        X500Principal principal = getCertificate().getSubjectX500Principal();
        name = Certificates.toString(principal);
    }

    public String getId() {
        return id;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public String getProvider() {
        return provider;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(X509CertificateReference o) {
        // Orders references alphabetically by subject name. Two different certificates with the
        // same subject compare as 0, so sorted sets keep only one of them.
        return getName().compareTo(o.getName());
    }

}
