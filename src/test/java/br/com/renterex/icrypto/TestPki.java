/*
 * Builds a throwaway PKI for tests: a self-signed CA and a leaf signed by it. The leaf carries a
 * holder-data otherName with the CPF and an e-mail address. The leaf key and chain are written to
 * a PKCS#12 file and the CA to a PEM file. The instance keeps the CA key, so issue can create more
 * certificates for the same leaf key under the same CA. Static helpers make blank PDFs and verify
 * CAdES and PAdES output with Bouncy Castle and PDFBox, asserting that the policy and
 * signing-certificate-v2 attributes are signed.
 */
package br.com.renterex.icrypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A test CA and a signer certificate in the ICP-Brasil form, written to a PKCS#12 file.
 */
public final class TestPki {

	/**
	 * Eleven characters, placed at offset 8 of the holder data, which is where CertificadoPf reads
	 * them back.
	 */
	public static final String CPF = "12345678909";
	public static final String EMAIL = "fulano@example.com";
	/**
	 * The same password protects the key entry and the keystore file.
	 */
	public static final String PASSWORD = "secret";

	public final KeyPair caKey;
	public final X509Certificate ca;
	public final KeyPair key;
	public final X509Certificate leaf;
	public final File pkcs12;
	public final File caPem;

	public TestPki(File dir) throws Exception {
		// The result is ignored, so an existing directory is fine.
		dir.mkdirs();
		caKey = newKey();
		// Issuer and subject are the same name and the key is the CA's own, so the certificate is
		// self-signed and carries CA basic constraints.
		ca = issue(new X500Name("CN=AC Teste,O=ICP-Brasil,C=BR"), caKey, caKey.getPublic(), "CN=AC Teste,O=ICP-Brasil,C=BR", null, true);
		key = newKey();
		// The leaf's issuer name equals the CA subject, so chain lookup by name finds the CA. The
		// holder data is eight characters, then the CPF, then filler, so substring(8, 19) in
		// CertificadoPf returns the CPF.
		leaf = issue(new X500Name("CN=AC Teste,O=ICP-Brasil,C=BR"), caKey, key.getPublic(), "CN=FULANO DE TAL:" + CPF + ",O=ICP-Brasil,C=BR",
				new GeneralName[] { otherName("2.16.76.1.3.1", "01011980" + CPF + "00000000000000000000000000SSPSP "),
						new GeneralName(GeneralName.rfc822Name, EMAIL) }, false);
		pkcs12 = new File(dir, "signer.p12");
		// The chain goes leaf first, then CA, the order a key entry's chain takes.
		write(pkcs12, key.getPrivate(), leaf, ca);
		caPem = new File(dir, "ca.pem");
		// The MIME encoder breaks lines at 76 characters, which suits the PEM body between the
		// markers.
		Files.writeString(caPem.toPath(), "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(ca.getEncoded())
				+ "\n-----END CERTIFICATE-----\n", StandardCharsets.US_ASCII);
	}

	public static KeyPair newKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	public static GeneralName otherName(String oid, String value) {
		// Builds the shape CertificadoIcp reads: the OID at 0 and, under explicit [0], an octet
		// string of the value's ISO-8859-1 bytes.
		return new GeneralName(GeneralName.otherName, new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[] { new ASN1ObjectIdentifier(oid),
				new DERTaggedObject(true, 0, new DEROctetString(value.getBytes(StandardCharsets.ISO_8859_1))) }));
	}

	public X509Certificate issue(String subject, GeneralName... names) throws Exception {
		// Always uses the instance's leaf key under the CA, so a test can vary the subject and
		// names without making a new key pair.
		return issue(new X500Name("CN=AC Teste,O=ICP-Brasil,C=BR"), caKey, key.getPublic(), subject, names, false);
	}

	private static X509Certificate issue(X500Name issuer, KeyPair issuerKey, java.security.PublicKey publicKey, String subject,
			GeneralName[] names, boolean ca) throws Exception {
		long now = System.currentTimeMillis();
		// The serial is the current millisecond, so two certificates issued within the same
		// millisecond share one. Validity runs from a day before now to 365 days after; 365 *
		// 86400000L is 31,536,000,000 ms, more than int can hold, which is why the long literal is
		// needed.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(now), new Date(now - 86400000L),
				new Date(now + 365 * 86400000L), new X500Name(subject), publicKey);
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
		builder.addExtension(Extension.keyUsage, true,
				new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign : KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		if (names != null) {
			// Subject alternative names are added as a non-critical extension, and only when some
			// are given.
			builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
		}
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey.getPrivate())));
	}

	/**
	 * Verifies a detached CAdES signature over the content and returns its signer, after checking
	 * the policy and signing-certificate-v2 attributes are signed.
	 */
	public static SignerInformation verifyCades(byte[] signature, byte[] content) throws Exception {
		CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(content), signature);
		// Only the first signer is checked.
		SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
		// The certificate is found by the signer's SID among the embedded certificates; if it is
		// not embedded, next throws.
		X509CertificateHolder holder = (X509CertificateHolder) signedData.getCertificates().getMatches(signer.getSID()).iterator().next();
		// verify checks the signed message digest against the content supplied and the signature
		// against the certificate's key.
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(holder)));
		assertNotNull(signer.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_signingCertificateV2));
		assertNotNull(signer.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId));
		return signer;
	}

	public static String policyOf(SignerInformation signer) {
		Attribute attribute = signer.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId);
		// Reads the policy OID from the first value of the attribute.
		return SignaturePolicyIdentifier.getInstance(attribute.getAttrValues().getObjectAt(0)).getSignaturePolicyId().getSigPolicyId().getId();
	}

	/**
	 * Verifies the last signature of a PDF: ETSI.CAdES.detached over the whole document, and
	 * returns its signer.
	 */
	public static SignerInformation verifyPades(byte[] pdf) throws Exception {
		try (PDDocument document = PDDocument.load(pdf)) {
			PDSignature signature = document.getLastSignatureDictionary();
			assertEquals("ETSI.CAdES.detached", signature.getSubFilter());
			int[] range = signature.getByteRange();
			// The second part of the byte range must end at the file's end, so the signature
			// covers the document to its last byte. For example, range [0, a, b, c] needs b + c to
			// equal the length.
			assertEquals(pdf.length, range[2] + range[3]);
			// The contents are padded with zeros after the CMS.
			byte[] cms = new ASN1InputStream(signature.getContents(pdf)).readObject().getEncoded();
			return verifyCades(cms, signature.getSignedContent(pdf));
		}
	}

	public static byte[] pdf(int pages) throws Exception {
		// Each page is a blank A4 page.
		try (PDDocument document = new PDDocument(); java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream()) {
			for (int i = 0; i < pages; i++) {
				document.addPage(new PDPage(PDRectangle.A4));
			}
			document.save(output);
			return output.toByteArray();
		}
	}

	public static void write(File file, PrivateKey privateKey, Certificate... chain) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// load(null, null) creates an empty keystore, which setKeyEntry needs first.
		keyStore.load(null, null);
		// The entry's alias is "signer", and its key is protected with PASSWORD.
		keyStore.setKeyEntry("signer", privateKey, PASSWORD.toCharArray(), chain);
		try (OutputStream output = new FileOutputStream(file)) {
			keyStore.store(output, PASSWORD.toCharArray());
		}
	}

}
