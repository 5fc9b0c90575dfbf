/*
 * A disk node of the file-system model, tagged DISK. It carries a letter field alongside the
 * inherited name and children.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

public class DiskRepresentation extends DirectoryStructureRepresentation {
	
	private static final long serialVersionUID = Constants.VERSION;
	
	private String letter;
	
	public DiskRepresentation() {
		setType(FSType.DISK);
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

}
