/*
 * Builds, once, the process-wide list of key store providers and answers queries across them. init
 * adds the PKCS#12 and Windows MY providers, then one PKCS#11 provider per driver library found on
 * disk. When both the name and the library are set, it also adds one for the token saved in the
 * PKCS#11 configuration. It then sorts the list by priority. getProvider and getCertificates walk
 * that sorted list in order, so earlier providers win ties.
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.config.Pkcs11Configuration;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class KeyStoreProviderFactory {

    /**
     * Created when the class loads, so init runs once and its provider list is shared by every
     * caller of getInstance.
     */
    private static final KeyStoreProviderFactory INSTANCE = new KeyStoreProviderFactory();
    private static final boolean PER_THREAD = false;
    private static ThreadLocal<KeyStoreProviderFactory> factory = ThreadLocal.withInitial(() -> new KeyStoreProviderFactory());

    private List<KeyStoreProvider> providers;

    /**
     * Constructor.
     */
    private KeyStoreProviderFactory() {
        init();
    }

    /**
     * Initialize providers.
     */
    private void init() {
        ICryptoLog.getLogger().info("Initializing provider factory");
        providers = new ArrayList<KeyStoreProvider>();

        ICryptoLog.getLogger().info("PKCS12 KeyStore");
        providers.add(Pkcs12KeyStoreProvider.getInstance());

        ICryptoLog.getLogger().info("Windows MY KeyStore");
        providers.add(WindowsMyKeyStoreProvider.getInstance());

        Pkcs11ProviderDriver driver = Pkcs11ProviderDriver.getInstance();
        // Each entry is one library path that existed when the driver list was built; its key
        // becomes the provider's name.
        for (Map.Entry<String, String> entry : driver.getDrivers().entrySet()) {
            String name = entry.getKey();
            String library = entry.getValue();
            ICryptoLog.getLogger().info("PKCS11 KeyStore " + name);
            providers.add(new Pkcs11KeyStoreProvider(name, library));
        }
        // The token saved in the PKCS#11 configuration, read once here, so a change takes effect
        // from the next start.
        Pkcs11Configuration pkcs11 = Pkcs11Configuration.getInstance();
        if (!Strings.isNullOrEmpty(pkcs11.getName()) && !Strings.isNullOrEmpty(pkcs11.getLibrary())) {
            ICryptoLog.getLogger().info("PKCS11 KeyStore " + pkcs11.getName());
            providers.add(new Pkcs11KeyStoreProvider(pkcs11.getName(), pkcs11.getLibrary(), pkcs11.getPassword()));
        }
        // Collections.sort is stable, so providers with equal priority keep the order they were
        // added in; the PKCS#11 providers, which return 1, end up after any provider returning 0.
        Collections.sort(providers, new Comparator<KeyStoreProvider>() {

            @Override
            public int compare(KeyStoreProvider o1, KeyStoreProvider o2) {
                if (o1.getPriority() < o2.getPriority()) {
                    return -1;
                } else if (o1.getPriority() > o2.getPriority()) {
                    return 1;
                } else {
                    return 0;
                }
            }

        });
    }

    /**
     * Get all providers.
     *
     * @return providers
     */
    public List<KeyStoreProvider> getProviders() {
        // Returns the field itself, not a copy, so a change made by a caller affects every later
        // lookup.
        return providers;
    }

    /**
     * Get provider by key store name or crypto provider name.
     *
     * @param name key store name or crypto provider name
     * @return provider
     */
    public KeyStoreProvider getProvider(String name) {
        if (!Strings.isNullOrEmpty(name)) {
            // Each entry is checked by name, then by crypto provider name, before the loop moves
            // on, so the first provider in priority order that matches either wins; a null or
            // empty name returns null.
            for (KeyStoreProvider provider : providers) {
                if (name.equals(provider.getName())) {
                    return provider;
                }
                if (name.equals(provider.getProvider())) {
                    return provider;
                }
            }
        }
        return null;
    }

    /**
     * Get all certificates from all providers.
     *
     * @param valid if selected only valid certificates
     * @return certificates
     */
    public List<X509CertificateReference> getCertificates(Boolean valid) {
        List<X509CertificateReference> certificates = new ArrayList<X509CertificateReference>();
        for (KeyStoreProvider provider : providers) {
            // Providers whose last refresh failed are skipped entirely.
            if (provider.isValid()) {
                List<X509CertificateReference> tmp = provider.getCertificates(valid);
                if (tmp != null) {
                    for (X509CertificateReference tmpCert : tmp) {
                        boolean add = true;
                        // Duplicates are found with Certificate.equals, which compares encoded
                        // forms. A certificate present in two providers is therefore kept once,
                        // with the reference from whichever provider comes first in the sorted
                        // list. The check is a linear scan for each certificate.
                        for (X509CertificateReference certificate : certificates) {
                            if (certificate.getCertificate().equals(tmpCert.getCertificate())) {
                                add = false;
                                break;
                            }
                        }
                        if (add) {
                            certificates.add(tmpCert);
                        }
                    }
                }
            }
        }
        return certificates;
    }

    /**
     * Get instance.
     *
     * @return factory
     */
    public static KeyStoreProviderFactory getInstance() {
        return INSTANCE;
    }

}
