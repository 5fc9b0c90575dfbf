/*
 * Person types a certificate resolves to; DESCONHECIDO is the answer when neither person field is
 * found.
 */
package br.com.renterex.icrypto.ext.icpbrasil.certificate;

/**
 * Whom an ICP-Brasil certificate was issued to.
 */
public enum TipoPessoa {

	PESSOA_FISICA,
	PESSOA_JURIDICA,
	DESCONHECIDO;

}
