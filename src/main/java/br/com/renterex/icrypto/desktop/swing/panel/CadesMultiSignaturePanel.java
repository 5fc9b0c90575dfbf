/*
 * CAdES variant of the multi-file signing panel: every selected item goes to CadesSignatureService
 * in one full-mode request under a fixed policy with the chosen certificate, and each output
 * defaults to the input name plus the P7S extension.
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
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class CadesMultiSignaturePanel extends AbstractMultiSignaturePanel {

	private static final long serialVersionUID = Constants.VERSION;

	/**
	 * Eagerly built instance returned by getInstance; the public constructor still allows other
	 * instances.
	 */
	private static final CadesMultiSignaturePanel INSTANCE = new CadesMultiSignaturePanel();

	public CadesMultiSignaturePanel() {
		super(SwingUtils.CADES_MULTI_SIGNATURE_PANEL_NAME);
	}

	@Override
	protected void doSign(CertificateRepresentation certificate, List<ItemRepresentation> items) {
		CadesSignatureService signatureService = CadesSignatureService.getInstance();
		SignatureRepresentation signatureRepresentation = new SignatureRepresentation();
		signatureRepresentation.setCertificate(certificate.getId());
		signatureRepresentation.setMode(SignatureRepresentation.MODE_FULL);
		// signature policy OID
		signatureRepresentation.setPolicy("2.16.76.1.7.1.1.2.3");
		// All items share one request, so they are signed with the same certificate, mode and
		// policy.
		signatureRepresentation.setItems(items);
		signatureService.sign(signatureRepresentation);
	}

	@Override
	protected void toSingleSign() {
		SwingUtils.toCadesSignaturePanel();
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

	public static CadesMultiSignaturePanel getInstance() {
		return INSTANCE;
	}
}
