/*
 * Wraps every answer in one shape. ok sets type OK and the content; error sets type ERROR and the
 * text. In each case the other field is left null.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import java.io.Serializable;

/**
 * Envelope of every REST answer: OK with its content, or ERROR with a text.
 */
public class MessageRepresentation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private MessageType type;

	private String text;

	/**
	 * Any object the JSON writer can handle; null in error messages.
	 */
	private Object content;

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	/**
	 * The content may itself be null, so success is told by the type alone.
	 */
	public static MessageRepresentation ok(Object content) {
		MessageRepresentation message = new MessageRepresentation();
		message.setType(MessageType.OK);
		message.setContent(content);
		return message;
	}

	public static MessageRepresentation error(String text) {
		MessageRepresentation message = new MessageRepresentation();
		message.setType(MessageType.ERROR);
		message.setText(text);
		return message;
	}

}
