/*
 * Exposes the current user's Windows "MY" certificate store through the JCA. Validity is worked
 * out by test-reading the store when the object is built and on each refresh. getStore reads the
 * store again only when that last test passed.
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.api.type.KeyStoreType;
import br.com.renterex.icrypto.api.type.ProviderType;
import br.com.renterex.icrypto.core.store.Store;
import br.com.renterex.icrypto.core.store.impl.JcaStore;

public class WindowsMyKeyStoreProvider extends AbstractKeyStoreProvider {

    public static final String NAME = "WINDOWS_MY";

    public static final String PASSWORD = "";

    private static final WindowsMyKeyStoreProvider INSTANCE = new WindowsMyKeyStoreProvider();

    /**
     * Public even though a shared instance exists, so each new object probes the store once when
     * it is built.
     */
    public WindowsMyKeyStoreProvider() {
        refresh();
    }

    @Override
    public void refresh() {
        try {
            // The store is read only to see whether it opens; the result is thrown away, and any
            // exception marks the provider invalid.
            JcaStore.read(null, null, KeyStoreType.WINDOWS_MY);
            setValid(true);
        } catch (Exception e) {
            ICryptoLog.getLogger().debug(e.getMessage(), e);
            setValid(false);
        }
    }

    @Override
    public Store getStore() {
        if (isValid()) {
            try {
                // Each call opens a fresh store. It returns null when the provider is invalid or
                // this read fails, so callers must check for null.
                return JcaStore.read(null, null, KeyStoreType.WINDOWS_MY);
            } catch (Exception e) {
                ICryptoLog.getLogger().error(e.getMessage());
            }
        }
        return null;
    }

    @Override
    protected String getPassword() {
        return PASSWORD;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getProvider() {
        return ProviderType.SUN_MSCAPI.getType();
    }

    public static WindowsMyKeyStoreProvider getInstance() {
        return INSTANCE;
    }
}
