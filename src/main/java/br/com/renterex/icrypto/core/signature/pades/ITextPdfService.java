/*
 * Signs a PDF in two passes over a PdfStamper. First, preClose writes the incremental update with
 * a hole for the signature and exposes the bytes around it. CadesService then signs those bytes,
 * and close fills the hole. The caller's parameters object is rewritten in between, so after sign
 * returns its data holds the byte ranges, not the PDF. Any failure other than ICryptoException is
 * wrapped in one that keeps the message.
 */
package br.com.renterex.icrypto.core.signature.pades;

import br.com.renterex.icrypto.ICryptoException;
import br.com.renterex.icrypto.core.signature.cms.CadesService;

import com.google.common.io.ByteSource;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;

import java.io.ByteArrayOutputStream;
import java.security.cert.Certificate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * PAdES through OpenPDF (the MPL/LGPL line of iText): an incremental update whose signature, of
 * sub-filter ETSI.CAdES.detached, holds the detached CMS that CadesService makes over the byte
 * ranges.
 */
public class ITextPdfService implements PadesService {

	private static final ITextPdfService INSTANCE = new ITextPdfService();

	private static final PdfName ETSI_CADES_DETACHED = new PdfName("ETSI.CAdES.detached");

	/**
	 * Room reserved for the CMS, in bytes.
	 */
	private static final int SIGNATURE_SIZE = 16384;

	private ITextPdfService() {
	}

	@Override
	public PadesSignature sign(PadesSignatureParameters parameters) {
		try {
			PdfReader reader = new PdfReader(parameters.getData().read());
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// The true flag appends the signature as an incremental update, so the bytes of the
			// original PDF, and of any earlier signature, stay unchanged.
			PdfStamper stamper = PdfStamper.createSignature(reader, output, '\0', null, true);
			PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
			Calendar now = Calendar.getInstance();
			appearance.setSignDate(now);
			appearance.setCrypto(null, parameters.getIdentity().getChain().toArray(new Certificate[0]), null, null);
			VisibleSignatureParameters visible = parameters.getVisibleSignature();
			if (visible != null) {
				Rectangle box = reader.getCropBox(visible.getPage());
				float left = box.getLeft() + visible.getLeft();
				// PDF y grows upward from the bottom, so the top offset is subtracted from the
				// crop box top, and the rectangle is then built downward by the height.
				float top = box.getTop() - visible.getTop();
				// Acrobat 6 layers: no "not verified" mark over the stamp.
				appearance.setAcro6Layers(true);
				appearance.setVisibleSignature(new Rectangle(left, top - visible.getHeight(), left + visible.getWidth(), top),
						visible.getPage(), null);
				if (visible.getImage() != null) {
					appearance.setImage(Image.getInstance(visible.getImage().read()));
					appearance.setImageScale(visible.getZoom());
				}
				if (visible.getTemplate() != null) {
					appearance.setLayer2Text(visible.getTemplate());
				}
			}
			PdfSignature dictionary = new PdfSignature(PdfName.ADOBE_PPKLITE, ETSI_CADES_DETACHED);
			dictionary.setDate(new PdfDate(now));
			appearance.setCryptoDictionary(dictionary);
			Map<PdfName, Integer> exclusions = new HashMap<>();
			// The contents are written as a hex string, two characters per byte plus the two angle
			// brackets, so 16384 bytes reserve 16384 * 2 + 2 = 32770 characters.
			exclusions.put(PdfName.CONTENTS, SIGNATURE_SIZE * 2 + 2);
			appearance.preClose(exclusions);

			// The range stream is the whole updated file minus the reserved hole, which is exactly
			// what the detached CMS must cover.
			parameters.setData(ByteSource.wrap(appearance.getRangeStream().readAllBytes()));
			parameters.setDataDigested(false);
			parameters.setDetached(true);
			byte[] cms = CadesService.getInstance().sign(parameters).getData().read();
			// The hole's size is fixed once preClose has run, so a larger CMS has nowhere to go.
			if (cms.length > SIGNATURE_SIZE) {
				throw new ICryptoException("Signature larger than the " + SIGNATURE_SIZE + " bytes reserved");
			}
			// The CMS is zero-padded to the full size so that the hex string fills exactly the
			// reserved room.
			byte[] contents = new byte[SIGNATURE_SIZE];
			System.arraycopy(cms, 0, contents, 0, cms.length);
			PdfDictionary update = new PdfDictionary();
			update.put(PdfName.CONTENTS, new PdfString(contents).setHexWriting(true));
			appearance.close(update);
			return new PadesSignature(ByteSource.wrap(output.toByteArray()));
		} catch (ICryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new ICryptoException(e.getMessage(), e);
		}
	}

	public static ITextPdfService getInstance() {
		return INSTANCE;
	}

}
