/*
 * The single root node of the file-system model, typed COMPUTER and named after the local host.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.util.Map;

public class ComputerRepresentation extends DirectoryStructureRepresentation {

	private static final long serialVersionUID = Constants.VERSION;
	
	/**
	 * Built when the class loads, so the host name is read once from the environment and never
	 * refreshed.
	 */
	private static final ComputerRepresentation INSTANCE = new ComputerRepresentation();

	private ComputerRepresentation() {
		setName(getHostName());
		setType(FSType.COMPUTER);
	}
	
	public static ComputerRepresentation getInstance() {
		return INSTANCE;
	}
	
	/**
	 * COMPUTERNAME is checked before HOSTNAME. If neither is present, the literal "COMPUTER" is
	 * used, so the name is never null.
	 */
	private String getHostName() {
		Map<String, String> env = System.getenv();
		String hostName = null;
		if (env.containsKey("COMPUTERNAME")) {
			hostName = env.get("COMPUTERNAME");
		} else if (env.containsKey("HOSTNAME")) {
			hostName = env.get("HOSTNAME");
		}
		if (hostName == null) {
			hostName = "COMPUTER";
		}
		return hostName;
	}

}
