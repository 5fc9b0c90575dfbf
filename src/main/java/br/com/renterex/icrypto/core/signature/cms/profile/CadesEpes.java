/*
 * Builds the signed attribute table for a CAdES-EPES signer in a fixed order: signing certificate,
 * policy, commitment type, then signing time. The certificate attribute is always added. The other
 * three are added only when their input is present, and subclasses can drop the signing time by
 * overriding isSigningTime.
 */
package br.com.renterex.icrypto.core.signature.cms.profile;

import br.com.renterex.icrypto.api.model.SignaturePolicy;
import br.com.renterex.icrypto.core.signature.cms.CadesSignatureParameters;
import br.com.renterex.icrypto.core.signature.cms.SignatureProfile;
import br.com.renterex.icrypto.core.signature.pades.PadesSignatureParameters;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;

/**
 * CAdES-EPES (ETSI TS 101 733): signing-certificate-v2, the signature policy identifier, the
 * commitment type when one is given, and the signing time, except inside a PAdES signature's CMS,
 * where PAdES forbids it.
 */
public class CadesEpes implements SignatureProfile {

	@Override
	public AttributeTable getSignedAttributes(CadesSignatureParameters parameters, X509Certificate certificate) throws Exception {
		// Starts from an empty table. AttributeTable.add returns a new table rather than changing
		// this one, so every add below is assigned back.
		AttributeTable table = new AttributeTable(new ASN1EncodableVector());
		// The signing-certificate-v2 hash is SHA-256 over the DER encoding of the whole
		// certificate. This matches the default algorithm ESSCertIDv2 assumes when none is given.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
		// The issuer name and serial let a verifier match the hash to the certificate; the issuer
		// comes from the certificate's encoded X.500 principal.
		IssuerSerial issuerSerial = new IssuerSerial(new GeneralNames(new GeneralName(X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()))),
				certificate.getSerialNumber());
		table = table.add(PKCSObjectIdentifiers.id_aa_signingCertificateV2, new SigningCertificateV2(new ESSCertIDv2(hash, issuerSerial)));
		SignaturePolicy policy = parameters.getSignaturePolicy();
		if (policy != null) {
			// The policy hash uses the policy's own digest algorithm and stored value; nothing is
			// computed here.
			OtherHashAlgAndValue policyHash = new OtherHashAlgAndValue(new AlgorithmIdentifier(policy.getDigestType().getIdentifier()),
					new DEROctetString(policy.getDigestValue()));
			SignaturePolicyId policyId = new SignaturePolicyId(new ASN1ObjectIdentifier(policy.getPolicyId()), policyHash);
			table = table.add(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId, new SignaturePolicyIdentifier(policyId));
		}
		if (parameters.getCommitmentType() != null) {
			table = table.add(PKCSObjectIdentifiers.id_aa_ets_commitmentType,
					new CommitmentTypeIndication(new ASN1ObjectIdentifier(parameters.getCommitmentType())));
		}
		// PadesSignatureParameters extends CadesSignatureParameters, so this instanceof test skips
		// the attribute for any CMS made for a PDF.
		if (isSigningTime() && !(parameters instanceof PadesSignatureParameters)) {
			table = table.add(CMSAttributes.signingTime, new Time(new Date()));
		}
		return table;
	}

	/**
	 * Whether the signing-time attribute is signed.
	 */
	protected boolean isSigningTime() {
		return true;
	}

}
