/*
 * Serializable form of a signature policy. It holds identity and descriptive strings, the digest
 * algorithm name and value of the policy document, the validity window, a validity flag, and the
 * allowed algorithms as PolicyConstraintRepresentation entries. It carries SignaturePolicy's kind
 * of data with strings in place of DigestType and SignatureConstraint. Every field is a plain
 * property with no checks.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PolicyRepresentation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private String policyId;

	private String policyName;

	private String policyCode;

	private String policyVersion;

	private String policyUrl;

	private String digestAlgorithm;

	/**
	 * Raw digest bytes. The getter hands out the stored array, not a copy, so a caller that
	 * changes it changes this representation.
	 */
	private byte[] digestValue;

	private Date notBefore;

	private Date notAfter;

	/**
	 * False until set.
	 */
	private boolean valid;

	/**
	 * Null until set, so callers must handle a missing list as well as an empty one.
	 */
	private List<PolicyConstraintRepresentation> constraints;

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getPolicyCode() {
		return policyCode;
	}

	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}

	public String getPolicyVersion() {
		return policyVersion;
	}

	public void setPolicyVersion(String policyVersion) {
		this.policyVersion = policyVersion;
	}

	public String getPolicyUrl() {
		return policyUrl;
	}

	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}

	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public void setDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public byte[] getDigestValue() {
		return digestValue;
	}

	public void setDigestValue(byte[] digestValue) {
		this.digestValue = digestValue;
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

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public List<PolicyConstraintRepresentation> getConstraints() {
		return constraints;
	}

	public void setConstraints(List<PolicyConstraintRepresentation> constraints) {
		this.constraints = constraints;
	}
}
