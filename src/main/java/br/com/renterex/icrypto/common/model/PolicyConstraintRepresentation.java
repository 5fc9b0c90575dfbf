/*
 * One algorithm a policy allows, in serializable form: the algorithm in three string fields plus a
 * minimum key size, which is zero until set.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;

public class PolicyConstraintRepresentation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private String algorithm;

	private String algorithmName;

	/**
	 * Dotted OID string. Nothing checks that it agrees with algorithm or algorithmName, so whoever
	 * fills this object keeps the three in step.
	 */
	private String algorithmOid;

	private int minKeySize;

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getAlgorithmName() {
		return algorithmName;
	}

	public void setAlgorithmName(String algorithmName) {
		this.algorithmName = algorithmName;
	}

	public String getAlgorithmOid() {
		return algorithmOid;
	}

	public void setAlgorithmOid(String algorithmOid) {
		this.algorithmOid = algorithmOid;
	}

	public int getMinKeySize() {
		return minKeySize;
	}

	public void setMinKeySize(int minKeySize) {
		this.minKeySize = minKeySize;
	}
}
