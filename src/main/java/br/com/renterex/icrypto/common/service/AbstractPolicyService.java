/*
 * Turns signature policies loaded from a classpath resource into PolicyRepresentation objects for
 * display. The subclass supplies the resource path and maps each policy OID to a code, name and
 * version. It also decides, through isValid, which policies are acceptable with or without a
 * timestamp. list filters the policies by validity window and that subclass rule, then sorts them
 * by policy code.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.api.model.SignatureConstraint;
import br.com.renterex.icrypto.api.model.SignaturePolicy;
import br.com.renterex.icrypto.common.model.PolicyConstraintRepresentation;
import br.com.renterex.icrypto.common.model.PolicyRepresentation;
import br.com.renterex.icrypto.core.signature.cms.SignaturePolicyProvider;
import br.com.renterex.icrypto.ext.icpbrasil.signature.DefaultSignaturePolicyProvider;

import com.google.common.io.Resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class AbstractPolicyService {

	/**
	 * Holds the policy source built from the resource once in init; every lookup goes through it.
	 */
	private SignaturePolicyProvider factory;
	private PolicyRepresentationComparator comparator;

    public AbstractPolicyService(String resource) {
    	init(resource);
	}
    
    /**
     * Resource or parsing failures are logged and rethrown as IllegalStateException, so a subclass
     * singleton created at class load fails to initialise instead of running without policies.
     */
    private void init(String resource) {
		try {
			URL url = Resources.getResource(resource);
			factory = new DefaultSignaturePolicyProvider(url);
			comparator = new PolicyRepresentationComparator();
		} catch (Exception e) {
			ICryptoLog.getLogger().error(e.getMessage(), e);
			throw new IllegalStateException(e);
		}
    }
    
    /**
     * Returns null when the id is unknown, because toPolicy maps a null policy to null.
     */
    public PolicyRepresentation get(String id) {
        SignaturePolicy signaturePolicy = this.factory.getPolicy(id);
        return toPolicy(signaturePolicy);
    }

    public SignaturePolicy getSignaturePolicy(String id) {
        return this.factory.getPolicy(id);
    }

    /**
     * Both flags are unboxed, so they must be non-null. With valid set, a policy is dropped if it
     * is flagged invalid or if the current time falls outside its notBefore–notAfter window.
     * Survivors must then pass the subclass's timestamp rule.
     */
    public List<PolicyRepresentation> list(Boolean valid, Boolean timestamp) {
        // Captured once so that every policy is judged against the same instant.
        Date now = new Date();

        List<PolicyRepresentation> list = new ArrayList<>();
        Collection<String> collection = factory.getPolicies();
        for (String id : collection) {
            boolean add = true;
            SignaturePolicy signaturePolicy = factory.getPolicy(id);
            if (valid) {
                Date notBefore = signaturePolicy.getNotBefore();
                Date notAfter = signaturePolicy.getNotAfter();
                if (!signaturePolicy.isValid()
                        || notBefore.after(now)
                        || notAfter.before(now)) {
                    ICryptoLog.getLogger().info("Excluding policy " + signaturePolicy.getPolicyId());
                    add = false;
                }
            }
            if (add) {
                if (!isValid(timestamp, signaturePolicy)) {
                    add = false;
                }
                if (add) {
                    PolicyRepresentation policyInfo = toPolicy(signaturePolicy);
                    if (policyInfo != null) {
                        list.add(policyInfo);
                    }
                }
            }
        }

        // Ordered by policy code, for example AD-RA before AD-RB. Each listed policy therefore
        // needs a non-null code from getPolicyCode, or the comparison throws.
        list.sort(comparator);
        return list;
    }
    
    /**
     * Copies the dates, digest, URL and validity straight from the policy. The code, name and
     * version come from the subclass, parsed from the policy OID. Constraints are set only when
     * the policy has a constraint list, otherwise they keep the representation's default.
     */
    private PolicyRepresentation toPolicy(SignaturePolicy signaturePolicy) {
        if (signaturePolicy == null) {
            return null;
        }
        PolicyRepresentation policy = new PolicyRepresentation();
        policy.setDigestAlgorithm(signaturePolicy.getDigestType().getAlgorithm());
        policy.setDigestValue(signaturePolicy.getDigestValue());
        policy.setNotAfter(signaturePolicy.getNotAfter());
        policy.setNotBefore(signaturePolicy.getNotBefore());
        policy.setPolicyId(signaturePolicy.getPolicyId());
        policy.setPolicyCode(getPolicyCode(signaturePolicy.getPolicyId()));
        policy.setPolicyName(getPolicyName(signaturePolicy.getPolicyId()));
        policy.setPolicyUrl(signaturePolicy.getPolicyUrl());
        policy.setPolicyVersion(getPolicyVersion(signaturePolicy.getPolicyId()));
        policy.setValid(signaturePolicy.isValid());
        if (signaturePolicy.getSignatureConstraints() != null) {
            List<PolicyConstraintRepresentation> list = new ArrayList<>();
            for (SignatureConstraint signatureConstraint : signaturePolicy.getSignatureConstraints()) {
                PolicyConstraintRepresentation constraint = toConstraint(signatureConstraint);
                if (constraint != null) {
                    list.add(constraint);
                }
            }
            policy.setConstraints(list);
        }

        return policy;
    }

    /**
     * Describes the signature algorithm three ways: its algorithm string, its enum constant name
     * and its OID in dotted form, along with the minimum key size.
     */
    private PolicyConstraintRepresentation toConstraint(SignatureConstraint signatureConstraint) {
        if (signatureConstraint == null) {
            return null;
        }
        PolicyConstraintRepresentation constraint = new PolicyConstraintRepresentation();
        constraint.setAlgorithm(signatureConstraint.getSignatureType().getAlgorithm());
        constraint.setAlgorithmName(signatureConstraint.getSignatureType().name());
        constraint.setAlgorithmOid(signatureConstraint.getSignatureType().getIdentifier().getId());
        constraint.setMinKeySize(signatureConstraint.getMinKeySize());

        return constraint;
    }

	protected abstract boolean isValid(Boolean timestamp, SignaturePolicy signaturePolicy);
	
	protected abstract String getPolicyName(String policyId);
	
	protected abstract String getPolicyCode(String policyId);
	
	protected abstract String getPolicyVersion(String policyId);
	
	/**
	 * Compares policy codes as plain strings, case-sensitively.
	 */
	public static class PolicyRepresentationComparator implements Comparator<PolicyRepresentation> {

		@Override
		public int compare(PolicyRepresentation o1, PolicyRepresentation o2) {
			return o1.getPolicyCode().compareTo(o2.getPolicyCode());
		}
		
	}
	
}
