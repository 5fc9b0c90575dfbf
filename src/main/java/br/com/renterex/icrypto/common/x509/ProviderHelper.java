/*
 * Builds and splits certificate ids of the form "<store name>#<hex digest of alias>". For example,
 * getCertificateId("PKCS12", alias) gives "PKCS12#" plus the uppercase base16 digest, and
 * getProvider of that id gives back "PKCS12".
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.core.digest.util.Digesters;

import com.google.common.io.BaseEncoding;

public abstract class ProviderHelper {

    public static final String ID_SEPARATOR = "#";

    private ProviderHelper() {
    }

    public static String getProvider(String id) {
        String[] array = id.split(ID_SEPARATOR);
        return array[0];
    }

    public static String getCertificate(String id) {
        String[] array = id.split(ID_SEPARATOR);
        // An id without the separator has one element, so index 1 throws
        // ArrayIndexOutOfBoundsException.
        return array[1];
    }

    public static String getCertificateId(String name, String alias) {
        String md2 = BaseEncoding.base16().encode(Digesters.MD2.digest(alias));
        return name + ID_SEPARATOR + md2;
    }
}
