/*
 * Loads a key store from a file path supplied by a subclass and exposes it as the Store for the
 * inherited lookups. The key store password is also used as the identity password, and refresh
 * reloads the file and sets the valid flag.
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.api.type.KeyStoreType;
import br.com.renterex.icrypto.core.store.Store;
import br.com.renterex.icrypto.core.store.impl.JcaStore;

import com.google.common.base.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public abstract class FileKeyStoreProvider extends AbstractKeyStoreProvider {

    private Store store;

    public FileKeyStoreProvider() {
        // The subclass's abstract getters run during construction, before the subclass's own field
        // initializers, so they must not rely on its instance fields.
        refresh();
    }

    @Override
    public void refresh() {
        try {
            if (!Strings.isNullOrEmpty(getKeyStoreFile())) {
                File file = new File(getKeyStoreFile());
                // A missing file changes nothing: store and validity keep their earlier values.
                if (file.exists()) {
                    try (InputStream inputStream = new FileInputStream(getKeyStoreFile())) {
                        store = JcaStore.read(inputStream, getKeyStorePassword(), getKeyStoreType());
                        setValid(true);
                    }
                }
            } else {
                store = null;
                setValid(false);
            }
        } catch (Exception e) {
            setValid(false);
            ICryptoLog.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public Store getStore() {
        return store;
    }

    @Override
    protected String getPassword() {
        return getKeyStorePassword();
    }

    protected abstract KeyStoreType getKeyStoreType();

    protected abstract String getKeyStoreFile();

    protected abstract String getKeyStorePassword();

}
