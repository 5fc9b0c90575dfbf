/*
 * Bean describing a PKCS#12 key store: a file string, its password, and an ok flag that stays
 * false until set. Nothing here opens the file or checks the password.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;

public class Pkcs12Representation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private String file;

	private String password;

	private boolean ok;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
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
