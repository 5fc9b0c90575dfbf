/*
 * Abstract serializable base that subclasses extend. It holds only the node's name and its FSType,
 * and both are null until set.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;

/**
 * Serializable base of the file-system tree nodes: a name and the kind of node.
 */
public abstract class FSRepresentation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private String name;

	private FSType type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FSType getType() {
		return type;
	}

	public void setType(FSType type) {
		this.type = type;
	}
}
