/*
 * Builds a SoftHSM2 token once, imports the test signer into it, and checks that the application
 * logs into it, reports it through the REST configuration resource and signs with its key. The
 * setup clears the PKCS#12 file and stores the token's name, library and PIN in the shared
 * configuration singletons, which the Spring server reads. The tests run in a fixed order. The
 * first logs in directly through the password dialog. The second tests and saves the configuration
 * over REST. The third depends on that saved configuration to list and sign.
 */
package br.com.renterex.icrypto.common.x509;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.renterex.icrypto.SwingDriver;
import br.com.renterex.icrypto.TestPki;
import br.com.renterex.icrypto.common.config.Pkcs11Configuration;
import br.com.renterex.icrypto.common.config.Pkcs12Configuration;
import br.com.renterex.icrypto.common.model.CertificateRepresentation;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.model.SignatureRepresentation;
import br.com.renterex.icrypto.common.service.CadesSignatureService;
import br.com.renterex.icrypto.common.service.CertificateService;
import br.com.renterex.icrypto.core.util.Providers;
import br.com.renterex.icrypto.desktop.ICryptoServer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JPasswordField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/**
 * A SoftHSM2 token standing in for the PKCS#11 device.
 */
@SpringBootTest(classes = ICryptoServer.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class Pkcs11Test {

	/**
	 * The same module serves two purposes: it imports the key through SunPKCS11, and it is the
	 * library the configuration points at.
	 */
	private static final String LIBRARY = "/usr/lib/softhsm/libsofthsm2.so";
	/**
	 * Serves as both the user PIN and the SO PIN when the token is initialised, and is also the
	 * stored password the login uses.
	 */
	private static final String PIN = "1234";
	private static TestPki pki;

	static {
		// The login's PIN dialog is a real Swing window. The static initializer sets this property
		// before the Spring context or AWT starts, because AWT fixes headless mode when it first
		// loads.
		System.setProperty("java.awt.headless", "false");
	}

	@Autowired
	private TestRestTemplate rest;

	/**
	 * A new token holding the test signer's key and certificate, imported through SunPKCS11.
	 */
	@BeforeAll
	static void token() throws Exception {
		// SOFTHSM2_CONF must name the config file that SoftHSM2 and softhsm2-util read. If the
		// variable is unset, getenv returns null and the File constructor throws
		// NullPointerException.
		File conf = new File(System.getenv("SOFTHSM2_CONF"));
		File tokens = new File(conf.getParentFile(), "tokens");
		// Deleting the token folder lets every run start with exactly one token. softhsm2-util's
		// --free option then puts it in the first free slot.
		org.springframework.util.FileSystemUtils.deleteRecursively(tokens);
		tokens.mkdirs();
		Files.writeString(conf.toPath(), "directories.tokendir = " + tokens.getAbsolutePath() + "\nobjectstore.backend = file\n");
		Process init = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "icrypto", "--pin", PIN, "--so-pin", PIN)
				.inheritIO().start();
		// A non-zero exit from softhsm2-util fails the whole class here, before any key is
		// written.
		assertEquals(0, init.waitFor());
		pki = new TestPki(new File("target/pkcs11-pki"));
		// With no PKCS#12 file, the token is the only certificate source, so the third test can
		// expect it first in the provider list.
		Pkcs12Configuration.getInstance().setFile(null);
		// Saved as the PKCS#11 panel saves it, before the start that reads it.
		Pkcs11Configuration.getInstance().setName("icrypto");
		Pkcs11Configuration.getInstance().setLibrary(LIBRARY);
		Pkcs11Configuration.getInstance().setPassword(PIN);
		// The import uses its own provider named "import", kept apart from the providers the
		// application builds under the configured name.
		AuthProvider provider = (AuthProvider) Providers.toPkcs11Provider("import", LIBRARY);
		KeyStore keyStore = KeyStore.getInstance("PKCS11", provider);
		// Loading with the PIN logs this provider into the token, which setKeyEntry needs in order
		// to write the private key.
		keyStore.load(null, PIN.toCharArray());
		keyStore.setKeyEntry("signer", pki.key.getPrivate(), null, new Certificate[] { pki.leaf });
		// Ends the import provider's login once the key and certificate are stored.
		provider.logout();
	}

	/**
	 * Answers the PIN dialog that the running login opens, then waits up to 20 seconds for that
	 * login to finish. The login must run on another thread, because it blocks until the dialog is
	 * closed.
	 */
	private static <T> T typePin(String pin, CompletableFuture<T> login) throws Exception {
		JPasswordField field = SwingDriver.find(SwingDriver.waitWindow("Password"), JPasswordField.class);
		SwingDriver.onEdt(() -> field.setText(pin));
		SwingDriver.click(SwingDriver.waitWindow("Password"), "OK");
		return login.get(20, TimeUnit.SECONDS);
	}

	@Test
	@Order(1)
	void withNoStoredPinTheLoginAsksForIt() throws Exception {
		// Passing a null password makes the constructor prompt. Typing "0000" gives a provider
		// that exists but is not valid.
		Pkcs11KeyStoreProvider provider = typePin("0000", CompletableFuture.supplyAsync(() -> new Pkcs11KeyStoreProvider("prompt", LIBRARY, null)));
		assertFalse(provider.isValid());
		// The wrong PIN is not kept, so the next login asks again.
		typePin(PIN, CompletableFuture.runAsync(provider::refresh));
		assertTrue(provider.isValid());
		assertEquals(1, provider.getCertificates(true).size());
		// A refresh whose login fails leaves the provider invalid.
		provider.password = "0000";
		provider.refresh();
		assertFalse(provider.isValid());
	}

	@Test
	@Order(2)
	void theOkFlagComesFromTheTokenTest() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		Map<String, String> right = Map.of("name", "icrypto", "library", LIBRARY, "password", PIN);
		// The JSON envelope carries the token test's result at /content/ok.
		assertTrue(mapper.readTree(rest.postForObject("/api/configuration/pkcs11", right, String.class)).at("/content/ok").asBoolean());
		// The same name on a library that does not exist is not the token opened before under it.
		Map<String, String> wrong = Map.of("name", "icrypto", "library", "/nonexistent/libnone.so", "password", PIN);
		assertFalse(mapper.readTree(rest.postForObject("/api/configuration/pkcs11", wrong, String.class)).at("/content/ok").asBoolean());
		// The right values are posted last, so the stored configuration ends on the real library
		// that the next test relies on.
		JsonNode saved = mapper.readTree(rest.postForObject("/api/configuration/pkcs11", right, String.class));
		assertTrue(saved.at("/content/ok").asBoolean());
		assertEquals(LIBRARY, mapper.readTree(rest.getForObject("/api/configuration/pkcs11", String.class)).at("/content/library").asText());
	}

	/**
	 * After the token was tested, as the PKCS#11 panel does when it opens.
	 */
	@Test
	@Order(3)
	void theConfiguredTokenListsAndSigns() throws Exception {
		// The "v=true" query lists only valid providers. The token's name is "PKCS11_" followed by
		// the configured name.
		JsonNode providers = new ObjectMapper().readTree(rest.getForObject("/api/configuration/provider?v=true", String.class)).get("content");
		assertEquals("PKCS11_icrypto", providers.get(0).get("name").asText());
		// Lists the token's certificates, restricted to valid ones by the last argument.
		List<CertificateRepresentation> certificates = CertificateService.getInstance().list("PKCS11_icrypto", null, null, true);
		assertEquals(1, certificates.size());

		byte[] content = "documento".getBytes();
		ItemRepresentation item = new ItemRepresentation();
		item.setContentData(Base64.getEncoder().encodeToString(content));
		SignatureRepresentation representation = new SignatureRepresentation();
		representation.setCertificate(certificates.get(0).getId());
		// This is the CAdES policy that the server's policy resource reports as AD-RB version 2.3.
		representation.setPolicy("2.16.76.1.7.1.1.2.3");
		representation.setItems(List.of(item));
		CadesSignatureService.getInstance().sign(representation);
		// The signature the service stored on the item is checked against the original bytes.
		TestPki.verifyCades(Base64.getDecoder().decode(item.getSignatureData()), content);
	}

}
