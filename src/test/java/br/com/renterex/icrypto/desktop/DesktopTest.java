/*
 * Starts the whole desktop program through Main under a real display and drives its Swing cards
 * the way a user would: clicking, typing, choosing files and dragging. It then checks what the
 * configuration singletons store and which signed files appear on disk. Every configuration is
 * reset before the window opens. The ordered tests build on one another: the PKCS#12 file saved in
 * the third test is the certificate the signing tests use, and the stamp width saved there is the
 * width checked in the PAdES test. The helpers post events and read components on the event
 * thread, then poll until the window reacts.
 */
package br.com.renterex.icrypto.desktop;

import static br.com.renterex.icrypto.SwingDriver.await;
import static br.com.renterex.icrypto.SwingDriver.choose;
import static br.com.renterex.icrypto.SwingDriver.click;
import static br.com.renterex.icrypto.SwingDriver.find;
import static br.com.renterex.icrypto.SwingDriver.findAll;
import static br.com.renterex.icrypto.SwingDriver.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.renterex.icrypto.TestPki;
import br.com.renterex.icrypto.common.config.PadesVisibleSignatureConfiguration;
import br.com.renterex.icrypto.common.config.Pkcs11Configuration;
import br.com.renterex.icrypto.common.config.Pkcs12Configuration;
import br.com.renterex.icrypto.common.config.ThemeConfiguration;
import br.com.renterex.icrypto.desktop.swing.input.JFilePicker;
import br.com.renterex.icrypto.desktop.swing.panel.CadesMultiSignaturePanel;
import br.com.renterex.icrypto.desktop.swing.panel.CadesSignaturePanel;
import br.com.renterex.icrypto.desktop.swing.panel.HomePanel;
import br.com.renterex.icrypto.desktop.swing.panel.LoadingPanel;
import br.com.renterex.icrypto.desktop.swing.panel.PadesMultiSignaturePanel;
import br.com.renterex.icrypto.desktop.swing.panel.PadesSignaturePanel;
import br.com.renterex.icrypto.desktop.swing.panel.PadesVisibleSignatureConfigurationPanel;
import br.com.renterex.icrypto.desktop.swing.panel.Pkcs11ConfigurationPanel;
import br.com.renterex.icrypto.desktop.swing.panel.Pkcs12ConfigurationPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.pushingpixels.substance.api.skin.SubstanceBusinessBlueSteelLookAndFeel;

