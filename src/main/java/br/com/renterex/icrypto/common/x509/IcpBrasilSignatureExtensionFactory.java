/*
 * Maps a fixed profile name to a shared SignatureProfile instance; the map is built once when the
 * class loads and cannot be modified.
 */
package br.com.renterex.icrypto.common.x509;

import br.com.renterex.icrypto.core.signature.cms.SignatureProfile;
import br.com.renterex.icrypto.core.signature.cms.profile.CadesEpes;
import br.com.renterex.icrypto.ext.icpbrasil.signature.IcpBrasilProfile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class IcpBrasilSignatureExtensionFactory {

    private static final Map<String, SignatureProfile> MAP;
    static {
        Map<String, SignatureProfile> map = new HashMap<String, SignatureProfile>();
        map.put("CADES-EPES", new CadesEpes());
        map.put("ICP-BRASIL", IcpBrasilProfile.getInstance());
        MAP = Collections.unmodifiableMap(map);
    }

    private IcpBrasilSignatureExtensionFactory() {
    }

    public static SignatureProfile getSignatureExtension(String name) {
        // The lookup is exact and case-sensitive; any other name, null included, returns null.
        return MAP.get(name);
    }
}
