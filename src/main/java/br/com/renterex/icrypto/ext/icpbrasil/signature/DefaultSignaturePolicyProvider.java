/*
 * Parses the policy list at construction and builds one SignaturePolicy per entry, keyed by OID.
 * For each entry it fetches the policy document relative to the list's own URL. It then compares
 * the document's digest with the one in the list, checks the revocation date, and reads the
 * required unsigned attributes and allowed signer algorithms from the document. A policy whose
 * document cannot be fetched or parsed is kept but marked invalid, with empty rules. After
 * construction, lookups are only map reads.
 */
package br.com.renterex.icrypto.ext.icpbrasil.signature;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.api.model.SignatureConstraint;
import br.com.renterex.icrypto.api.model.SignaturePolicy;
import br.com.renterex.icrypto.api.type.DigestType;
import br.com.renterex.icrypto.api.type.SignatureType;
import br.com.renterex.icrypto.core.signature.cms.SignaturePolicyProvider;

import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1IA5String;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;

/**
 * The ICP-Brasil policy list (LPA) and the policy documents beside it, read from a URL.
 *
 * <pre>
 * LPA ::= SEQUENCE { policyInfos SEQUENCE OF PolicyInfo, nextUpdate GeneralizedTime }
 * PolicyInfo ::= SEQUENCE { signingPeriod SigningPeriod, revocationDate GeneralizedTime OPTIONAL,
 *     policyOID OBJECT IDENTIFIER, policyURI IA5String, policyDigest OtherHashAlgAndValue }
 * </pre>
 *
 * Each document is an RFC 3125 SignaturePolicy found under the last segment of its URI.
 */
public class DefaultSignaturePolicyProvider implements SignaturePolicyProvider {

	/**
	 * The LinkedHashMap keeps list order for getPolicies; a repeated OID keeps its first position
	 * but holds the later policy.
	 */
	private final Map<String, SignaturePolicy> policies = new LinkedHashMap<>();

	public DefaultSignaturePolicyProvider(URL url) throws IOException {
		// A malformed list throws from here and fails the whole construction, unlike a bad policy
		// document, which only makes that policy invalid.
		ASN1Sequence lpa = ASN1Sequence.getInstance(Resources.toByteArray(url));
		for (ASN1Encodable encodable : ASN1Sequence.getInstance(lpa.getObjectAt(0))) {
			SignaturePolicy policy = toPolicy(url, ASN1Sequence.getInstance(encodable));
			policies.put(policy.getPolicyId(), policy);
		}
	}

	private SignaturePolicy toPolicy(URL url, ASN1Sequence info) throws IOException {
		ASN1Sequence signingPeriod = ASN1Sequence.getInstance(info.getObjectAt(0));
		// revocationDate is optional, so the later fields shift. With it, the OID, URI and digest
		// sit at 2, 3 and 4; without it, at 1, 2 and 3.
		int index = 1;
		Date revocationDate = null;
		if (info.getObjectAt(index) instanceof ASN1GeneralizedTime) {
			revocationDate = toDate(info.getObjectAt(index++));
		}
		String policyId = ASN1ObjectIdentifier.getInstance(info.getObjectAt(index++)).getId();
		String policyUrl = ASN1IA5String.getInstance(info.getObjectAt(index++)).getString();
		OtherHashAlgAndValue digest = OtherHashAlgAndValue.getInstance(info.getObjectAt(index));
		// A null digestType makes digestMatches false below, so the policy ends up invalid.
		DigestType digestType = DigestType.get(digest.getHashAlgorithm().getAlgorithm());

		SignaturePolicy policy = new SignaturePolicy(policyId, policyUrl, digestType, digest.getHashValue().getOctets());
		policy.setNotBefore(toDate(signingPeriod.getObjectAt(0)));
		// notAfter is optional in the signing period; without it the policy has no end date.
		policy.setNotAfter(signingPeriod.size() > 1 ? toDate(signingPeriod.getObjectAt(1)) : null);
		// Empty defaults mean a policy whose document fails still returns non-null constraints and
		// attributes.
		policy.setSignatureConstraints(new LinkedHashSet<>());
		policy.setRequiredUnsignedAttributes(new ArrayList<>());
		try {
			// Only the last path segment of the URI is kept and resolved against the list URL, so
			// documents must sit beside the list. For example, a URI ending in /PA_AD_RB_v2_3.der
			// and a list at file:/dir/LPA_CAdES.der give file:/dir/PA_AD_RB_v2_3.der.
			byte[] document = Resources.toByteArray(new URL(url, policyUrl.substring(policyUrl.lastIndexOf('/') + 1)));
			boolean digestMatches = digestType != null
					&& Arrays.equals(MessageDigest.getInstance(digestType.getAlgorithm()).digest(document), policy.getDigestValue());
			// A revocation date counts only once it is in the past.
			boolean revoked = revocationDate != null && revocationDate.before(new Date());
			// The document is parsed even when its digest is wrong, so an altered but readable
			// document still gets its rules and is made invalid only by the next line.
			readDocument(policy, document);
			// Validity is set after parsing, so a failure in readDocument goes to the catch and
			// leaves the policy invalid.
			policy.setValid(digestMatches && !revoked);
		} catch (Exception e) {
			ICryptoLog.getLogger().warn("Policy " + policyId + " unreadable: " + e.getMessage());
			policy.setValid(false);
		}
		return policy;
	}

