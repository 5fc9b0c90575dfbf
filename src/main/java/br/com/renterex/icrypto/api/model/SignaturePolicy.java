/*
 * Mutable description of a signature policy. The constructor fixes its identity and the list's
 * digest of the policy document, and setters fill in the validity window, the validity flag, the
 * allowed algorithms and the required unsigned attributes afterwards. CadesService reads the
 * required unsigned attributes and refuses to sign when that list is not empty.
 */
package br.com.renterex.icrypto.api.model;

import br.com.renterex.icrypto.api.type.DigestType;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * A signature policy as its list (LPA) and its document describe it.
 */
public class SignaturePolicy {

	private String policyId;
	private String policyUrl;
	/**
	 * Both dates stay null until their setters are called, because the constructor leaves them
	 * unset.
	 */
	private Date notBefore;
	private Date notAfter;
	/**
	 * Defaults to false, so a policy counts as invalid until setValid(true) is called.
	 */
	private boolean valid;
	private DigestType digestType;
	private byte[] digestValue;
	/**
	 * In document order: the signing services take the first when no algorithm is asked for.
	 */
	private Set<SignatureConstraint> signatureConstraints;
	/**
	 * Null until set. CadesService calls isEmpty on this list whenever a policy is given, so it
	 * must be set, if only to an empty list, before signing.
	 */
	private List<String> requiredUnsignedAttributes;

	public SignaturePolicy(String policyId, String policyUrl, DigestType digestType, byte[] digestValue) {
		this.policyId = policyId;
		this.policyUrl = policyUrl;
		this.digestType = digestType;
		this.digestValue = digestValue;
	}

	public String getPolicyId() {
		return policyId;
	}

	public String getPolicyUrl() {
		return policyUrl;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	/**
	 * False when the list revokes the policy or the document does not match the list's digest.
	 */
	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public DigestType getDigestType() {
		return digestType;
	}

	/**
	 * Returns the stored array itself rather than a copy, so any change the caller makes reaches
	 * this policy.
	 */
	public byte[] getDigestValue() {
		return digestValue;
	}

	public Set<SignatureConstraint> getSignatureConstraints() {
		return signatureConstraints;
	}

	public void setSignatureConstraints(Set<SignatureConstraint> signatureConstraints) {
		this.signatureConstraints = signatureConstraints;
	}

	/**
	 * OIDs of the unsigned attributes every signature under this policy must carry.
	 */
	public List<String> getRequiredUnsignedAttributes() {
		return requiredUnsignedAttributes;
	}

	public void setRequiredUnsignedAttributes(List<String> requiredUnsignedAttributes) {
		this.requiredUnsignedAttributes = requiredUnsignedAttributes;
	}

}
