package br.com.renterex.icrypto.common;

public abstract class Constants {

	/**
	 * Also used as serialVersionUID by the model and Swing classes, so changing it makes previously
	 * serialized representations incompatible.
	 */
	public static final long VERSION = 100;
	public static final String VERSION_FORMATED = "1.0.0";
	
	public static final String EXTENSION_SEPARATOR = ".";
	
	public static final String P7S_EXTENSION = "p7s";
	public static final String P7S_MIME_TYPE = "application/pkcs7-signature";
	
	public static final String PDF_EXTENSION = "pdf";
	public static final String PDF_MIME_TYPE = "application/pdf";
	
	public static final String SIG_EXTENSION = "sig";
	public static final String SIG_MIME_TYPE = "application/octet-stream";

	public static final String WINDOWS_OS_NAME = "Windows";

	private Constants() {
		
	}

}
