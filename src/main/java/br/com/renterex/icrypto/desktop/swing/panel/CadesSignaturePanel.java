/*
 * CAdES single-file signing panel: the base form's one item is sent to CadesSignatureService in a
 * full-mode request under a fixed policy with the chosen certificate, and the output defaults to
 * the input name plus the P7S extension.
 */
package br.com.renterex.icrypto.desktop.swing.panel;

import br.com.renterex.icrypto.common.Constants;
import br.com.renterex.icrypto.common.model.CertificateRepresentation;
import br.com.renterex.icrypto.common.model.ItemRepresentation;
import br.com.renterex.icrypto.common.model.SignatureRepresentation;
import br.com.renterex.icrypto.common.service.CadesSignatureService;
import br.com.renterex.icrypto.desktop.swing.utils.FileFilters;
import br.com.renterex.icrypto.desktop.swing.utils.SwingUtils;

import java.io.File;
import java.util.Collections;

import javax.swing.filechooser.FileFilter;

public class CadesSignaturePanel extends AbstractSignaturePanel {

	private static final long serialVersionUID = Constants.VERSION;

	private static final CadesSignaturePanel INSTANCE = new CadesSignaturePanel();

	public CadesSignaturePanel() {
		// false keeps the visible-signature button out of this form.
		super(SwingUtils.CADES_SIGNATURE_PANEL_NAME, false);
	}

	@Override
	protected void doSign(CertificateRepresentation certificate, ItemRepresentation item) {
		CadesSignatureService signatureService = CadesSignatureService.getInstance();
		SignatureRepresentation signatureRepresentation = new SignatureRepresentation();
		signatureRepresentation.setCertificate(certificate.getId());
		signatureRepresentation.setMode(SignatureRepresentation.MODE_FULL);
		// signature policy OID
		signatureRepresentation.setPolicy("2.16.76.1.7.1.1.2.3");
		// The single item is wrapped in a one-element list because the request takes a list; the
		// base class then reads the result back from the same item.
		signatureRepresentation.setItems(Collections.singletonList(item));
		signatureService.sign(signatureRepresentation);
	}

	@Override
	protected void toMultiSign() {
		SwingUtils.toCadesMultiSignaturePanel();
	}

	@Override
	protected File getSignedFile(File file) {
		// Keeps the full name, extension included, and appends the separator and P7S extension in
		// the same directory.
		return new File(file.getParentFile(), file.getName() + Constants.EXTENSION_SEPARATOR + Constants.P7S_EXTENSION);
	}

	@Override
	protected FileFilter getSignatureFilter() {
		return FileFilters.P7S_FILTER;
	}

	public static CadesSignaturePanel getInstance() {
		return INSTANCE;
	}
}
