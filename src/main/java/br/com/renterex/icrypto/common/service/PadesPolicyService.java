/*
 * Signature policy service for PAdES, loading its policy list from the ICP-Brasil PAdES resource
 * through AbstractPolicyService. It filters policies by timestamp capability. It also maps
 * ICP-Brasil PAdES policy OIDs to display names, short codes and versions by prefix matching.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.api.model.SignaturePolicy;

import org.bouncycastle.asn1.esf.ESFAttributes;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public class PadesPolicyService extends AbstractPolicyService {

    private static final PadesPolicyService INSTANCE = new PadesPolicyService();

    private PadesPolicyService() {
        // Classpath resource path of the policy list read by the superclass.
        super("icpbrasil-policies/LPA_PAdES.der");
    }

    @Override
    protected boolean isValid(Boolean timestamp, SignaturePolicy signaturePolicy) {
        // timestamp is unboxed, so it must not be null. When it is false, any policy requiring one
        // of these five timestamp-related unsigned attributes is rejected. When it is true, every
        // policy passes.
        if (!timestamp) {
            if (signaturePolicy.getRequiredUnsignedAttributes().contains(PKCSObjectIdentifiers.id_aa_ets_archiveTimestamp.getId())) {
                return false;
            }
            if (signaturePolicy.getRequiredUnsignedAttributes().contains(ESFAttributes.archiveTimestampV2.getId())) {
                return false;
            }
            if (signaturePolicy.getRequiredUnsignedAttributes().contains(PKCSObjectIdentifiers.id_aa_ets_escTimeStamp.getId())) {
                return false;
            }
            if (signaturePolicy.getRequiredUnsignedAttributes().contains(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken.getId())) {
                return false;
            }
            if (signaturePolicy.getRequiredUnsignedAttributes().contains(PKCSObjectIdentifiers.id_aa_ets_contentTimestamp.getId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getPolicyName(String id) {
        // Matching is by OID prefix; an id matching none of the four returns null.
        if (id.startsWith("2.16.76.1.7.1.14")) {
            return "Assinatura digital com referências para arquivamento em formato PDF";
        }
        if (id.startsWith("2.16.76.1.7.1.11")) {
            return "Assinatura digital com Referência Básica em formato PDF";
        }
        if (id.startsWith("2.16.76.1.7.1.13")) {
            return "Assinatura digital com referências completas em formato PDF";
        }
        if (id.startsWith("2.16.76.1.7.1.12")) {
            return "Assinatura digital com referência de tempo em formato PDF";
        }
        return null;
    }

    @Override
    public String getPolicyCode(String id) {
        // Same four prefixes as getPolicyName, giving the short codes AD-RA, AD-RB, AD-RC and
        // AD-RT.
        if (id.startsWith("2.16.76.1.7.1.14")) {
            return "AD-RA";
        }
        if (id.startsWith("2.16.76.1.7.1.11")) {
            return "AD-RB";
        }
        if (id.startsWith("2.16.76.1.7.1.13")) {
            return "AD-RC";
        }
        if (id.startsWith("2.16.76.1.7.1.12")) {
            return "AD-RT";
        }
        return null;
    }

    @Override
    public String getPolicyVersion(String id) {
        if (id.startsWith("2.16.76.1.7.1")) {
            // The version is what follows the common prefix after dropping four more characters:
            // "2.16.76.1.7.1.11.1.2" leaves ".11.1.2", and substring(4) gives "1.2". An id shorter
            // than the prefix plus four characters throws StringIndexOutOfBoundsException.
            String version = id.substring("2.16.76.1.7.1".length());
            version = version.substring(4);
            return version;
        }
        return null;
    }

    public static PadesPolicyService getInstance() {
        return INSTANCE;
    }

}
