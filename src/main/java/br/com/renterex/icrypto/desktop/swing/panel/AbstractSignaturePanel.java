/*
 * Base Swing form for signing one file. The user picks a certificate, an input file and an output
 * path, then presses Sign; subclasses supply the actual signing, the default output name and the
 * navigation to multi-signing. Through the FlowListener calls, onShow reloads the certificate list
 * and onHide resets selections and controls. onActionSign validates the input, locks the form via
 * onSigning, wraps the file in an ItemRepresentation, lets doSign fill in its signature and writes
 * those bytes to the output file. It ends in onSignatureComplete or onSignatureError, which decide
 * which controls become usable again.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.CertificateRepresentation;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.service.CertificateService;
import br.com.renterex.icrypto.common.service.ProviderService;
import br.com.renterex.icrypto.desktop.swing.FlowListener;
import br.com.renterex.icrypto.desktop.swing.input.JFilePicker;
import br.com.renterex.icrypto.desktop.swing.utils.FileUtils;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import jiconfont.icons.font_awesome.FontAwesome;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractSignaturePanel extends JPanel implements FlowListener {

	private static final long serialVersionUID = Constants.VERSION;

	/**
	 * Filled by onShow; with no entries it is disabled and getSelectedItem returns null, which
	 * onActionSign still passes to doSign.
	 */
	protected JComboBox<CertificateRepresentation> cbCertificate;
	protected JFilePicker txFile;
	protected JFilePicker txSignature;

	/**
	 * Input file and output path; onFileSelect sets both, onSignatureSelect only the output,
	 * onHide clears both.
	 */
	protected File file;
	protected File signature;

	protected JLabel lbMsg;
	protected JButton btSign;
	protected JButton btCancel;
	/**
	 * Null unless the constructor got enableVisibleSignature, so every later use checks for null.
	 */
	protected JButton btVisibleSignature;

	public AbstractSignaturePanel(String name, boolean enableVisibleSignature) {
		setName(name);
		// Column 0 holds the right-aligned labels and column 1 grows with the fields; rows hold
		// certificate, file, signature, buttons, the multi-sign link and the message, in that
		// order.
		setLayout(new MigLayout("", "[][grow]", "[][][][grow][grow]"));

		// Certificate Panel
		JLabel lblCertificado = new JLabel("Certificado:");
		SwingUtils.setFontBold(lblCertificado);
		add(lblCertificado, "cell 0 0,alignx trailing");

		cbCertificate = new JComboBox<>();
		add(cbCertificate, "cell 1 0,growx");

		// File Panel
		JLabel lblFile = new JLabel("Arquivo:");
		SwingUtils.setFontBold(lblFile);
		add(lblFile, "cell 0 1,alignx trailing");

		txFile = new JFilePicker();
		add(txFile, "cell 1 1,growx");
		// The chooser result goes to onFileSelect, which also proposes a signature path, so
		// picking the input again replaces any output chosen earlier.
		txFile.getFileSearchButton()
				.addActionListener(l -> FileUtils.showSingleFileChooser(this, getFileFilter(), f -> onFileSelect(f)));

		// Signature
		JLabel lblSignature = new JLabel("Assinatura:");
		SwingUtils.setFontBold(lblSignature);
		add(lblSignature, "cell 0 2,alignx trailing");

		txSignature = new JFilePicker();
		add(txSignature, "cell 1 2,growx");
		txSignature.getFileSearchButton().addActionListener(
				l -> FileUtils.showSingleFileChooser(this, getSignatureFilter(), f -> onSignatureSelect(f)));

		JPanel btPanel = new JPanel();
		add(btPanel, "cell 0 3 2 1,grow");

		btCancel = new JButton("Cancelar", SwingUtils.getDefaultIcon(FontAwesome.ARROW_LEFT));
		btCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Provider state is cleared before leaving, the same cleanup onActionCancel does.
				ProviderService.getInstance().clear();
				SwingUtils.toHomePanel();
			}
		});
		btPanel.add(btCancel);

		btSign = new JButton("Assinar", SwingUtils.getDefaultIcon(FontAwesome.PENCIL));
		btSign.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onActionSign();
			}
		});
		btPanel.add(btSign);

		if (enableVisibleSignature) {
			btVisibleSignature = new JButton("Assinatura Vísivel", SwingUtils.getDefaultIcon(FontAwesome.EYE));
			btVisibleSignature.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					onActionVisibleSignature();
				}
			});
			btPanel.add(btVisibleSignature);
		}

		JPanel btPanel2 = new JPanel();
		add(btPanel2, "cell 0 4 2 1,grow");

		JLabel lbLink = new JLabel("Assinatura múltipla?");
		lbLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lbLink.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				toMultiSign();
			}
		});
		btPanel2.add(lbLink);

		// message
		JPanel msgPanel = new JPanel();
		add(msgPanel, "cell 0 5 2 1,grow");
		lbMsg = new JLabel();
		msgPanel.add(lbMsg);
	}

	@Override
	public void onShow() {
		// Restores the label that onSignatureComplete changes to "Voltar".
		btCancel.setText("Cancelar");
		// Emptied first so each showing lists certificates afresh instead of appending duplicates.
		cbCertificate.removeAllItems();
		CertificateService certificateService = CertificateService.getInstance();
		List<CertificateRepresentation> certificateList = certificateService.list(null, null, null, Boolean.TRUE);
		if (!certificateList.isEmpty()) {
			cbCertificate.setEnabled(true);
			certificateList.forEach(c -> cbCertificate.addItem(c));
			cbCertificate.setSelectedIndex(0);
		} else {
			cbCertificate.setEnabled(false);
		}
	}

	@Override
	public void onHide() {
		// Clears selections and re-enables or re-shows every control that onSigning and
		// onSignatureComplete locked or hid, so the next visit starts from an empty form.
		file = null;
		txFile.setEnabled(true);
		txFile.getFileTextField().setText(null);

		signature = null;
		txSignature.setEnabled(true);
		txSignature.getFileTextField().setText(null);

		lbMsg.setForeground(Color.BLACK);
		lbMsg.setText(null);
		lbMsg.setIcon(null);

		btSign.setEnabled(true);
		btSign.setVisible(true);

		if (btVisibleSignature != null) {
			btVisibleSignature.setEnabled(true);
			btVisibleSignature.setVisible(true);
		}
	}

	/**
	 * The default null filter is passed as is to the chooser; subclasses override to limit the
	 * offered files.
	 */
	protected FileFilter getFileFilter() {
		return null;
	}

	protected FileFilter getSignatureFilter() {
		return null;
	}

	public void onFileSelect(File file) {
		if (file != null) {
			this.file = file;
			txFile.getFileTextField().setText(file.getAbsolutePath());

			// The output path is derived by the subclass, so each input selection gets a default
			// signature file.
			signature = getSignedFile(file);
			txSignature.getFileTextField().setText(signature.getAbsolutePath());
		} else {
			txFile.getFileTextField().setText(null);
			this.file = null;

			txSignature.getFileTextField().setText(null);
			signature = null;
		}
	}

	public void onSignatureSelect(File file) {
		if (file != null) {
			txSignature.getFileTextField().setText(file.getAbsolutePath());
			signature = file;
		} else {
			txSignature.getFileTextField().setText(null);
			signature = null;
		}
	}

	public void onActionVisibleSignature() {
		doShowModalVisibleSignature();
	}

	/**
	 * Empty hook; subclasses that enable visible signatures supply the dialog.
	 */
	protected void doShowModalVisibleSignature() {
	}

	protected void doShowModalVisibleSignatureConfiguration() {
	}

	public void onActionSign() {
		// Checks run before onSigning, so a rejected attempt leaves all controls enabled and only
		// shows a message.
		if (file == null) {
			lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.EXCLAMATION_TRIANGLE, 12));
			lbMsg.setText("Nenhum arquivo selecionado");
			return;
		}

		if (!file.exists() || !file.isFile()) {
			lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.EXCLAMATION_TRIANGLE, 12));
			lbMsg.setText("Arquivo não encontrado");
			return;
		}

		onSigning();
		CertificateRepresentation certificate = (CertificateRepresentation) cbCertificate.getSelectedItem();
		try {
			ItemRepresentation item = new ItemRepresentation();
			item.setId(file.getAbsolutePath());
			// Guava's byte source reads the file only when opened, so the content is read during
			// doSign, not here.
			item.setData(Files.asByteSource(file));
			item.setContentName(file.getName());
			item.setContentType(FileUtils.getContentType(file));

			// doSign must leave the result on the item; a missing result becomes an exception so
			// it reaches onSignatureError like any other failure.
			doSign(certificate, item);

			ByteSource output = item.getSignature();
			if (output == null) {
				throw new IllegalStateException("Erro ao assinar o conteúdo");
			}
			// Covers an output cleared through onSignatureSelect(null) by falling back to the
			// derived path.
			if (signature == null) {
				signature = getSignedFile(file);
			}
			// The byte sink is opened without append, so an existing file at that path is
			// overwritten.
			output.copyTo(Files.asByteSink(signature));

			onSignatureComplete();
		} catch (Exception e) {
			// Any exception from building the item, signing or writing ends here instead of
			// propagating to the Swing event handler.
			onSignatureError(e);
		}
	}

	public void onActionCancel() {
		// Same provider cleanup as the Cancel button, without navigating away.
		ProviderService.getInstance().clear();
	}

	protected void onActionOpenFile(File file) {
		try {
			// Only existing regular files are handed to the desktop's default application; errors
			// are logged and not shown to the user.
			if (file.exists() && file.isFile()) {
				Desktop.getDesktop().open(file);
			}
		} catch (Exception e) {
			ICryptoLog.getLogger().error(e.getMessage(), e);
		}
	}

	protected void onSigning() {
		lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.CLOCK_O, 12));
		lbMsg.setText("Assinando...");
		// Locks inputs and buttons so the selection cannot change while signing;
		// onSignatureComplete or onSignatureError releases them.
		txFile.setEnabled(false);
		txSignature.setEnabled(false);
		btSign.setEnabled(false);
		btCancel.setEnabled(false);
		if (btVisibleSignature != null) {
			btVisibleSignature.setEnabled(false);
		}
	}

	/**
	 * Must store the produced signature on item, where onActionSign reads it with getSignature.
	 */
	protected abstract void doSign(CertificateRepresentation certificate, ItemRepresentation item);

	/**
	 * Derives the default output path for an input; called on selection and again before writing
	 * if no output is set.
	 */
	protected abstract File getSignedFile(File file);

	protected abstract void toMultiSign();

	protected void onSignatureComplete() {
		txFile.setEnabled(false);
		txSignature.setEnabled(false);
		// Signing cannot be repeated from this state; the relabelled Cancel is the only way out,
		// and onHide plus onShow restore the form.
		btSign.setVisible(false);
		btCancel.setText("Voltar");
		btCancel.setEnabled(true);
		if (btVisibleSignature != null) {
			btVisibleSignature.setVisible(false);
		}
		lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.CHECK, 12));
		lbMsg.setIcon(SwingUtils.getDefaultIcon(FontAwesome.CHECK));
		lbMsg.setText("Documento assinado corretamente");
	}

	protected void onSignatureError(Exception e) {
		ICryptoLog.getLogger().error(e.getMessage(), e);
		lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.EXCLAMATION_TRIANGLE, 12));
		// A null message prints as "Erro: null" through string concatenation; everything below is
		// re-enabled so the user can retry with the same selection.
		lbMsg.setText("Erro: " + e.getMessage());
		txFile.setEnabled(true);
		txSignature.setEnabled(true);
		btSign.setEnabled(true);
		btCancel.setEnabled(true);
		if (btVisibleSignature != null) {
			btVisibleSignature.setEnabled(true);
		}
	}
}
