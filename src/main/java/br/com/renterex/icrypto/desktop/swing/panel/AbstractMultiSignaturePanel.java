/*
 * Lets the user pick a certificate and several files, signs them all in one call, and writes each
 * result to that file's signature path. onShow refills the certificate combo, and the buttons add
 * files and choose output paths for each file. onActionSign checks the files, builds one item per
 * file, calls doSign and writes the results by index. The files list model is the shared state,
 * and its order ties each item given to doSign back to the file whose signature path receives the
 * output.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.CertificateRepresentation;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.service.CertificateService;
import br.com.renterex.icrypto.common.service.ProviderService;
import br.com.renterex.icrypto.desktop.swing.FlowListener;
import br.com.renterex.icrypto.desktop.swing.renderer.FileListCellRenderer;
import br.com.renterex.icrypto.desktop.swing.util.FileItem;
import br.com.renterex.icrypto.desktop.swing.utils.FileUtils;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

import jiconfont.icons.font_awesome.FontAwesome;

import net.miginfocom.swing.MigLayout;

/**
 * Base panel for signing several files in one request. Subclasses supply doSign, getSignedFile
 * and toSingleSign. onHide empties the list so the next onShow starts clean.
 */
public abstract class AbstractMultiSignaturePanel extends JPanel implements FlowListener {

	private static final long serialVersionUID = Constants.VERSION;

	protected JComboBox<CertificateRepresentation> cbCertificate;
	protected DefaultListModel<FileItem> files;
	protected JList<FileItem> lsFiles;

	protected JLabel lbMsg;
	protected JButton btAdd;
	protected JButton btSignature;
	protected JButton btSign;
	protected JButton btCancel;

