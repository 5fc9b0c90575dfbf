/*
 * A legal person's certificate, built from an already parsed CertificadoIcp.
 */
package br.com.renterex.icrypto.ext.icpbrasil.certificate;

/**
 * Certificate of a legal person, identified by its CNPJ field.
 */
public class CertificadoPj extends CertificadoIcp {

	CertificadoPj(CertificadoIcp source) {
		super(source);
	}

	public String getCnpj() {
		// Returns the field text as stored, with no trimming or formatting.
		return getOtherName(OID_PJ_CNPJ);
	}

	@Override
	public TipoPessoa getTipoPessoa() {
		return TipoPessoa.PESSOA_JURIDICA;
	}

}
