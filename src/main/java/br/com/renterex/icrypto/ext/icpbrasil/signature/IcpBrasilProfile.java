/*
 * Singleton CadesEpes profile that differs only by answering false to isSigningTime.
 */
package br.com.renterex.icrypto.ext.icpbrasil.signature;

import br.com.renterex.icrypto.core.signature.cms.profile.CadesEpes;

/**
 * The signed attributes the ICP-Brasil policies mandate (DOC-ICP-15.03): content type, message
 * digest, signing-certificate-v2 and the policy identifier, with the commitment type when one is
 * given, and no signing time, which PAdES forbids inside the CMS.
 */
public class IcpBrasilProfile extends CadesEpes {

	/**
	 * Created eagerly with the class; the private constructor keeps it the only instance.
	 */
	private static final IcpBrasilProfile INSTANCE = new IcpBrasilProfile();

	private IcpBrasilProfile() {
	}

	@Override
	protected boolean isSigningTime() {
		return false;
	}

	public static IcpBrasilProfile getInstance() {
		return INSTANCE;
	}

}
