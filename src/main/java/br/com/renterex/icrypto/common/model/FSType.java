/*
 * Node kinds used to tag the representations of the file-system model.
 */
package br.com.renterex.icrypto.common.model;

public enum FSType {

	COMPUTER,
	DISK,
	DIRECTORY,
	FILE;

}
