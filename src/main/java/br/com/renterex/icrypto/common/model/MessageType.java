/*
 * Two-valued status, OK or ERROR, attached to a reported message.
 */
package br.com.renterex.icrypto.common.model;

public enum MessageType {

	OK,
	ERROR;

}
