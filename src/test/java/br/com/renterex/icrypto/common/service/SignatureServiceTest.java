/*
 * Exercises the signing services end to end against the test PKI. The configuration singletons are
 * pointed at the PKCS#12 file once, and the certificate id listed there is reused by every
 * request. Each signing test builds a SignatureRepresentation with one item, signs through the
 * CAdES, PAdES or JCA service, and checks the result with TestPki's verifiers, writing the outputs
 * under target/signature. Two more tests check policy validity against a copied and altered policy
 * set, and the person type of certificates.
 */
package br.com.renterex.icrypto.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.renterex.icrypto.ICryptoException;
import br.com.renterex.icrypto.TestPki;
import br.com.renterex.icrypto.common.config.Pkcs11Configuration;
import br.com.renterex.icrypto.common.config.Pkcs12Configuration;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.model.SignatureRepresentation;
import br.com.renterex.icrypto.common.model.VisibleSignatureRepresentation;
import br.com.renterex.icrypto.ext.icpbrasil.certificate.CertificadoIcp;
import br.com.renterex.icrypto.ext.icpbrasil.certificate.CertificadoPj;
import br.com.renterex.icrypto.ext.icpbrasil.certificate.TipoPessoa;
import br.com.renterex.icrypto.ext.icpbrasil.signature.DefaultSignaturePolicyProvider;

import com.google.common.io.ByteSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The signing services as the panels and the STOMP handlers call them.
 */
class SignatureServiceTest {

	/**
	 * Shared by all tests: TestPki's files and the signed outputs go here.
	 */
	private static final File DIR = new File("target/signature");
	private static TestPki pki;
	private static String certificate;

	@BeforeAll
	static void configure() throws Exception {
		pki = new TestPki(DIR);
		Pkcs11Configuration.getInstance().setName(null);
		Pkcs12Configuration.getInstance().setFile(pki.pkcs12.getAbsolutePath());
		Pkcs12Configuration.getInstance().setPassword(TestPki.PASSWORD);
		// This runs after the configuration above, so the listing sees the PKCS#12 file. The first
		// certificate listed is taken, and the test keystore holds one entry.
		certificate = CertificateService.getInstance().list(null, null, null, true).get(0).getId();
	}

	private static SignatureRepresentation request(String policy, ItemRepresentation item) {
		SignatureRepresentation representation = new SignatureRepresentation();
		representation.setCertificate(certificate);
		// Every request uses MODE_FULL and a single item.
		representation.setMode(SignatureRepresentation.MODE_FULL);
		representation.setPolicy(policy);
		representation.setItems(List.of(item));
		return representation;
	}

	@Test
	void cadesSignsAStreamUnderAdRb() throws Exception {
		File file = new File(DIR, "doc.txt");
		Files.writeString(file.toPath(), "documento");
		ItemRepresentation item = new ItemRepresentation();
		item.setData(com.google.common.io.Files.asByteSource(file));
		item.setContentName(file.getName());
		// The item is signed in place: the service sets the item's signature and signature name,
		// which are read back below.
		CadesSignatureService.getInstance().sign(request("2.16.76.1.7.1.1.2.3", item));
		byte[] signature = item.getSignature().read();
		Files.write(new File(DIR, "doc.txt.p7s").toPath(), signature);
		// The signature is detached, so the original content is supplied to verify it.
		assertEquals("2.16.76.1.7.1.1.2.3", TestPki.policyOf(TestPki.verifyCades(signature, Files.readAllBytes(file.toPath()))));
		assertEquals("doc.txt.p7s", item.getSignatureName());
	}

	@Test
	void policiesThatCannotBeSignedAreRefused() {
		ItemRepresentation item = new ItemRepresentation();
		item.setContentData(Base64.getEncoder().encodeToString("x".getBytes()));
		ICryptoException timestamp = assertThrows(ICryptoException.class,
				() -> CadesSignatureService.getInstance().sign(request("2.16.76.1.7.1.2.2.3", item)));
		assertTrue(timestamp.getMessage().contains("1.2.840.113549.1.9.16.2.14"));
		// An unknown policy OID and a PAdES request without a policy both fail with
		// IllegalStateException rather than ICryptoException.
		assertThrows(IllegalStateException.class, () -> CadesSignatureService.getInstance().sign(request("1.2.3", item)));
		assertThrows(IllegalStateException.class, () -> PadesSignatureService.getInstance().sign(request(null, item)));
	}