	/**
	 * SignaturePolicy ::= SEQUENCE { signPolicyHashAlg, signPolicyInfo SEQUENCE { signPolicyIdentifier,
	 * dateOfIssue, policyIssuerName, fieldOfApplication, signatureValidationPolicy SEQUENCE {
	 * signingPeriod, commonRules SEQUENCE { [0] signerAndVeriferRules, ..., [4] algorithmConstraintSet,
	 * ... }, commitmentRules } } }, with explicit tags.
	 */
	private void readDocument(SignaturePolicy policy, byte[] document) throws Exception {
		// Element 1 of the document is signPolicyInfo, and element 4 of that is
		// signatureValidationPolicy. The loop below walks element 1 of it, commonRules.
		ASN1Sequence signPolicyInfo = ASN1Sequence.getInstance(ASN1Sequence.getInstance(document).getObjectAt(1));
		ASN1Sequence validationPolicy = ASN1Sequence.getInstance(signPolicyInfo.getObjectAt(4));
		for (ASN1Encodable rule : ASN1Sequence.getInstance(validationPolicy.getObjectAt(1))) {
			ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(rule);
			// Tagged common rules other than [0] and [4] are ignored.
			if (tagged.getTagNo() == 0) {
				// The explicit tag is unwrapped to signerAndVerifierRules, whose first element is
				// signerRules.
				ASN1Sequence signerRules = ASN1Sequence.getInstance(ASN1Sequence.getInstance(tagged, true).getObjectAt(0));
				// SignerRules starts with an optional BOOLEAN externalSignedData, then
				// mandatedSignedAttr, then mandatedUnsignedAttr. So the unsigned list is at index
				// 2 when the boolean is present and at index 1 when it is not.
				int index = signerRules.getObjectAt(0) instanceof ASN1Boolean ? 2 : 1;
				policy.setRequiredUnsignedAttributes(toOids(ASN1Sequence.getInstance(signerRules.getObjectAt(index))));
			} else if (tagged.getTagNo() == 4) {
				// This replaces the empty default set from toPolicy.
				policy.setSignatureConstraints(toConstraints(ASN1Sequence.getInstance(tagged, true)));
			}
		}
	}

	private static List<String> toOids(ASN1Sequence sequence) {
		List<String> oids = new ArrayList<>();
		for (ASN1Encodable oid : sequence) {
			oids.add(ASN1ObjectIdentifier.getInstance(oid).getId());
		}
		return oids;
	}

	/**
	 * AlgorithmConstraintSet ::= SEQUENCE { signerAlgorithmConstraints [0] SEQUENCE OF AlgAndLength
	 * OPTIONAL, ... }; AlgAndLength ::= SEQUENCE { algID, minKeyLength INTEGER OPTIONAL, ... }.
	 */
	private static Set<SignatureConstraint> toConstraints(ASN1Sequence constraintSet) {
		Set<SignatureConstraint> constraints = new LinkedHashSet<>();
		for (ASN1Encodable set : constraintSet) {
			ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(set);
			// Only signerAlgorithmConstraints, tag [0], is read; the other constraint sets in the
			// sequence are skipped.
			if (tagged.getTagNo() == 0) {
				for (ASN1Encodable encodable : ASN1Sequence.getInstance(tagged, true)) {
					ASN1Sequence algAndLength = ASN1Sequence.getInstance(encodable);
					SignatureType type = SignatureType.get(ASN1ObjectIdentifier.getInstance(algAndLength.getObjectAt(0)).getId());
					int minKeySize = 0;
					// The optional minKeyLength is recognized by its type; when it is missing or
					// not an INTEGER, the constraint carries 0.
					if (algAndLength.size() > 1 && algAndLength.getObjectAt(1) instanceof ASN1Integer) {
						// intValueExact throws for a value outside int range, which toPolicy's
						// catch turns into an invalid policy.
						minKeySize = ASN1Integer.getInstance(algAndLength.getObjectAt(1)).intValueExact();
					}
					// Algorithms for which SignatureType.get returns null are dropped from the
					// set.
					if (type != null) {
						constraints.add(new SignatureConstraint(type, minKeySize));
					}
				}
			}
		}
		return constraints;
	}

	private static Date toDate(ASN1Encodable time) throws IOException {
		try {
			// ParseException is checked, so it is wrapped to fit the IOException the callers
			// declare.
			return ASN1GeneralizedTime.getInstance(time).getDate();
		} catch (ParseException e) {
			throw new IOException(e);
		}
	}

	@Override
	public Collection<String> getPolicies() {
		// This is a view of the map's keys in list order.
		return policies.keySet();
	}

	@Override
	public SignaturePolicy getPolicy(String id) {
		return policies.get(id);
	}

}
