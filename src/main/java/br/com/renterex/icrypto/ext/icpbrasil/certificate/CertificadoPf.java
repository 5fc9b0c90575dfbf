/*
 * A natural person's certificate, built from an already parsed CertificadoIcp, that adds the CPF.
 */
package br.com.renterex.icrypto.ext.icpbrasil.certificate;

/**
 * Certificate of a natural person: the CPF is characters 9 to 19 of the holder's data field.
 */
public class CertificadoPf extends CertificadoIcp {

	CertificadoPf(CertificadoIcp source) {
		super(source);
	}

	public String getCpf() {
		// Skips eight leading characters and returns the next eleven.
		return getOtherName(OID_PF_DADOS_TITULAR).substring(8, 19);
	}

	@Override
	public TipoPessoa getTipoPessoa() {
		return TipoPessoa.PESSOA_FISICA;
	}

}
