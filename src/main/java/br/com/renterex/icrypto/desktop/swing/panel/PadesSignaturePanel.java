/*
 * Adapts the inherited single-file signing screen to PDF by adding an optional visible-signature
 * step and building a one-item PAdES request. doShowModalVisibleSignature checks that a file is
 * chosen and exists, then opens the placement window, whose callback stores the chosen placement.
 * doSign attaches that placement when one is present. onHide clears it, so leaving the screen
 * discards any placement.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.CertificateRepresentation;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.model.SignatureRepresentation;
import br.com.renterex.icrypto.common.model.VisibleSignatureRepresentation;
import br.com.renterex.icrypto.common.service.PadesSignatureService;
import br.com.renterex.icrypto.desktop.swing.utils.FileFilters;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import com.google.common.io.Files;

import java.io.File;
import java.util.Collections;

import javax.swing.filechooser.FileFilter;

import jiconfont.icons.font_awesome.FontAwesome;

public class PadesSignaturePanel extends AbstractSignaturePanel {

	private static final long serialVersionUID = Constants.VERSION;

	private static final PadesSignaturePanel INSTANCE = new PadesSignaturePanel();

	/**
	 * Placement chosen in the visible-signature window. Null means the document is signed with no
	 * visible signature.
	 */
	private VisibleSignatureRepresentation visibleSignatureRepresentation;

	public PadesSignaturePanel() {
		super(SwingUtils.PADES_SIGNATURE_PANEL_NAME, true);
	}

	@Override
	public void onHide() {
		super.onHide();
		visibleSignatureRepresentation = null;
	}

	@Override
	protected void doShowModalVisibleSignature() {

		// A missing or non-existent file stops here with a warning in the status label, and the
		// window is not opened.
		if (file == null) {
			lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.EXCLAMATION_TRIANGLE, 12));
			lbMsg.setText("Nenhum arquivo selecionado");
			return;
		}

		if (!(file.exists() && file.isFile())) {
			lbMsg.setIcon(SwingUtils.getIcon(FontAwesome.EXCLAMATION_TRIANGLE, 12));
			lbMsg.setText("Arquivo não encontrado");
			return;
		}

		// A null result from cancelling or closing the window is ignored, so a placement confirmed
		// earlier is kept, not cleared.
		PadesVisibleSignatureFrame frame = new PadesVisibleSignatureFrame(file, p -> {
			if (p != null) {
				visibleSignatureRepresentation = p;
			}
		});
		frame.setVisible(true);
		frame.requestFocus();
	}

	@Override
	protected void doSign(CertificateRepresentation certificate, ItemRepresentation item) {
		PadesSignatureService signatureService = PadesSignatureService.getInstance();

		SignatureRepresentation signatureRepresentation = new SignatureRepresentation();
		signatureRepresentation.setCertificate(certificate.getId());
		signatureRepresentation.setMode(SignatureRepresentation.MODE_FULL);
		signatureRepresentation.setPolicy("2.16.76.1.7.1.11.1.1");
		signatureRepresentation.setItems(Collections.singletonList(item));

		// This is set only when the user confirmed a placement since the screen was last hidden.
		if (visibleSignatureRepresentation != null) {
			signatureRepresentation.setVisibleSignature(visibleSignatureRepresentation);
		}

		signatureService.sign(signatureRepresentation);
	}

	@Override
	protected void toMultiSign() {
		SwingUtils.toPadesMultiSignaturePanel();
	}

	@Override
	protected File getSignedFile(File file) {
		// Same naming as the multi-file screen: report.pdf becomes report-signed.pdf next to the
		// original.
		String fileName = Files.getNameWithoutExtension(file.getName()) + "-signed.pdf";

		return new File(file.getParentFile(), fileName);
	}

	@Override
	protected FileFilter getFileFilter() {
		return FileFilters.PDF_FILTER;
	}

	@Override
	protected FileFilter getSignatureFilter() {
		return FileFilters.PDF_FILTER;
	}

	public static PadesSignaturePanel getInstance() {
		return INSTANCE;
	}

}
