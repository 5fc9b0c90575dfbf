/*
 * Finds certificates and signing identities across key store providers. get and getIdentity derive
 * the provider name from the certificate id through ProviderHelper and ask only that provider.
 * list either asks one named provider or the factory for all of them, then filters by ICP-Brasil
 * CPF/CNPJ or e-mail and converts each match through CertificateServiceHelper. Checked and runtime
 * failures inside these methods are rethrown wrapped in IllegalStateException.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.common.model.CertificateRepresentation;
import br.com.renterex.icrypto.common.x509.KeyStoreProvider;
import br.com.renterex.icrypto.common.x509.KeyStoreProviderFactory;
import br.com.renterex.icrypto.common.x509.ProviderHelper;
import br.com.renterex.icrypto.common.x509.X509CertificateReference;
import br.com.renterex.icrypto.core.Identity;
import br.com.renterex.icrypto.ext.icpbrasil.certificate.CertificadoIcp;
import br.com.renterex.icrypto.ext.icpbrasil.certificate.CertificadoPf;
import br.com.renterex.icrypto.ext.icpbrasil.certificate.CertificadoPj;
import br.com.renterex.icrypto.ext.icpbrasil.certificate.TipoPessoa;

import com.google.common.base.CharMatcher;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

public class CertificateService {

    private static final CertificateService INSTANCE = new CertificateService();

    public CertificateRepresentation get(String id) {
        try {
            KeyStoreProviderFactory factory = KeyStoreProviderFactory.getInstance();
            // The provider is derived from the id itself; an id whose provider the factory does
            // not return yields null instead of an error.
            String providerName = ProviderHelper.getProvider(id);
            KeyStoreProvider provider = factory.getProvider(providerName);
            CertificateRepresentation result = null;
            if (provider != null) {
                X509CertificateReference certificate = provider.getCertificate(id);
                // A null certificate reference also ends as null, because toCertificate returns
                // null for it.
                result = CertificateServiceHelper.toCertificate(certificate);
            }
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Identity getIdentity(String id) {
        try {
            KeyStoreProviderFactory factory = KeyStoreProviderFactory.getInstance();
            String providerName = ProviderHelper.getProvider(id);
            KeyStoreProvider provider = factory.getProvider(providerName);
            Identity identity = null;
            if (provider != null) {
                // Stays null when the provider is unknown, so parse in the signature services gets
                // a null identity and sign later rejects it.
                identity = provider.getIdentity(id);
            }
            return identity;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public List<CertificateRepresentation> list(String provider, String identifier, String email, Boolean valid) {
        try {
            KeyStoreProviderFactory factory = KeyStoreProviderFactory.getInstance();
            List<X509CertificateReference> list = null;
            // A named provider is used only if it exists and reports itself valid; otherwise list
            // stays null and an empty result is returned.
            if (!Strings.isNullOrEmpty(provider)) {
                KeyStoreProvider ksp = factory.getProvider(provider);
                if (ksp != null && ksp.isValid()) {
                    list = ksp.getCertificates(valid);
                }
            } else {
                list = factory.getCertificates(valid);
            }
            List<CertificateRepresentation> tmp = new ArrayList<>();
            if (list != null) {
                for (X509CertificateReference certificate : list) {
                    boolean add = true;
                    // Filtering applies only when an identifier or e-mail is given; with neither,
                    // every certificate is added.
                    if (!Strings.isNullOrEmpty(identifier) || !Strings.isNullOrEmpty(email)) {
                        add = false;
                        CertificadoIcp certificadoIcp = CertificadoIcp.getInstance(certificate.getCertificate());
                        // While a filter is active, certificates whose person type is unknown are
                        // never added.
                        if (certificadoIcp.getTipoPessoa() != TipoPessoa.DESCONHECIDO) {
                            if (!Strings.isNullOrEmpty(identifier)) {
                                // Only digits are kept, so "123.456.789-09" is compared as
                                // "12345678909" against the CPF or CNPJ.
                                String identifierCleaned = CharMatcher.digit().retainFrom(identifier);
                                if (certificadoIcp.getTipoPessoa() == TipoPessoa.PESSOA_FISICA) {
                                    CertificadoPf certificadoPf = (CertificadoPf) certificadoIcp;
                                    if (identifierCleaned.equalsIgnoreCase(certificadoPf.getCpf())) {
                                        add = true;
                                    }
                                } else if (certificadoIcp.getTipoPessoa() == TipoPessoa.PESSOA_JURIDICA) {
                                    CertificadoPj certificadoPj = (CertificadoPj) certificadoIcp;
                                    if (identifierCleaned.equalsIgnoreCase(certificadoPj.getCnpj())) {
                                        add = true;
                                    }
                                }
                            }
                            // The identifier and e-mail tests are alternatives: a match on either
                            // one adds the certificate.
                            if (!Strings.isNullOrEmpty(email)) {
                                if (email.equalsIgnoreCase(certificadoIcp.getEmail())) {
                                    add = true;
                                }
                            }
                        }
                    }
                    if (add) {
                        CertificateRepresentation cr = CertificateServiceHelper.toCertificate(certificate);
                        tmp.add(cr);
                    }
                }
            }
            return tmp;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static CertificateService getInstance() {
        return INSTANCE;
    }

}
