/*
 * Reads the subject alternative name extension of an X.509 certificate once. It keeps the
 * rfc822Name as the e-mail and every otherName as text keyed by its OID. getInstance then picks a
 * subclass from which OIDs are present. The subclasses take over the parsed state through the
 * protected copy constructor, so nothing is parsed twice. Any parse failure comes out as
 * ICryptoException.
 */
package br.com.renterex.icrypto.ext.icpbrasil.certificate;

import br.com.renterex.icrypto.ICryptoException;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;

/**
 * An ICP-Brasil certificate read through its subject alternative names: the otherName fields
 * (DOC-ICP-04) and the rfc822Name.
 */
public class CertificadoIcp {

	/**
	 * These are the OIDs of the otherName fields for the natural person's holder data and the
	 * legal person's CNPJ; which one is present decides the subclass.
	 */
	protected static final String OID_PF_DADOS_TITULAR = "2.16.76.1.3.1";
	protected static final String OID_PJ_CNPJ = "2.16.76.1.3.3";

	/**
	 * The map is keyed by the OID string and holds values decoded by toText; a later otherName
	 * with the same OID replaces an earlier one.
	 */
	private final Map<String, String> otherNames;
	private String email;

	protected CertificadoIcp(CertificadoIcp source) {
		// The map reference is shared, not copied, and only the private constructor ever puts into
		// it.
		this.otherNames = source.otherNames;
		this.email = source.email;
	}

	private CertificadoIcp(X509Certificate certificate) {
		this.otherNames = new HashMap<>();
		try {
			GeneralNames names = GeneralNames.fromExtensions(new JcaX509CertificateHolder(certificate).getExtensions(),
					Extension.subjectAlternativeName);
			// Without the extension the map stays empty and email stays null, so getInstance
			// returns a plain certificate.
			if (names != null) {
				for (GeneralName name : names.getNames()) {
					if (name.getTagNo() == GeneralName.rfc822Name) {
						// When several rfc822Names are present, the last one read is kept.
						email = ((ASN1String) name.getName()).getString();
					} else if (name.getTagNo() == GeneralName.otherName) {
						ASN1Sequence otherName = ASN1Sequence.getInstance(name.getName());
						// An otherName is SEQUENCE { type-id OID, [0] EXPLICIT value }, so element
						// 1 is the tagged value, and it is unwrapped to its inner primitive.
						ASN1Primitive value = ASN1TaggedObject.getInstance(otherName.getObjectAt(1)).getBaseObject().toASN1Primitive();
						otherNames.put(otherName.getObjectAt(0).toString(), toText(value));
					}
				}
			}
		} catch (Exception e) {
			// Every failure becomes ICryptoException, including the ClassCastException from toText
			// for a value that is neither an octet string nor a string type.
			throw new ICryptoException(e.getMessage(), e);
		}
	}

	private static String toText(ASN1Encodable value) {
		if (value instanceof ASN1OctetString) {
			// ISO-8859-1 maps each byte to exactly one character, so any octets decode and the
			// length is kept, which the fixed offsets in CertificadoPf rely on.
			return new String(((ASN1OctetString) value).getOctets(), StandardCharsets.ISO_8859_1);
		}
		return ((ASN1String) value).getString();
	}

	/**
	 * A CertificadoPf when the CPF field is present, a CertificadoPj when the CNPJ field is, else a
	 * plain certificate of unknown person type.
	 */
	public static CertificadoIcp getInstance(X509Certificate certificate) {
		CertificadoIcp certificado = new CertificadoIcp(certificate);
		// The CPF field is checked first, so a certificate carrying both fields is treated as a
		// natural person.
		if (certificado.getOtherName(OID_PF_DADOS_TITULAR) != null) {
			return new CertificadoPf(certificado);
		} else if (certificado.getOtherName(OID_PJ_CNPJ) != null) {
			return new CertificadoPj(certificado);
		}
		return certificado;
	}

	protected String getOtherName(String oid) {
		return otherNames.get(oid);
	}

	public String getEmail() {
		return email;
	}

	public TipoPessoa getTipoPessoa() {
		return TipoPessoa.DESCONHECIDO;
	}

}
