/*
 * Reads the CAdES signature policy list from the classpath and labels each policy by matching its
 * OID against fixed prefixes. When no timestamp is wanted, it rejects any policy that requires
 * timestamp-related unsigned attributes.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.api.model.SignaturePolicy;

import org.bouncycastle.asn1.esf.ESFAttributes;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public class CadesPolicyService extends AbstractPolicyService {

    /**
     * Created at class load, so a missing or unreadable policy resource surfaces as an
     * initialisation error on first use of the class.
     */
    private static final CadesPolicyService INSTANCE = new CadesPolicyService();
    
	private CadesPolicyService() {
		super("icpbrasil-policies/LPA_CAdES.der");
	}
	
	@Override
	protected boolean isValid(Boolean timestamp, SignaturePolicy signaturePolicy) {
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
	public String getPolicyName(String policyId) {
        if (policyId.startsWith("2.16.76.1.7.1.5")) {
            return "Assinatura digital com referências para arquivamento em formato CMS";
        } else if (policyId.startsWith("2.16.76.1.7.1.1")) {
            return "Assinatura digital com referência básica em formato CMS";
        } else if (policyId.startsWith("2.16.76.1.7.1.4")) {
            return "Assinatura digital com referências completas em formato CMS";
        } else if (policyId.startsWith("2.16.76.1.7.1.2")) {
            return "Assinatura digital com referência de tempo em formato CMS";
        } else if (policyId.startsWith("2.16.76.1.7.1.3")) {
            return "Assinatura digital com referências para validação em formato CMS";
        }
        return null;
	}
	
	@Override
	public String getPolicyCode(String policyId) {
        if (policyId.startsWith("2.16.76.1.7.1.5")) {
            return "AD-RA";
        } else if (policyId.startsWith("2.16.76.1.7.1.1")) {
            return "AD-RB";
        } else if (policyId.startsWith("2.16.76.1.7.1.4")) {
            return "AD-RC";
        } else if (policyId.startsWith("2.16.76.1.7.1.2")) {
            return "AD-RT";
        } else if (policyId.startsWith("2.16.76.1.7.1.3")) {
        	return "AD-RV";
        }
        return null;
	}
	
	@Override
	public String getPolicyVersion(String policyId) {
        if (policyId.startsWith("2.16.76.1.7.1")) {
        	String version = policyId.substring("2.16.76.1.7.1".length());
        	version = version.substring(3);
        	return version;
        }
        return null;
	}
	
	public static CadesPolicyService getInstance() {
		return INSTANCE;
	}

}
