/*
 * Singleton that turns CadesSignatureParameters into DER-encoded CMS SignedData. sign first
 * rejects a policy with mandatory unsigned attributes and completes a one-certificate chain
 * through the CertPathProvider. It then asks the signature profile for the signed attributes and
 * hands them to Bouncy Castle through toSignedAttributes, which adds content type and message
 * digest only where the profile left them out. Any failure other than ICryptoException is wrapped
 * in one.
 */
package br.com.renterex.icrypto.core.signature.cms;

import br.com.renterex.icrypto.ICryptoException;
import br.com.renterex.icrypto.api.model.SignaturePolicy;
import br.com.renterex.icrypto.core.Identity;

import com.google.common.io.ByteSource;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSAttributeTableGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Builds CAdES signatures: a CMS SignedData whose signed attributes the profile decides.
 */
public class CadesService {

	private static final CadesService INSTANCE = new CadesService();

	private CadesService() {
	}

	/**
	 * Unsigned attributes that the policy mandates need a time-stamp authority, which is not
	 * configured, so such a policy is refused.
	 */
	public CadesSignature sign(CadesSignatureParameters parameters) {
		SignaturePolicy policy = parameters.getSignaturePolicy();
		// Checked before any key or data is touched. getRequiredUnsignedAttributes must not be
		// null when a policy is set, and the message names only the first required attribute.
		if (policy != null && !policy.getRequiredUnsignedAttributes().isEmpty()) {
			throw new ICryptoException("Policy " + policy.getPolicyId() + " requires the unsigned attribute "
					+ policy.getRequiredUnsignedAttributes().get(0) + ", which needs a time-stamp authority");
		}
		try {
			Identity identity = parameters.getIdentity();
			// Element 0 is the signer's certificate, following Identity's leaf-first order. An
			// empty chain fails here and is wrapped as ICryptoException.
			X509Certificate certificate = (X509Certificate) identity.getChain().get(0);
			List<Certificate> chain = identity.getChain();
			// Only a lone certificate is completed; a chain of two or more entries is used as
			// given. The ArrayList copy turns the provider's List<X509Certificate> into the
			// List<Certificate> this variable holds.
			if (chain.size() == 1 && parameters.getCertPathProvider() != null) {
				chain = new ArrayList<>(parameters.getCertPathProvider().getCertPath(certificate));
			}
			// Reads the whole ByteSource into memory. When isDataDigested is true, these bytes are
			// a digest, not the content.
			byte[] data = parameters.getData().read();
			AttributeTable attributes = parameters.getSignatureProfile().getSignedAttributes(parameters, certificate);
			// Copied into a mutable table so the digested case below can replace any message
			// digest the profile set.
			Hashtable<ASN1ObjectIdentifier, Object> signed = attributes.toHashtable();
			CMSTypedData content = new CMSProcessableByteArray(data);
			// A given digest becomes the message digest and no content is hashed.
			if (parameters.isDataDigested()) {
				// The given bytes become the messageDigest value unchanged; for example, a 32-byte
				// SHA-256 digest is stored as those 32 bytes.
				signed.put(CMSAttributes.messageDigest, new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(data))));
				content = new CMSAbsentContent();
			}
			// Both the JCA algorithm name and the signature provider come from the parameters, and
			// that provider must be able to use this private key.
			ContentSigner contentSigner = new JcaContentSignerBuilder(parameters.getAlgorithm())
					.setProvider(parameters.getSignatureProvider()).build(identity.getPrivateKey());
			CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
			generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
					.setSignedAttributeGenerator(p -> toSignedAttributes(signed, p)).build(contentSigner, certificate));
			// The whole chain goes into the certificates field, signer's certificate included.
			generator.addCertificates(new JcaCertStore(chain));
			// isDetached true means encapsulate false, leaving the content out of the SignedData;
			// DER gives a single fixed encoding.
			byte[] encoded = generator.generate(content, !parameters.isDetached()).getEncoded(ASN1Encoding.DER);
			return new CadesSignature(ByteSource.wrap(encoded));
		} catch (ICryptoException e) {
			// Rethrown unchanged so it is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new ICryptoException(e.getMessage(), e);
		}
	}

	@SuppressWarnings("rawtypes")
	private static AttributeTable toSignedAttributes(Hashtable<ASN1ObjectIdentifier, Object> signed, Map parameters) {
		Hashtable<ASN1ObjectIdentifier, Object> table = new Hashtable<>(signed);
		ASN1ObjectIdentifier contentType = (ASN1ObjectIdentifier) parameters.get(CMSAttributeTableGenerator.CONTENT_TYPE);
		table.putIfAbsent(CMSAttributes.contentType, new Attribute(CMSAttributes.contentType, new DERSet(contentType)));
		byte[] digest = (byte[]) parameters.get(CMSAttributeTableGenerator.DIGEST);
		// putIfAbsent keeps a message digest already present. In the digested case, the digest put
		// in by sign therefore wins over the one Bouncy Castle passes in here.
		table.putIfAbsent(CMSAttributes.messageDigest, new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
		return new AttributeTable(table);
	}

	public static CadesService getInstance() {
		return INSTANCE;
	}

}
