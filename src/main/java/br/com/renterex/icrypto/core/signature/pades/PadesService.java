/*
 * One operation turns PAdES parameters into a signed PDF; ITextPdfService implements it.
 */
package br.com.renterex.icrypto.core.signature.pades;

/**
 * Signs PDF documents as PAdES.
 */
public interface PadesService {

	PadesSignature sign(PadesSignatureParameters parameters);

}
