/*
 * Signature formats the program distinguishes: plain, CMS and PDF.
 */
package br.com.renterex.icrypto.common.model;

public enum SignatureType {

    PLAIN,
    CMS,
    PDF

}
