/*
 * Signs the whole content of a ByteSource, read into memory at once, with a private key through a
 * named algorithm and a named JCA provider.
 */
package br.com.renterex.icrypto.core.signature.jca;

import com.google.common.io.ByteSource;

import java.security.PrivateKey;
import java.security.Signature;

/**
 * Raw JCA signatures, with no CMS around them.
 */
public class JcaService {

	public byte[] sign(PrivateKey privateKey, String algorithm, ByteSource data, String provider) throws Exception {
		Signature signature = Signature.getInstance(algorithm, provider);
		signature.initSign(privateKey);
		signature.update(data.read());
		return signature.sign();
	}

}
