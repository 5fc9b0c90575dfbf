/*
 * Holds one SLF4J logger under a fixed name; the class is abstract with a private constructor, so
 * it is never instantiated and callers reach the logger only through getLogger.
 */
package br.com.renterex.icrypto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single SLF4J logger shared by the whole program.
 */
public abstract class ICryptoLog {

	private static final Logger LOGGER = LoggerFactory.getLogger("br.com.renterex.icrypto");

	private ICryptoLog() {
	}

	public static Logger getLogger() {
		return LOGGER;
	}

}
