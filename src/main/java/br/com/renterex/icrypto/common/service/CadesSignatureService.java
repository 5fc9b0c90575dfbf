/*
 * Builds detached CAdES signatures for the items of a signature request. check rejects a request
 * whose policy name is missing or unknown to CadesPolicyService. parse turns the request into a
 * SignatureContext holding the provider, identity, policy, algorithm and profile. sign then takes
 * that context and one item, decodes the item's content, calls CadesService and writes the
 * signature back onto the item. parse reads the policy's constraints without a null test, so it
 * depends on check having run first.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.api.model.SignatureConstraint;
import br.com.renterex.icrypto.api.model.SignaturePolicy;
import br.com.renterex.icrypto.api.type.ETSCommitmentType;
import br.com.renterex.icrypto.api.type.SignatureType;
import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.model.ProviderRepresentation;
import br.com.renterex.icrypto.common.model.SignatureRepresentation;
import br.com.renterex.icrypto.core.Identity;
import br.com.renterex.icrypto.core.certificate.CertPathProvider;
import br.com.renterex.icrypto.core.crl.impl.CachedCrlProvider;
import br.com.renterex.icrypto.core.signature.cms.CadesService;
import br.com.renterex.icrypto.core.signature.cms.CadesSignature;
import br.com.renterex.icrypto.core.signature.cms.CadesSignatureParameters;
import br.com.renterex.icrypto.core.signature.cms.SignatureProfile;
import br.com.renterex.icrypto.core.signature.cms.profile.CadesEpes;
import br.com.renterex.icrypto.ext.icpbrasil.signature.IcpBrasilProfile;

import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteSource;

import java.security.cert.Certificate;
import java.util.Set;

public class CadesSignatureService extends AbstractSignatureService {

    /**
     * Eagerly built singleton; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static final CadesSignatureService INSTANCE = new CadesSignatureService();

    private final CadesService cadesService;

    private CadesSignatureService() {
        // The shared CadesService is captured once and used by every call to sign.
        this.cadesService = CadesService.getInstance();
    }

    @Override
    protected void check(SignatureRepresentation representation) {
        // The superclass checks run first, then the policy must be named and resolvable.
        super.check(representation);
        String policyName = representation.getPolicy();
        if (policyName == null) {
            throw new IllegalStateException("Policy undefined");
        }
        CadesPolicyService policyService = CadesPolicyService.getInstance();
        SignaturePolicy policy = policyService.getSignaturePolicy(policyName);
        // parse looks the same name up again and dereferences the result, so this is the guard
        // that keeps it from receiving a null policy.
        if (policy == null) {
            throw new IllegalStateException("Policy not found");
        }
    }

    @Override
    protected SignatureContext parse(SignatureRepresentation representation) {
        String providerName = getProviderName(representation);
        String policyId = representation.getPolicy();
        String certificate = representation.getCertificate();
        ProviderService providerService = ProviderService.getInstance();
        ProviderRepresentation provider = providerService.get(providerName);
        CertificateService certificateService = CertificateService.getInstance();
        Identity identity = certificateService.getIdentity(certificate);
        CadesPolicyService policyService = CadesPolicyService.getInstance();
        SignaturePolicy policy = policyService.getSignaturePolicy(policyId);
        Set<SignatureConstraint> constraints = policy.getSignatureConstraints();
        // Algorithm choice: SHA256_RSA by default, replaced by the request's algorithm if
        // SignatureType.get recognises it. Only when the request gives no algorithm is the policy
        // consulted. For example, an unrecognised algorithm "foo" keeps SHA256_RSA and the policy
        // constraints are never looked at.
        SignatureType type = SignatureType.SHA256_RSA;
        if (!Strings.isNullOrEmpty(representation.getAlgorithm())) {
            SignatureType tmp = SignatureType.get(representation.getAlgorithm());
            if (tmp != null) {
                type = tmp;
            }
        } else if (constraints != null && !constraints.isEmpty()) {
            // Only the first constraint in the set's iteration order is used; a constraint with no
            // signature type leaves the default.
            SignatureType tmp = constraints.iterator().next().getSignatureType();
            if (tmp != null) {
                type = tmp;
            }
        }
        SignatureProfile signatureProfile = null;
        // Only MODE_FULL selects the ICP-Brasil profile; a null or any other mode gets a new
        // CadesEpes profile.
        if (representation.getMode() != null && representation.getMode().equals(SignatureRepresentation.MODE_FULL)) {
            signatureProfile = IcpBrasilProfile.getInstance();
        } else {
            signatureProfile = new CadesEpes();
        }
        SignatureContext context = new SignatureContext();
        // Every CAdES context carries the proof-of-origin commitment type.
        context.setCommitmentType(ETSCommitmentType.PROOF_OF_ORIGIN.getId());
        context.setIdentity(identity);
        context.setItems(representation.getItems());
        context.setProvider(provider.getProvider());
        context.setSignatureProfile(signatureProfile);
        context.setSignaturePolicy(policy);
        context.setSignatureType(type);
        return context;
    }

    @Override
    protected void sign(SignatureContext context, ItemRepresentation item) throws Exception {
        Identity identity = context.getIdentity();
        if (identity == null) {
            throw new IllegalStateException("Identity not found");
        }
        // The first entry of the identity's chain is taken as the signer certificate.
        Certificate certificate = identity.getChain().get(0);
        if (certificate == null) {
            throw new IllegalStateException("Invalid certificate chain");
        }
        ByteSource data = null;
        String contentName = item.getContentName();
        String contentType = item.getContentType();
        boolean digested = false;
        boolean useStream = false;
        // Input precedence is stream data first, then base64 content text, then a hex content
        // hash. Only the last sets digested, which tells CadesService the bytes are already a
        // digest.
        if (item.getData() != null) {
            data = item.getData();
            // Remembers that the caller used a stream, so the signature is handed back as a
            // ByteSource rather than as text.
            useStream = true;
        } else if (!Strings.isNullOrEmpty(item.getContentData())) {
            String base64 = item.getContentData();
            data = ByteSource.wrap(BaseEncoding.base64().decode(base64));
        } else {
            digested = true;
            String base16 = item.getContentHash();
            // Guava's base16 alphabet is upper case, so a hash such as "ab12" is upper-cased to
            // "AB12" before decoding.
            data = ByteSource.wrap(BaseEncoding.base16().decode(base16.toUpperCase()));
        }
        CadesSignatureParameters parameters = new CadesSignatureParameters();
        parameters.setAlgorithm(context.getSignatureType().getAlgorithm());
        parameters.setIdentity(identity);
        parameters.setData(data);
        CertPathProvider certPathProvider = getCertPathProvider();
        parameters.setCertPathProvider(certPathProvider);
        // A new CachedCrlProvider is created for each item signed.
        parameters.setCrlProvider(new CachedCrlProvider());
        parameters.setContentName(contentName);
        parameters.setContentType(contentType);
        parameters.setDataDigested(digested);
        // Detached means the content is not embedded in the signature, so the caller must keep the
        // original data alongside the p7s.
        parameters.setDetached(true);
        parameters.setSignaturePolicy(context.getSignaturePolicy());
        parameters.setSignatureProfile(context.getSignatureProfile());
        parameters.setSignatureProvider(context.getProvider());
        if (!Strings.isNullOrEmpty(context.getCommitmentType())) {
            parameters.setCommitmentType(context.getCommitmentType());
        }
        CadesSignature response = cadesService.sign(parameters);
        ByteSource signedData = response.getData();
        // The signature file name is the content name plus the separator and the p7s extension; a
        // null content name becomes the text "null" at the front.
        String signatureName = contentName + Constants.EXTENSION_SEPARATOR + Constants.P7S_EXTENSION;
        String signatureType = Constants.P7S_MIME_TYPE;
        // The output form mirrors the input: stream input gets a ByteSource, while text input gets
        // the signature read fully into memory and base64-encoded.
        if (useStream) {
            item.setSignature(signedData);
        } else {
            item.setSignatureData(BaseEncoding.base64().encode(signedData.read()));
        }
        item.setSignatureName(signatureName);
        item.setSignatureType(signatureType);
        // Status is set only after CadesService returns; an exception leaves the item's status
        // untouched.
        item.setStatus(Boolean.TRUE);
    }

    public static CadesSignatureService getInstance() {
        return INSTANCE;
    }

}