	@Test
	void jcaSignsTheValueAsGiven() throws Exception {
		byte[] value = "valor".getBytes(StandardCharsets.UTF_8);
		ItemRepresentation item = new ItemRepresentation();
		// Given as a hash, yet the verifier below is fed the raw bytes under SHA256withRSA, so the
		// service signs the decoded bytes with the named algorithm and adds no hashing step of its
		// own.
		item.setContentHash(Base64.getEncoder().encodeToString(value));
		item.setContentName("valor");
		SignatureRepresentation representation = request(null, item);
		representation.setAlgorithm("SHA256withRSA");
		JcaSignatureService.getInstance().sign(representation);
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(pki.leaf);
		verifier.update(value);
		assertTrue(verifier.verify(Base64.getDecoder().decode(item.getSignatureData())));
		assertEquals("valor.sig", item.getSignatureName());
	}

	@Test
	void padesPutsTheStampOnItsPage() throws Exception {
		ItemRepresentation item = new ItemRepresentation();
		item.setData(ByteSource.wrap(TestPki.pdf(2)));
		item.setContentName("doc.pdf");
		VisibleSignatureRepresentation visible = new VisibleSignatureRepresentation();
		// Pages are counted from 1 here: page 2 becomes index 1 below, and index 0 must stay
		// without annotations.
		visible.setPage(2);
		visible.setLeft(100);
		// top is measured down from the page's top edge. With an A4 height of about 841.9 points,
		// top 200 gives an upper right y of about 641.9.
		visible.setTop(200);
		visible.setWidth(256);
		visible.setHeight(64);
		visible.setImage("img/icpblack-h128.png");
		visible.setTemplate("Assinado por Fulano");
		SignatureRepresentation representation = request("2.16.76.1.7.1.11.1.1", item);
		representation.setVisibleSignature(visible);
		PadesSignatureService.getInstance().sign(representation);
		byte[] pdf = item.getSignature().read();
		Files.write(new File(DIR, "doc-signed.pdf").toPath(), pdf);
		assertEquals("2.16.76.1.7.1.11.1.1", TestPki.policyOf(TestPki.verifyPades(pdf)));
		try (PDDocument document = PDDocument.load(pdf)) {
			assertTrue(document.getPage(0).getAnnotations().isEmpty());
			PDAnnotation widget = document.getPage(1).getAnnotations().get(0);
			PDRectangle rect = widget.getRectangle();
			assertEquals(100, rect.getLowerLeftX(), 0.5);
			assertEquals(PDRectangle.A4.getHeight() - 200, rect.getUpperRightY(), 0.5);
			assertEquals(256, rect.getWidth(), 0.5);
		}
	}

	@Test
	void aPolicyWhoseDocumentWasAlteredIsInvalid() throws Exception {
		Path dir = Files.createDirectories(DIR.toPath().resolve("policies"));
		for (String name : List.of("LPA_CAdES.der", "PA_AD_RB_v2_2.der", "PA_AD_RB_v2_3.der", "PA_AD_RT_v2_3.der", "PA_AD_RV_v2_3.der",
				"PA_AD_RC_v2_3.der", "PA_AD_RA_v2_4.der")) {
			// The list and the documents are copied together, because the provider resolves each
			// document beside the list file, and the copy can be altered without touching the
			// resources.
			Files.write(dir.resolve(name), getClass().getResourceAsStream("/icpbrasil-policies/" + name).readAllBytes());
		}
		byte[] document = Files.readAllBytes(dir.resolve("PA_AD_RB_v2_3.der"));
		// Still a readable document, so only its digest tells the change.
		document[new String(document, StandardCharsets.ISO_8859_1).indexOf("Politica")] ^= 1;
		Files.write(dir.resolve("PA_AD_RB_v2_3.der"), document);
		DefaultSignaturePolicyProvider provider = new DefaultSignaturePolicyProvider(dir.resolve("LPA_CAdES.der").toUri().toURL());
		// Only the altered RB v2.3 policy turns invalid; another policy from the same list stays
		// valid.
		assertFalse(provider.getPolicy("2.16.76.1.7.1.1.2.3").isValid());
		assertTrue(provider.getPolicy("2.16.76.1.7.1.2.2.3").isValid());
	}

	@Test
	void certificatesTellTheirPerson() throws Exception {
		// Only the CNPJ otherName is set, so getInstance returns a CertificadoPj.
		CertificadoIcp pj = CertificadoIcp.getInstance(pki.issue("CN=EMPRESA", TestPki.otherName("2.16.76.1.3.3", "11222333000181")));
		assertEquals(TipoPessoa.PESSOA_JURIDICA, pj.getTipoPessoa());
		assertEquals("11222333000181", ((CertificadoPj) pj).getCnpj());
		// The CA has no subject alternative names, so no person field is found and the base class
		// answers.
		assertEquals(TipoPessoa.DESCONHECIDO, CertificadoIcp.getInstance(pki.ca).getTipoPessoa());
	}

}
