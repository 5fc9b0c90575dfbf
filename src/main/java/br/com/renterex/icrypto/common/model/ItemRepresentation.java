/*
 * Carries one item through signing. The content's name, type, text data and hash go in; the
 * signature's name, type, text data and a status come back. Raw content and signature bytes are
 * held separately as ByteSource fields.
 */
package br.com.renterex.icrypto.common.model;

import br.com.renterex.icrypto.common.Constants;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.io.ByteSource;

import java.io.Serializable;

/**
 * One content to sign and its result. The streamed data and signature never go into JSON.
 */
public class ItemRepresentation implements Serializable {

	private static final long serialVersionUID = Constants.VERSION;

	private String id;

	private String contentName;

	private String contentType;

	private String contentData;

	private String contentHash;

	/**
	 * Jackson skips this field in both directions, so it is null in an item read from JSON until
	 * code sets it.
	 */
	@JsonIgnore
	private ByteSource data;

	private String signatureName;

	private String signatureType;

	private String signatureData;

	/**
	 * Skipped by Jackson like data, so it is filled in code and never read from or written to
	 * JSON.
	 */
	@JsonIgnore
	private ByteSource signature;

	/**
	 * Boxed, so null is a third state besides true and false; it stays null until set.
	 */
	private Boolean status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentData() {
		return contentData;
	}

	public void setContentData(String contentData) {
		this.contentData = contentData;
	}

	public String getContentHash() {
		return contentHash;
	}

	public void setContentHash(String contentHash) {
		this.contentHash = contentHash;
	}

	public ByteSource getData() {
		return data;
	}

	public void setData(ByteSource data) {
		this.data = data;
	}

	public String getSignatureName() {
		return signatureName;
	}

	public void setSignatureName(String signatureName) {
		this.signatureName = signatureName;
	}

	public String getSignatureType() {
		return signatureType;
	}

	public void setSignatureType(String signatureType) {
		this.signatureType = signatureType;
	}

	public String getSignatureData() {
		return signatureData;
	}

	public void setSignatureData(String signatureData) {
		this.signatureData = signatureData;
	}

	public ByteSource getSignature() {
		return signature;
	}

	public void setSignature(ByteSource signature) {
		this.signature = signature;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}
}
