/*
 * A directory node of the file-system model, tagged DIRECTORY by its constructor.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

public class DirectoryRepresentation extends DirectoryStructureRepresentation {

	private static final long serialVersionUID = Constants.VERSION;

	public DirectoryRepresentation() {
		setType(FSType.DIRECTORY);
	}

}