	public AbstractMultiSignaturePanel(String name) {
		setName(name);
		setLayout(new MigLayout("", "[][grow]", "[][grow][][][]"));

		// Certificate Panel
		JLabel lblCertificado = new JLabel("Certificado:");
		SwingUtils.setFontBold(lblCertificado);
		add(lblCertificado, "cell 0 0,alignx trailing");

		cbCertificate = new JComboBox<>();
		add(cbCertificate, "cell 1 0,growx");

		// Files Panel: each file with its signature file below it
		JLabel lblFiles = new JLabel("Arquivos:");
		SwingUtils.setFontBold(lblFiles);
		add(lblFiles, "cell 0 1,alignx trailing,aligny top");

		files = new DefaultListModel<>();
		lsFiles = new JList<>(files);
		lsFiles.setCellRenderer(new FileListCellRenderer(new DefaultListCellRenderer()));
		add(new JScrollPane(lsFiles), "cell 1 1,grow");

		JPanel btPanel = new JPanel();
		add(btPanel, "cell 0 2 2 1,grow");

		btCancel = new JButton("Cancelar", SwingUtils.getDefaultIcon(FontAwesome.ARROW_LEFT));
		btCancel.addActionListener(l -> {
			ProviderService.getInstance().clear();
			SwingUtils.toHomePanel();
		});
		btPanel.add(btCancel);

		btAdd = new JButton("Adicionar", SwingUtils.getDefaultIcon(FontAwesome.PLUS));
		// getFileFilter is called each time the button is pressed, so a subclass override applies
		// to every opening of the chooser.
		btAdd.addActionListener(l -> FileUtils.showMultipleFileChooser(this, getFileFilter(), f -> onFilesSelect(f)));
		btPanel.add(btAdd);

		// Changes where the selected file's signature is written.
		btSignature = new JButton("Assinatura", SwingUtils.getDefaultIcon(FontAwesome.FLOPPY_O));
		btSignature.addActionListener(l -> {
			// With no item selected there is no signature path to change, so the chooser is not
			// opened.
			if (lsFiles.getSelectedValue() != null) {
				FileUtils.showSaveFileChooser(this, getSignatureFilter(), f -> onSignatureSelect(f));
			}
		});
		btPanel.add(btSignature);

		btSign = new JButton("Assinar", SwingUtils.getDefaultIcon(FontAwesome.PENCIL));
		btSign.addActionListener(l -> onActionSign());
		btPanel.add(btSign);

		JPanel btPanel2 = new JPanel();
		add(btPanel2, "cell 0 3 2 1,grow");

		JLabel lbLink = new JLabel("Assinatura simples?");
		lbLink.setCursor(new Cursor(Cursor.HAND_CURSOR));
		lbLink.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				toSingleSign();
			}
		});
		btPanel2.add(lbLink);

		// message
		JPanel msgPanel = new JPanel();
		add(msgPanel, "cell 0 4 2 1,grow");
		lbMsg = new JLabel();
		msgPanel.add(lbMsg);
	}

	@Override
	public void onShow() {
		// The text is reset here because onSignatureComplete renames Cancel to Voltar.
		btCancel.setText("Cancelar");
		cbCertificate.removeAllItems();
		// Only valid certificates are requested; the other filters are left null.
		List<CertificateRepresentation> certificateList = CertificateService.getInstance().list(null, null, null, Boolean.TRUE);
		// With an empty list the combo is disabled, and a later sign then passes a null
		// certificate to doSign.
		cbCertificate.setEnabled(!certificateList.isEmpty());
		certificateList.forEach(c -> cbCertificate.addItem(c));
	}

	@Override
	public void onHide() {
		files.clear();
		setInputsEnabled(true);

		lbMsg.setForeground(Color.BLACK);
		lbMsg.setText(null);
		lbMsg.setIcon(null);

		// onSignatureComplete may have hidden the Sign button, so both its enabled state and its
		// visibility are restored for the next use.
		btSign.setEnabled(true);
		btSign.setVisible(true);
	}

	/**
	 * A null filter lets the chooser accept any file. Subclasses override to restrict it.
	 */
	protected FileFilter getFileFilter() {
		return null;
	}

	protected FileFilter getSignatureFilter() {
		return null;
	}

	/**
	 * Files already in the list are not added again. Null, from a cancelled chooser, adds nothing.
	 */
	public void onFilesSelect(List<File> selected) {
		if (selected != null) {
			for (File file : selected) {
				// The signature path starts as whatever getSignedFile gives for the file, and
				// btSignature can change it later for each item.
				FileItem item = new FileItem(file, getSignedFile(file));
				if (!files.contains(item)) {
					files.addElement(item);
				}
			}
		}
	}

	public void onSignatureSelect(File file) {
		FileItem item = lsFiles.getSelectedValue();
		if (file != null && item != null) {
			item.setSignature(file);
			// A repaint is needed because the renderer shows the signature file under each entry,
			// and the model fires no change when an item is edited in place.
			lsFiles.repaint();
		}
	}

	/**
	 * One request signs every file; each signature is then written to its item's signature file.
	 */
	public void onActionSign() {
		if (files.isEmpty()) {
			lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.EXCLAMATION_TRIANGLE, 12));
			lbMsg.setText("Nenhum arquivo selecionado");
			return;
		}

		// Every file is checked before anything is signed, so one missing file stops the whole
		// batch with nothing written.
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i).getFile();
			if (!file.exists() || !file.isFile()) {
				lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.EXCLAMATION_TRIANGLE, 12));
				lbMsg.setText("Arquivo não encontrado: " + file.getName());
				return;
			}
		}

		onSigning();
		CertificateRepresentation certificate = (CertificateRepresentation) cbCertificate.getSelectedItem();
		try {
			List<ItemRepresentation> items = new ArrayList<>();
			for (int i = 0; i < files.size(); i++) {
				File file = files.get(i).getFile();
				ItemRepresentation item = new ItemRepresentation();
				// The id is the absolute path, and the data is a lazy ByteSource, so each file is
				// read only when doSign reads it.
				item.setId(file.getAbsolutePath());
				item.setData(Files.asByteSource(file));
				item.setContentName(file.getName());
				item.setContentType(FileUtils.getContentType(file));
				items.add(item);
			}

			// doSign must set a signature on each item in place. The items list keeps the order of
			// files, which the loop below relies on.
			doSign(certificate, items);

			// Item i maps to files entry i. A null signature stops the loop with an error, and the
			// signatures already written for earlier files stay on disk.
			for (int i = 0; i < items.size(); i++) {
				ByteSource output = items.get(i).getSignature();
				if (output == null) {
					throw new IllegalStateException("Erro ao assinar o conteúdo");
				}
				// Files.asByteSink with no modes overwrites the target, and creates it when it is
				// absent.
				output.copyTo(Files.asByteSink(files.get(i).getSignature()));
			}

			onSignatureComplete();
		} catch (Exception e) {
			onSignatureError(e);
		}
	}

	/**
	 * Disables everything that could change the batch while it is being signed;
	 * onSignatureComplete or onSignatureError re-enables what is needed.
	 */
	protected void onSigning() {
		lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.CLOCK_O, 12));
		lbMsg.setText("Assinando...");
		setInputsEnabled(false);
		btSign.setEnabled(false);
		btCancel.setEnabled(false);
	}

	/**
	 * Must fill in the signature of every item; onActionSign reports a missing one as an error.
	 */
	protected abstract void doSign(CertificateRepresentation certificate, List<ItemRepresentation> items);

	/**
	 * Gives the default signature path for a file as it is added to the list.
	 */
	protected abstract File getSignedFile(File file);

	protected abstract void toSingleSign();

	/**
	 * The Sign button is hidden and Cancel becomes "Voltar", so the same files cannot be signed
	 * twice.
	 */
	protected void onSignatureComplete() {
		btSign.setVisible(false);
		btCancel.setText("Voltar");
		btCancel.setEnabled(true);
		lbMsg.setIcon(SwingUtils.getDefaultIcon(FontAwesome.CHECK));
		lbMsg.setText("Documentos assinados corretamente");
	}

	/**
	 * Inputs are re-enabled so the user can correct the choice and try again.
	 */
	protected void onSignatureError(Exception e) {
		ICryptoLog.getLogger().error(e.getMessage(), e);
		lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.EXCLAMATION_TRIANGLE, 12));
		lbMsg.setText("Erro: " + e.getMessage());
		setInputsEnabled(true);
		btSign.setEnabled(true);
		btCancel.setEnabled(true);
	}

	/**
	 * The certificate combo is left out here, so only onShow sets its enabled state.
	 */
	private void setInputsEnabled(boolean enabled) {
		lsFiles.setEnabled(enabled);
		btAdd.setEnabled(enabled);
		btSignature.setEnabled(enabled);
	}
}
