/*
 * Declares lookup of signature policies: getPolicies gives the known ids, and getPolicy maps one
 * id to its policy.
 */
package br.com.renterex.icrypto.core.signature.cms;

import br.com.renterex.icrypto.api.model.SignaturePolicy;

import java.util.Collection;

/**
 * A source of signature policies, by policy OID.
 */
public interface SignaturePolicyProvider {

	Collection<String> getPolicies();

	/**
	 * Null when the id is unknown.
	 */
	SignaturePolicy getPolicy(String id);

}
