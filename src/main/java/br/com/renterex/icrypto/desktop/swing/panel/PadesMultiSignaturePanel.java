/*
 * Supplies the PDF-specific parts of the inherited multi-file signing screen: how a batch is
 * signed, where each signed copy is written, which file filters apply, and how to switch to the
 * single-file screen. doSign puts the chosen certificate's id and all items into one request and
 * passes it to the PAdES signing service.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.CertificateRepresentation;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.model.SignatureRepresentation;
import br.com.renterex.icrypto.common.service.PadesSignatureService;
import br.com.renterex.icrypto.desktop.swing.utils.FileFilters;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import com.google.common.io.Files;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class PadesMultiSignaturePanel extends AbstractMultiSignaturePanel {

	private static final long serialVersionUID = Constants.VERSION;

	private static final PadesMultiSignaturePanel INSTANCE = new PadesMultiSignaturePanel();

	public PadesMultiSignaturePanel() {
		super(SwingUtils.PADES_MULTI_SIGNATURE_PANEL_NAME);
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	@Override
	protected void doSign(CertificateRepresentation certificate, List<ItemRepresentation> items) {
		PadesSignatureService signatureService = PadesSignatureService.getInstance();

		SignatureRepresentation signatureRepresentation = new SignatureRepresentation();
		signatureRepresentation.setCertificate(certificate.getId());
		// Every batch uses full mode and the same fixed policy identifier as the single-file PDF
		// screen. No visible signature is ever set here.
		signatureRepresentation.setMode(SignatureRepresentation.MODE_FULL);
		signatureRepresentation.setPolicy("2.16.76.1.7.1.11.1.1");
		signatureRepresentation.setItems(items);

		signatureService.sign(signatureRepresentation);
	}

	@Override
	protected void toSingleSign() {
		SwingUtils.toPadesSignaturePanel();
	}

	@Override
	protected File getSignedFile(File file) {
		// Example: /docs/report.pdf becomes /docs/report-signed.pdf in the same folder.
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

	public static PadesMultiSignaturePanel getInstance() {
		return INSTANCE;
	}
	
}