/**
 * The desktop window as Main opens it, driven under Xvfb.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DesktopTest {

	/**
	 * Made absolute so that paths compare equal to those that the file chooser and the
	 * configuration store.
	 */
	private static final File DIR = new File("target/desktop").getAbsoluteFile();
	private static TestPki pki;
	private static Window frame;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets Spring Boot bind any free port, so the test does not clash with another
		// server.
		System.setProperty("server.port", "0");
		pki = new TestPki(DIR);
		// Every stored source, theme and template is cleared. The window then opens with no
		// certificate source, and later steps can detect each save.
		Pkcs11Configuration.getInstance().setName(null);
		Pkcs11Configuration.getInstance().setLibrary(null);
		Pkcs12Configuration.getInstance().setFile(null);
		ThemeConfiguration.getInstance().setTheme(null);
		PadesVisibleSignatureConfiguration.getInstance().setTemplate(null);
		// Main returns after starting. The lookup then blocks until the main frame with this title
		// appears.
		Main.main(new String[0]);
		frame = br.com.renterex.icrypto.SwingDriver.waitWindow("ICrypto Desktop");
	}

	/**
	 * Writes the given bytes under DIR and returns the file, for the file chooser to pick.
	 */
	private static File file(String name, byte[] content) throws Exception {
		File file = new File(DIR, name);
		Files.write(file.toPath(), content);
		return file;
	}

	/**
	 * Labels used as links react to a mouse click rather than an action. The helper posts
	 * MOUSE_CLICKED on the event thread, as a real click would.
	 */
	private static void clickLabel(Container panel, String text) throws Exception {
		JLabel label = find(panel, JLabel.class, l -> text.equals(l.getText()));
		onEdt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
	}

	/**
	 * The wait ends on any result label, not only the one expected, so a wrong outcome fails at
	 * once on the assertion rather than timing out.
	 */
	private static void awaitMessage(Container panel, String message) throws Exception {
		await(() -> find(panel, JLabel.class, l -> l.getText() != null && l.getText().startsWith("Documento") || message.equals(l.getText())) != null);
		assertEquals(message, find(panel, JLabel.class, l -> message.equals(l.getText())).getText());
	}

	@Test
	@Order(1)
	void theHomeCardShowsOnceTheServerIsUp() throws Exception {
		await(() -> HomePanel.getInstance().isShowing());
		assertTrue(ICryptoSpringManager.getInstance().isRunning());
		assertTrue(ICryptoSpringManager.getInstance().getPort() > 0);
		// The loading card and the home card sit in the same container, as two cards of one
		// layout.
		assertEquals(HomePanel.getInstance().getParent(), LoadingPanel.getInstance().getParent());
	}

	@Test
	@Order(2)
	void theThemeButtonSwitchesAndKeepsTheSkin() throws Exception {
		// The chosen skin is both applied to the UI manager and stored in the theme configuration
		// by class name.
		click(HomePanel.getInstance(), "Tema Claro");
		await(() -> UIManager.getLookAndFeel() instanceof SubstanceBusinessBlueSteelLookAndFeel);
		assertEquals(SubstanceBusinessBlueSteelLookAndFeel.class.getName(), ThemeConfiguration.getInstance().getTheme());
	}

	@Test
	@Order(3)
	void configurationPanelsSaveTheirFields() throws Exception {
		click(HomePanel.getInstance(), "Assinatura CAdES");
		await(CadesSignaturePanel.getInstance()::isShowing);
		// With no source configured, the certificate combo box starts disabled.
		assertTrue(onEdt(() -> !find(CadesSignaturePanel.getInstance(), JComboBox.class).isEnabled()));
		click(CadesSignaturePanel.getInstance(), "Cancelar");

		click(HomePanel.getInstance(), "Configuração PKCS12");
		JPanel pkcs12 = Pkcs12ConfigurationPanel.getInstance();
		await(pkcs12::isShowing);
		onEdt(() -> {
			// The path field is the first text field that is not a password field; the password
			// field is a JTextField subclass too.
			find(pkcs12, JTextField.class, f -> !(f instanceof JPasswordField)).setText(pki.pkcs12.getPath());
			find(pkcs12, JPasswordField.class).setText(TestPki.PASSWORD);
			return null;
		});
		click(pkcs12, "Salvar");
		// The save is seen only when the configuration holds the new path, so the check polls
		// until it does.
		await(() -> pki.pkcs12.getPath().equals(Pkcs12Configuration.getInstance().getFile()));
		click(pkcs12, "Voltar");
		// The saved file is opened at once: its certificate is offered without the card reopening.
		click(HomePanel.getInstance(), "Assinatura CAdES");
		await(CadesSignaturePanel.getInstance()::isShowing);
		// Without leaving the program, the CAdES card now offers exactly the one certificate from
		// the saved file.
		assertTrue(onEdt(() -> find(CadesSignaturePanel.getInstance(), JComboBox.class).getItemCount() == 1));
		click(CadesSignaturePanel.getInstance(), "Cancelar");
		click(HomePanel.getInstance(), "Configuração PKCS12");
		// On reopening, the PKCS#12 card shows the stored path in its first field.
		await(() -> pki.pkcs12.getPath().equals(find(pkcs12, JTextField.class).getText()));

		click(pkcs12, "Voltar");
		click(HomePanel.getInstance(), "Configuração PKCS11");
		JPanel pkcs11 = Pkcs11ConfigurationPanel.getInstance();
		await(pkcs11::isShowing);
		onEdt(() -> {
			List<JTextField> fields = findAll(pkcs11, JTextField.class, f -> !(f instanceof JPasswordField));
			fields.get(0).setText("token");
			// The second field is the library. A path to a missing library is still saved, as the
			// check below shows.
			fields.get(1).setText("/usr/lib/none.so");
			find(pkcs11, JPasswordField.class).setText("1234");
			return null;
		});
		click(pkcs11, "Salvar");
		await(() -> "/usr/lib/none.so".equals(Pkcs11Configuration.getInstance().getLibrary()));
		assertEquals("token", Pkcs11Configuration.getInstance().getName());
		assertEquals("1234", Pkcs11Configuration.getInstance().getPassword());
		// Clearing the name keeps a "token" PKCS#11 source out of the certificate lists in later
		// tests.
		Pkcs11Configuration.getInstance().setName(null);

		click(pkcs11, "Voltar");
		click(HomePanel.getInstance(), "Configuração PAdES");
		JPanel pades = PadesVisibleSignatureConfigurationPanel.getInstance();
		await(pades::isShowing);
		onEdt(() -> {
			List<JTextField> fields = findAll(pades, JTextField.class, f -> true);
			fields.get(0).setText("abc");
			fields.get(1).setText("50");
			find(pades, JTextArea.class).setText("Assinado digitalmente");
			return null;
		});
		click(pades, "Salvar");
		// With a non-number in the first field, pressing Salvar stores no template. A fixed pause
		// stands in for waiting here, because there is no change to poll for.
		Thread.sleep(500);
		assertEquals(null, PadesVisibleSignatureConfiguration.getInstance().getTemplate());
		onEdt(() -> {
			// find returns the first text field, which holds the width. The second field keeps 50.
			find(pades, JTextField.class).setText("200");
			return null;
		});
		click(pades, "Salvar");
		await(() -> PadesVisibleSignatureConfiguration.getInstance().test());
		// This stored width of 200 is the stamp width that the PAdES test later finds on the
		// signed page.
		assertEquals(200, PadesVisibleSignatureConfiguration.getInstance().getWidth());
		click(pades, "Voltar");
	}

	@Test
	@Order(4)
	void cadesSignsOneFileThenSeveral() throws Exception {
		click(HomePanel.getInstance(), "Assinatura CAdES");
		JPanel panel = CadesSignaturePanel.getInstance();
		await(panel::isShowing);
		click(panel, "Assinar");
		// With no file chosen, signing stops with this message. By this point the combo box is
		// enabled and holds the PKCS#12 certificate.
		awaitMessage(panel, "Nenhum arquivo selecionado");
		assertTrue(onEdt(() -> find(panel, JComboBox.class).isEnabled() && find(panel, JComboBox.class).getItemCount() == 1));

		File file = file("contrato.txt", "contrato".getBytes());
		JFilePicker picker = find(panel, JFilePicker.class);
		click(picker.getFileSearchButton());
		choose(file);
		click(panel, "Assinar");
		awaitMessage(panel, "Documento assinado corretamente");
		// The signature is written next to the input, with ".p7s" appended to the file's name.
		byte[] p7s = Files.readAllBytes(new File(DIR, "contrato.txt.p7s").toPath());
		assertEquals("2.16.76.1.7.1.1.2.3", TestPki.policyOf(TestPki.verifyCades(p7s, "contrato".getBytes())));

		click(panel, "Voltar");
		click(HomePanel.getInstance(), "Assinatura CAdES");
		// The label switches the CAdES card to its multi-file card, and "Assinatura simples?"
		// switches back.
		clickLabel(panel, "Assinatura múltipla?");
		JPanel multi = CadesMultiSignaturePanel.getInstance();
		await(multi::isShowing);
		File[] files = { file("a.txt", "a".getBytes()), file("b.txt", "b".getBytes()), file("c.txt", "c".getBytes()) };
		click(multi, "Adicionar");
		choose(files);
		click(multi, "Assinar");
		awaitMessage(multi, "Documentos assinados corretamente");
		for (File signed : files) {
			// Each input gets its own ".p7s", checked against that file's bytes.
			TestPki.verifyCades(Files.readAllBytes(new File(DIR, signed.getName() + ".p7s").toPath()), Files.readAllBytes(signed.toPath()));
		}
		clickLabel(multi, "Assinatura simples?");
		await(panel::isShowing);
		click(panel, "Cancelar");
	}

	@Test
	@Order(5)
	void padesPutsTheDraggedStampOnTheChosenPage() throws Exception {
		click(HomePanel.getInstance(), "Assinatura PAdES");
		JPanel panel = PadesSignaturePanel.getInstance();
		await(panel::isShowing);
		File pdf = file("termo.pdf", TestPki.pdf(2));
		JFilePicker picker = find(panel, JFilePicker.class);
		click(picker.getFileSearchButton());
		// Folders stay listed under the PDF filter, so the user can browse into them.
		JFileChooser chooser = find(br.com.renterex.icrypto.SwingDriver.waitWindow("arquivo"), JFileChooser.class);
		// The PDF filter still accepts a folder, so the user can browse into it.
		assertTrue(onEdt(() -> chooser.accept(DIR)));
		choose(pdf);
		click(panel, "Assinatura Vísivel");

		Window visible = br.com.renterex.icrypto.SwingDriver.waitWindow("Assinatura Vísivel");
		onEdt(() -> {
			// A zero press time clicks at once. The button is picked by its tooltip, because it is
			// an icon.
			find(visible, javax.swing.JButton.class, b -> "Ir para a próxima página".equals(b.getToolTipText())).doClick(0);
			return null;
		});
		// The page field reads "2" once the preview has moved to the second page.
		await(() -> "2".equals(find(visible, JTextField.class).getText()));
		// The draggable stamp is the only label that shows the move cursor.
		JLabel stamp = find(visible, JLabel.class, l -> l.getCursor().getType() == Cursor.MOVE_CURSOR);
		Point start = onEdt(() -> stamp.getLocation());
		Rectangle bounds = onEdt(() -> {
			// The drag and the read of the new bounds run in one event-thread task, so no repaint
			// can run between them.
			drag(stamp, 40, 30);
			return stamp.getBounds();
		});
		// The stamp must end exactly 40 right and 30 down from where it started.
		assertEquals(new Point(start.x + 40, start.y + 30), bounds.getLocation());
		click(visible, "Confirmar");
		await(() -> !visible.isShowing());

		click(panel, "Assinar");
		awaitMessage(panel, "Documento assinado corretamente");
		// A PAdES output keeps the PDF's name with "-signed" added before the extension.
		byte[] signed = Files.readAllBytes(new File(DIR, "termo-signed.pdf").toPath());
		assertEquals("2.16.76.1.7.1.11.1.1", TestPki.policyOf(TestPki.verifyPades(signed)));
		try (PDDocument document = PDDocument.load(signed)) {
			// Page index 1 is the second page, the one chosen in the preview. Its first annotation
			// carries the visible signature.
			PDRectangle rect = document.getPage(1).getAnnotations().get(0).getRectangle();
			// The on-screen x and y are taken through the same linear mapping into page units. PDF
			// y grows upward, so the top edge is measured down from the A4 height. The tolerance
			// is 1 unit.
			assertEquals(bounds.x * 2 - 5, rect.getLowerLeftX(), 1);
			assertEquals(PDRectangle.A4.getHeight() - (bounds.y * 2 - 10), rect.getUpperRightY(), 1);
			// Width 200 is the value saved on the PAdES configuration card earlier in the run.
			assertEquals(200, rect.getWidth(), 1);
		}

		clickLabel(panel, "Assinatura múltipla?");
		JPanel multi = PadesMultiSignaturePanel.getInstance();
		await(multi::isShowing);
		click(multi, "Assinar");
		// The multi-file card also refuses to sign an empty list.
		awaitMessage(multi, "Nenhum arquivo selecionado");
		File[] pdfs = { file("um.pdf", TestPki.pdf(1)), file("dois.pdf", TestPki.pdf(2)) };
		click(multi, "Adicionar");
		choose(pdfs);
		click(multi, "Assinar");
		awaitMessage(multi, "Documentos assinados corretamente");
		TestPki.verifyPades(Files.readAllBytes(new File(DIR, "um-signed.pdf").toPath()));
		TestPki.verifyPades(Files.readAllBytes(new File(DIR, "dois-signed.pdf").toPath()));
	}

	/**
	 * Grabs the component at (5, 5) and drags it in two steps, each event relative to where the
	 * component then stands, as the pointer's events are.
	 */
	private static void drag(Component component, int dx, int dy) {
		// Each dragged event is given relative to where the component stands at that moment. For a
		// drag of 40: at step 1 the component has not moved, so x = 5 + 20 = 25. If the component
		// has followed to start.x + 20, step 2 gives x = start.x + 5 + 40 - (start.x + 20) = 25.
		// The press and release both stay at (5, 5).
		Point start = component.getLocation();
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		for (int step = 1; step <= 2; step++) {
			int x = start.x + 5 + dx * step / 2 - component.getX();
			int y = start.y + 5 + dy * step / 2 - component.getY();
			component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_DRAGGED, 0, 0, x, y, 1, false));
		}
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
	}

}
