/*
 * Converts a key store certificate reference into a CertificateRepresentation with base64 DER,
 * names, key details, validity dates and a computed validity flag.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.common.model.CertificateRepresentation;
import br.com.renterex.icrypto.common.x509.X509CertificateReference;
import br.com.renterex.icrypto.core.certificate.impl.X509CertificateKeyUsage;
import br.com.renterex.icrypto.core.certificate.util.Certificates;

import com.google.common.io.BaseEncoding;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

abstract class CertificateServiceHelper {

    /**
     * The private constructor together with abstract leaves only the static method usable.
     */
    private CertificateServiceHelper() {
    }

    public static CertificateRepresentation toCertificate(X509CertificateReference reference) throws CertificateEncodingException {
        if (reference == null) {
            return null;
        }
        // The current time is read once, so both validity bounds are compared against the same
        // instant.
        Date now = new Date();
        String id = reference.getId();
        X509Certificate certificate = reference.getCertificate();
        String issuer = Certificates.toString(certificate.getIssuerX500Principal());
        String subject = Certificates.toString(certificate.getSubjectX500Principal());
        CertificateRepresentation cr = new CertificateRepresentation();
        cr.setAlgorithm(Certificates.getKeyAlgorithm(certificate));
        // getEncoded yields the DER bytes, carried as base64 text.
        cr.setEncoded(BaseEncoding.base64().encode(certificate.getEncoded()));
        cr.setId(id);
        cr.setIssuer(issuer);
        cr.setKeySize(Certificates.getKeySize(certificate));
        cr.setNotAfter(certificate.getNotAfter());
        cr.setNotBefore(certificate.getNotBefore());
        cr.setProvider(reference.getProvider());
        cr.setSubject(subject);
        boolean valid = false;
        // Valid requires now to be strictly inside the validity period and the digitalSignature
        // key usage bit. At exactly notAfter, before() is false, so the certificate counts as
        // invalid.
        if (now.after(certificate.getNotBefore()) && now.before(certificate.getNotAfter())) {
            X509CertificateKeyUsage x509CertificateKeyUsage = X509CertificateKeyUsage.getInstance(certificate);
            if (x509CertificateKeyUsage.isKeyUsageDigitalSignature()) {
                valid = true;
            }
        }
        cr.setValid(valid);
        return cr;
    }

}
