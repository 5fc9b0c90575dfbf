/*
 * Opens a PKCS#11 token through a JCA provider built from a name and a native library. It logs in
 * with a stored PIN or one asked for in a dialog, registers the provider with Security and reads
 * the token's key store into a Store. refresh first calls clear to log out and unregister any
 * current provider, then builds a new store and sets the valid flag from whether one was obtained.
 * getStore builds the store lazily when none is held, and the password field carries the PIN
 * between logins and into identity lookups.
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.api.type.KeyStoreType;
import br.com.renterex.icrypto.api.type.ServiceType;
import br.com.renterex.icrypto.core.store.Store;
import br.com.renterex.icrypto.core.store.impl.JcaStore;
import br.com.renterex.icrypto.core.util.Providers;
import br.com.renterex.icrypto.desktop.swing.panel.PasswordPanel;

import com.google.common.base.Strings;

import java.io.IOException;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class Pkcs11KeyStoreProvider extends AbstractKeyStoreProvider {

    public static final String NAME_PREFIX = "PKCS11_";
    /**
     * Empty default PIN; an empty password makes the login callback ask the user instead.
     */
    private static final String PASSWORD = "";
    protected String name;
    protected String library;
    protected String password;
    private Store store;

    /**
     * Constructor.
     *
     * @param name key store name
     * @param library crypto provider library
     */
    public Pkcs11KeyStoreProvider(String name, String library) {
        this(name, library, PASSWORD);
    }

    /**
     * Constructor.
     *
     * @param name key store name
     * @param library crypto provider library
     * @param password private key password
     */
    public Pkcs11KeyStoreProvider(String name, String library, String password) {
        this.name = name;
        this.library = library;
        this.password = password;
        // A null password is treated like the empty default, which makes the first login prompt
        // for the PIN.
        if (this.password == null) {
            this.password = PASSWORD;
        }
        refresh();
    }

    @Override
    public void refresh() {

        ICryptoLog.getLogger().info("Pkcs11KeyStoreProvider.refresh()");

        try {
            // The old provider is logged out and removed from Security before a new one is built
            // under the same name.
            if (store != null) {
                clear();
            }
            store = getStoreInstance();
            // getStoreInstance returns null on any failure instead of throwing, so validity
            // follows that result.
            setValid(store != null);
        } catch (Exception e) {
            ICryptoLog.getLogger().debug(e.getMessage(), e);
            setValid(false);
        }
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public String getName() {
        ICryptoLog.getLogger().info("Pkcs11KeyStoreProvider.getName()");
        // The name is prefixed, so a driver key or configured name such as abc is reported as
        // PKCS11_abc.
        return NAME_PREFIX + name;
    }

    @Override
    public String getProvider() {
        ICryptoLog.getLogger().info("Pkcs11KeyStoreProvider.getProvider()");

        if (store != null) {
            // This is the JCA provider's own name, which KeyStoreProviderFactory.getProvider also
            // matches; it is null while no store is held.
            return store.toKeyStore().getProvider().getName();
        }
        return null;
    }

    @Override
    public Store getStore() {
        ICryptoLog.getLogger().info("Pkcs11KeyStoreProvider.getStore()");

        try {
            // A failed build leaves store null, so each later call tries again and may bring up
            // the PIN dialog again.
            if (store == null) {
                store = getStoreInstance();
            }
            return store;
        } catch (Exception e) {
            ICryptoLog.getLogger().error(e.getMessage());
        }
        return null;
    }

    /**
     * Get provider instance.
     *
     * @return provider
     */
    private Provider getProviderInstance() {
        ICryptoLog.getLogger().info("Pkcs11KeyStoreProvider.getProviderInstance()");

        // Kept so that a failed login or setup puts back the PIN held before this attempt.
        String storedPassword = password;
        try {
            Provider provider = Providers.toPkcs11Provider(name, library);

            if (provider instanceof AuthProvider) {
                AuthProvider authProvider = (AuthProvider) provider;

                // A null Subject is passed; the handler is what supplies the PIN when the provider
                // asks for one.
                authProvider.login(null, new CallbackHandler() {

                    @Override
                    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
                        for (Callback callback : callbacks) {
                            if (callback instanceof PasswordCallback) {
                                PasswordCallback passwordCallback = (PasswordCallback) callback;
                                // A PIN typed into the dialog is stored in the password field.
                                // Later logins and getPassword() then reuse it without asking
                                // again, unless this login fails and the catch below puts the
                                // earlier value back.
                                if (Strings.isNullOrEmpty(password)) {
                                    password = PasswordPanel.showDialog(passwordCallback.getPrompt());
                                    passwordCallback.setPassword(password.toCharArray());
                                } else {
                                    passwordCallback.setPassword(password.toCharArray());
                                }
                            }
                        }
                    }
                });
            }
            // The login above has already run at this point; a provider without a PKCS11 KeyStore
            // service is dropped and never added to Security.
            if (!isValidProvider(provider)) {
                return null;
            }
            // Security.addProvider leaves an installed provider of the same name in place; the
            // instance returned here is used directly either way.
            Security.addProvider(provider);

            return provider;
        } catch (Exception e) {
            password = storedPassword;
            ICryptoLog.getLogger().debug(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Get key store instance.
     *
     * @return store, or null on failure
     */
    private Store getStoreInstance() {
        ICryptoLog.getLogger().info("Pkcs11KeyStoreProvider.getStoreInstance()");

        try {
            Provider provider = getProviderInstance();
            if (provider == null) {
                // Thrown into the catch below, so every failure is logged at debug level and ends
                // in a null return.
                throw new IllegalStateException("Provider not configured");
            }
            return JcaStore.read(null, null, KeyStoreType.PKCS11, provider);
        } catch (Exception e) {
            ICryptoLog.getLogger().debug(e.getMessage(), e);
            return null;
        }
    }

    @Override
    protected String getPassword() {
        ICryptoLog.getLogger().info("Pkcs11KeyStoreProvider.getPassword()");

        // May be the PIN typed into the dialog; getIdentity passes it on to the store to read
        // private keys.
        return password;
    }

    /**
     * Check valid provider.
     *
     * @param provider crypto provider
     * @return valid
     */
    private boolean isValidProvider(Provider provider) {
        ICryptoLog.getLogger().info("Pkcs11KeyStoreProvider.isValidProvider()");

        if (provider != null) {
            String type = ServiceType.KEYSTORE.getType();
            String algorithm = KeyStoreType.PKCS11.name();
            Provider.Service service = provider.getService(type, algorithm);
            if (service != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        ICryptoLog.getLogger().info("Pkcs11KeyStoreProvider.clear()");

        // Only an AuthProvider is logged out and removed, and only then is store reset; for any
        // other provider the store is kept. The password field is left unchanged, so a following
        // refresh logs in with the same PIN.
        try {
            ICryptoLog.getLogger().info("Cleaning PKCS11 Keystore");
            Store store = getStore();
            if (store != null) {
                KeyStore keyStore = store.toKeyStore();
                if (keyStore != null) {
                    Provider provider = keyStore.getProvider();
                    if (provider instanceof AuthProvider) {
                        AuthProvider authProvider = (AuthProvider) provider;
                        authProvider.logout();
                        Security.removeProvider(provider.getName());
                        this.store = null;
                    }
                }
            }
        } catch (Exception e) {
            ICryptoLog.getLogger().debug(e.getMessage(), e);
        }
    }

}
