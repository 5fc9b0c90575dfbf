/*
 * Produces raw signatures with JcaService, with no CMS structure, policy or profile. parse gathers
 * the requested algorithm, the identity for the certificate id and the provider name into a
 * SignatureContext. sign decodes each item's base64 content hash, signs it with the identity's
 * private key, and stores the base64 signature under a sig name and MIME type.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.model.ProviderRepresentation;
import br.com.renterex.icrypto.common.model.SignatureRepresentation;
import br.com.renterex.icrypto.core.Identity;
import br.com.renterex.icrypto.core.signature.jca.JcaService;

import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteSource;

import java.security.PrivateKey;

public class JcaSignatureService extends AbstractSignatureService {

    private static final JcaSignatureService INSTANCE = new JcaSignatureService();

    /**
     * A single JcaService instance is created with the singleton and shared by all items.
     */
    private final JcaService signer;

    private JcaSignatureService() {
        this.signer = new JcaService();
    }

    @Override
    protected SignatureContext parse(SignatureRepresentation representation) {
        String providerName = getProviderName(representation);
        String certificate = representation.getCertificate();
        ProviderService providerService = ProviderService.getInstance();
        ProviderRepresentation provider = providerService.get(providerName);
        CertificateService certificateService = CertificateService.getInstance();
        Identity identity = certificateService.getIdentity(certificate);
        SignatureContext context = new SignatureContext();
        // The algorithm is passed through as given, with no default, unlike the CAdES service.
        context.setAlgorithm(representation.getAlgorithm());
        context.setIdentity(identity);
        context.setItems(representation.getItems());
        context.setProvider(provider.getProvider());
        return context;
    }

    @Override
    protected void sign(SignatureContext context, ItemRepresentation item) throws Exception {
        Identity identity = context.getIdentity();
        if (identity == null) {
            throw new IllegalStateException("Identity not found");
        }
        String contentName = item.getContentName();
        PrivateKey privateKey = identity.getPrivateKey();
        String algorithm = context.getAlgorithm();
        // Only the content hash is read, and here it is base64, not hex as in the CAdES path; the
        // item's data and content text are not used.
        byte[] data = BaseEncoding.base64().decode(item.getContentHash());
        String provider = context.getProvider();
        // The decoded bytes are the input handed to the signer along with the context's provider
        // name.
        byte[] signatureData = signer.sign(privateKey, algorithm, ByteSource.wrap(data), provider);
        String signatureName = contentName + Constants.EXTENSION_SEPARATOR + Constants.SIG_EXTENSION;
        String signatureType = Constants.SIG_MIME_TYPE;
        // The result is always returned as base64 text, never as a stream.
        item.setSignatureData(BaseEncoding.base64().encode(signatureData));
        item.setSignatureName(signatureName);
        item.setSignatureType(signatureType);
        item.setStatus(Boolean.TRUE);
    }

    public static JcaSignatureService getInstance() {
        return INSTANCE;
    }

}
