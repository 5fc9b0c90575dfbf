/*
 * Bean describing a PKCS#11 key store: a name, a library string, a password, and an ok flag that
 * is false until set. Nothing here loads the library or checks the password; it only carries the
 * values.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;

public class Pkcs11Representation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private String name;

	private String library;

	private String password;

	private boolean ok;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}
}
