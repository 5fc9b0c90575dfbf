/*
 * Supplies the file-based PKCS#12 key store as a single shared instance. Its file path and
 * password come from the PKCS#12 configuration, and it reports Bouncy Castle as the provider that
 * works with it.
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.api.type.KeyStoreType;
import br.com.renterex.icrypto.api.type.ProviderType;
import br.com.renterex.icrypto.common.config.Pkcs12Configuration;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Pkcs12KeyStoreProvider extends FileKeyStoreProvider {

    public static final String NAME = "PKCS12";

    static {
        // Registered before use, so the provider name this store answers reaches signing.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Static initializers run in textual order, so the Bouncy Castle provider is already
     * registered when this instance is built.
     */
    private static final Pkcs12KeyStoreProvider INSTANCE = new Pkcs12KeyStoreProvider();

    private Pkcs12KeyStoreProvider() {
    }

    @Override
    protected KeyStoreType getKeyStoreType() {
        return KeyStoreType.PKCS12;
    }

    @Override
    protected String getKeyStoreFile() {
        // Read from the configuration on every call rather than kept here.
        return Pkcs12Configuration.getInstance().getFile();
    }

    @Override
    protected String getKeyStorePassword() {
        return Pkcs12Configuration.getInstance().getPassword();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getProvider() {
        return ProviderType.BOUNCY_CASTLE.getType();
    }

    public static Pkcs12KeyStoreProvider getInstance() {
        return INSTANCE;
    }
}
