/*
 * Runs the Spring server on a random port with one PKCS#12 file as the only certificate source. It
 * checks the REST resources' JSON envelopes, the error answers, the filters that serve only local
 * and same-site callers, and the STOMP endpoint that lists certificates and returns CAdES and
 * PAdES signatures. REST calls go through TestRestTemplate against the real port. Filter checks
 * use MockMvc, which can fake a client's remote address and Origin header. Answers are read as
 * JSON trees rather than typed objects, so the assertions follow the exact field paths the server
 * sends.
 */
package br.com.renterex.icrypto.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import br.com.renterex.icrypto.TestPki;
import br.com.renterex.icrypto.common.config.Pkcs11Configuration;
import br.com.renterex.icrypto.common.config.Pkcs12Configuration;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ContainerProvider;
import javax.websocket.WebSocketContainer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

/**
 * The server as ICryptoServer starts it: REST resources, the local-only filter and STOMP.
 */
@SpringBootTest(classes = ICryptoServer.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class ServerTest {

	/**
	 * One Jackson mapper is shared to parse every response body into a tree.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static TestPki pki;

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private MockMvc mockMvc;

	@LocalServerPort
	private int port;

	@BeforeAll
	static void configure() throws Exception {
		// The PKCS#12 file and its password are set before the context starts. PKCS#11 is cleared,
		// so the file is the only source.
		pki = new TestPki(new File("target/server-pki"));
		Pkcs11Configuration.getInstance().setName(null);
		Pkcs12Configuration.getInstance().setFile(pki.pkcs12.getAbsolutePath());
		Pkcs12Configuration.getInstance().setPassword(TestPki.PASSWORD);
	}

	/**
	 * Returns the whole envelope. Callers pick "content", "type" or "text" from it.
	 */
	private JsonNode getJson(String path) throws Exception {
		return MAPPER.readTree(rest.getForEntity(path, String.class).getBody());
	}

	private JsonNode postJson(String path, Object body) throws Exception {
		return MAPPER.readTree(rest.postForEntity(path, body, String.class).getBody());
	}

	@Test
	void pkcs12OkFollowsThePassword() throws Exception {
		String file = pki.pkcs12.getAbsolutePath();
		// A wrong password is only reported through ok=false. The right one reports true, and
		// afterwards the resource returns the same file path.
		assertFalse(postJson("/api/configuration/pkcs12", Map.of("file", file, "password", "wrong")).at("/content/ok").asBoolean());
		JsonNode right = postJson("/api/configuration/pkcs12", Map.of("file", file, "password", TestPki.PASSWORD));
		assertTrue(right.at("/content/ok").asBoolean());
		assertEquals(file, getJson("/api/configuration/pkcs12").at("/content/file").asText());
	}

	@Test
	void providersListThePkcs12AndTheWindowsStoreIsInvalid() throws Exception {
		JsonNode valid = getJson("/api/configuration/provider?v=true").get("content");
		// The valid list holds exactly one entry: the PKCS#12 store, served through the BC
		// provider.
		assertEquals("PKCS12", valid.get(0).get("name").asText());
		assertEquals("BC", valid.get(0).get("provider").asText());
		// The Windows store is asked for by name and reports itself as not valid.
		assertFalse(getJson("/api/configuration/provider/WINDOWS_MY").at("/content/valid").asBoolean());
		assertEquals(1, valid.size());
	}

	@Test
	void certificatesAreListedFilteredAndFound() throws Exception {
		JsonNode list = getJson("/api/configuration/certificate").get("content");
		assertEquals(1, list.size());
		JsonNode certificate = list.get(0);
		// The subject ends with the CPF after a colon, in the certificate name format that these
		// assertions fix.
		assertEquals("C=BR,O=ICP-Brasil,CN=FULANO DE TAL:" + TestPki.CPF, certificate.get("subject").asText());
		assertEquals("C=BR,O=ICP-Brasil,CN=AC Teste", certificate.get("issuer").asText());
		assertEquals("RSA", certificate.get("algorithm").asText());
		assertEquals(2048, certificate.get("keySize").asInt());
		assertTrue(certificate.get("valid").asBoolean());

		// The identifier and e-mail filters each match the one certificate for its own value and
		// match none for another.
		assertEquals(1, getJson("/api/configuration/certificate?identifier=123.456.789-09").get("content").size());
		assertEquals(0, getJson("/api/configuration/certificate?identifier=111.111.111-11").get("content").size());
		assertEquals(1, getJson("/api/configuration/certificate?email=" + TestPki.EMAIL).get("content").size());
		assertEquals(0, getJson("/api/configuration/certificate?email=outro@example.com").get("content").size());

		String id = certificate.get("id").asText();
		// Certificate ids contain "#". Sent raw, it would start a URL fragment, so it is encoded
		// as %23.
		URI uri = URI.create("/api/configuration/certificate/" + id.replace("#", "%23"));
		assertEquals(certificate, MAPPER.readTree(rest.getForEntity(uri, String.class).getBody()).get("content"));
		// An id with the right prefix but an unknown certificate gets a 404 whose envelope type is
		// ERROR.
		ResponseEntity<String> unknown = rest.getForEntity(URI.create("/api/configuration/certificate/PKCS12%2300"), String.class);
		assertEquals(404, unknown.getStatusCodeValue());
		assertEquals("ERROR", MAPPER.readTree(unknown.getBody()).get("type").asText());
	}

	@Test
	void policiesAreListedSortedByCodeAndFound() throws Exception {
		JsonNode cades = getJson("/api/configuration/policy/cades").get("content");
		// Six CAdES policies exist, and the "v=true" query keeps the five that are valid.
		assertEquals(6, cades.size());
		for (int i = 1; i < cades.size(); i++) {
			// The order is checked by plain string comparison of each adjacent pair of policy
			// codes.
			assertTrue(cades.get(i - 1).get("policyCode").asText().compareTo(cades.get(i).get("policyCode").asText()) <= 0);
		}
		assertEquals(5, getJson("/api/configuration/policy/cades?v=true").get("content").size());
		JsonNode adrb = getJson("/api/configuration/policy/cades/2.16.76.1.7.1.1.2.3").get("content");
		assertEquals("AD-RB", adrb.get("policyCode").asText());
		assertEquals("2.3", adrb.get("policyVersion").asText());
		assertEquals("SHA-256", adrb.get("digestAlgorithm").asText());
		assertTrue(adrb.get("valid").asBoolean());
		// The policy's first signing constraint names SHA256withRSA, and there are two constraints
		// in all.
		assertEquals("SHA256withRSA", adrb.at("/constraints/0/algorithm").asText());
		assertEquals(2, adrb.get("constraints").size());
		assertEquals(404, rest.getForEntity("/api/configuration/policy/cades/1.2.3", String.class).getStatusCodeValue());

		assertEquals(4, getJson("/api/configuration/policy/pades?v=true").get("content").size());
		assertEquals("1.1", getJson("/api/configuration/policy/pades/2.16.76.1.7.1.11.1.1").at("/content/policyVersion").asText());
		assertEquals(404, rest.getForEntity("/api/configuration/policy/pades/1.2.3", String.class).getStatusCodeValue());
	}

	@Test
	void failuresAnswer500WithTheRootCause() throws Exception {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// A lone "{" is cut-off JSON. The answer is a 500 whose text carries Jackson's own
		// "end-of-input" message, which is the root cause rather than a wrapper.
		ResponseEntity<String> response = rest.postForEntity("/api/configuration/pkcs11", new HttpEntity<>("{", headers), String.class);
		assertEquals(500, response.getStatusCodeValue());
		assertTrue(MAPPER.readTree(response.getBody()).get("text").asText().contains("end-of-input"));
	}

	/**
	 * Sets the remote address that MockMvc's request reports, so the local-only filter sees the
	 * chosen client.
	 */
	private static RequestPostProcessor from(String address) {
		return r -> {
			r.setRemoteAddr(address);
			return r;
		};
	}

	@Test
	void onlyThisMachineIsServed() throws Exception {
		// A request from another machine gets an empty body instead of the provider list.
		mockMvc.perform(get("/api/configuration/provider").with(from("192.0.2.10"))).andExpect(content().string(""));
		// The STOMP handshake is refused before it starts, where it would answer a request that
		// asks for no upgrade with an error.
		mockMvc.perform(get("/ws").with(from("192.0.2.10"))).andExpect(content().string(""));
		mockMvc.perform(get("/api/configuration/provider").with(from("127.0.0.1")))
				.andExpect(content().string(org.hamcrest.Matchers.containsString("PKCS12")));
		// The loopback's IPv6 address, where the machine has one, is this machine's too.
		Assumptions.assumeTrue(Collections.list(NetworkInterface.getByName("lo").getInetAddresses()).contains(InetAddress.getByName("::1")));
		mockMvc.perform(get("/api/configuration/provider").with(from("0:0:0:0:0:0:0:1")))
				.andExpect(content().string(org.hamcrest.Matchers.containsString("PKCS12")));
	}

	@Test
	void pagesFromOtherSitesAreRefused() throws Exception {
		// A page from another origin is answered 403, both on REST and on the STOMP handshake
		// path.
		mockMvc.perform(get("/api/configuration/certificate").header("Origin", "http://site.example")).andExpect(status().isForbidden());
		mockMvc.perform(get("/ws").header("Origin", "http://site.example")).andExpect(status().isForbidden());
	}

	@Test
	void stompAnswersCertificatesAndSignatures() throws Exception {
		WebSocketContainer container = ContainerProvider.getWebSocketContainer();
		// 1 << 22 is 4,194,304 bytes. Both limits are raised so a Base64 PDF and its signature fit
		// in one message.
		container.setDefaultMaxTextMessageBufferSize(1 << 22);
		WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient(container));
		client.setMessageConverter(new MappingJackson2MessageConverter());
		client.setInboundMessageSizeLimit(1 << 22);
		StompSession session = client.connect("ws://127.0.0.1:" + port + "/ws", new StompSessionHandlerAdapter() {
		}).get(10, TimeUnit.SECONDS);
		// Holds every answer from the three topics. Three are expected, so a capacity of 4 leaves
		// room.
		BlockingQueue<JsonNode> answers = new ArrayBlockingQueue<>(4);
		for (String topic : List.of("/topic/configuration/certificate", "/topic/signatures/cades", "/topic/signatures/pades")) {
			session.subscribe(topic, new StompFrameHandler() {
				@Override
				public Type getPayloadType(StompHeaders headers) {
					return JsonNode.class;
				}

				@Override
				public void handleFrame(StompHeaders headers, Object payload) {
					answers.add((JsonNode) payload);
				}
			});
		}
		// Gives the subscriptions time to reach the server before the first send, so no answer is
		// published to nobody.
		Thread.sleep(500);

		// The "valid" filter goes in the message body. The answer is the bare certificate list,
		// without an envelope.
		session.send("/configuration/certificate", Map.of("valid", true));
		JsonNode certificates = answers.poll(10, TimeUnit.SECONDS);
		String id = certificates.get(0).get("id").asText();

		byte[] text = "conteudo".getBytes();
		// These bytes are the CA file's path text, not its contents. Only their SHA-256 hex is
		// sent, and the signature must still verify against them.
		byte[] file = pki.caPem.toPath().toAbsolutePath().toString().getBytes();
		String hash = Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(file));
		session.send("/signature/cades", Map.of("certificate", id, "policy", "2.16.76.1.7.1.1.2.3", "mode", "FULL", "items",
				List.of(Map.of("contentName", "a.txt", "contentData", Base64.getEncoder().encodeToString(text)),
						Map.of("contentName", "b.txt", "contentHash", hash))));
		JsonNode cades = answers.poll(10, TimeUnit.SECONDS);
		// The CAdES answer carries the signer's certificate in Base64 DER. The signature name is
		// the item's name with ".p7s" appended.
		assertEquals(Base64.getEncoder().encodeToString(pki.leaf.getEncoded()), cades.get("certificateData").asText());
		assertEquals("a.txt.p7s", cades.at("/items/0/signatureName").asText());
		assertTrue(cades.at("/items/1/status").asBoolean());
		TestPki.verifyCades(Base64.getDecoder().decode(cades.at("/items/0/signatureData").asText()), text);
		TestPki.verifyCades(Base64.getDecoder().decode(cades.at("/items/1/signatureData").asText()), file);

		String pdf = Base64.getEncoder().encodeToString(TestPki.pdf(2));
		// Places the stamp on page 2 at left 100 and top 100, sized 256 by 64, with an image path
		// the server resolves.
		Map<String, Object> visible = Map.of("page", 2, "left", 100, "top", 100, "width", 256, "height", 64, "image", "img/icpblack-h128.png");
		session.send("/signature/pades", Map.of("certificate", id, "policy", "2.16.76.1.7.1.11.1.1", "mode", "FULL", "visibleSignature", visible,
				"items", List.of(Map.of("contentName", "doc.pdf", "contentData", pdf))));
		// The PAdES answer gets a longer wait than the others. Unlike the desktop output, it keeps
		// the PDF's name as sent.
		JsonNode pades = answers.poll(20, TimeUnit.SECONDS);
		assertEquals("application/pdf", pades.at("/items/0/signatureType").asText());
		assertEquals("doc.pdf", pades.at("/items/0/signatureName").asText());
		byte[] signed = Base64.getDecoder().decode(pades.at("/items/0/signatureData").asText());
		TestPki.verifyPades(signed);
		try (PDDocument document = PDDocument.load(signed)) {
			PDRectangle rect = document.getPage(1).getAnnotations().get(0).getRectangle();
			// The coordinates here pass straight through: left 100 gives lower-left x 100, and top
			// 100 gives upper-right y at A4 height minus 100, within half a unit.
			assertEquals(100, rect.getLowerLeftX(), 0.5);
			assertEquals(PDRectangle.A4.getHeight() - 100, rect.getUpperRightY(), 0.5);
			assertEquals(256, rect.getWidth(), 0.5);
		}
	}

}
