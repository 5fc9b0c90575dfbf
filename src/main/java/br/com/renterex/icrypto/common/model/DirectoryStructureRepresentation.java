/*
 * Shared base for the computer, disk and directory nodes, adding a list of child nodes to the
 * common representation.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.util.List;

public abstract class DirectoryStructureRepresentation extends FSRepresentation {
	
	private static final long serialVersionUID = Constants.VERSION;
	
	/**
	 * Held exactly as passed to setChilds and null until then, so callers must handle a node whose
	 * children were never set.
	 */
	private List<FSRepresentation> childs;

	public List<FSRepresentation> getChilds() {
		return childs;
	}

	public void setChilds(List<FSRepresentation> childs) {
		this.childs = childs;
	}

}
