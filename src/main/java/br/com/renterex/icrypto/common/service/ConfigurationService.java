/*
 * Connects representation objects to three configuration singletons: PKCS#11, PKCS#12 and PAdES
 * visible signature. Getters build a new representation from the current values. Setters copy
 * fields back one by one without validation. The PKCS#11 and PKCS#12 ok flags come from running
 * each configuration's test at read time.
 */
package br.com.renterex.icrypto.common.service;

import br.com.renterex.icrypto.common.config.PadesVisibleSignatureConfiguration;
import br.com.renterex.icrypto.common.config.Pkcs11Configuration;
import br.com.renterex.icrypto.common.config.Pkcs12Configuration;
import br.com.renterex.icrypto.common.model.PadesVisibleSignatureConfigurationRepresentation;
import br.com.renterex.icrypto.common.model.Pkcs11Representation;
import br.com.renterex.icrypto.common.model.Pkcs12Representation;

public class ConfigurationService {

    /**
     * Eagerly built singleton with a private constructor.
     */
    private static final ConfigurationService INSTANCE = new ConfigurationService();

    private ConfigurationService() {
        super();
    }

    public boolean testPkcs11() {
        return Pkcs11Configuration.getInstance().test();
    }

    public Pkcs11Representation getPkcs11() {
        Pkcs11Representation representation = new Pkcs11Representation();
        // Each read of the PKCS#11 settings runs the configuration test again, so ok reflects the
        // moment of the call.
        representation.setOk(Pkcs11Configuration.getInstance().test());
        representation.setName(Pkcs11Configuration.getInstance().getName());
        representation.setLibrary(Pkcs11Configuration.getInstance().getLibrary());
        // The stored password is copied into the representation as it is.
        representation.setPassword(Pkcs11Configuration.getInstance().getPassword());
        return representation;
    }

    public void setPkcs11(Pkcs11Representation representation) {
        // Each field is written separately, and a null value in the representation is passed
        // straight to the configuration.
        Pkcs11Configuration.getInstance().setName(representation.getName());
        Pkcs11Configuration.getInstance().setLibrary(representation.getLibrary());
        Pkcs11Configuration.getInstance().setPassword(representation.getPassword());
    }

    public boolean testPkcs12() {
        return Pkcs12Configuration.getInstance().test();
    }

    public Pkcs12Representation getPkcs12() {
        Pkcs12Representation representation = new Pkcs12Representation();
        representation.setFile(Pkcs12Configuration.getInstance().getFile());
        // Like the PKCS#11 read, ok is recomputed by running the test on every call.
        representation.setOk(Pkcs12Configuration.getInstance().test());
        representation.setPassword(Pkcs12Configuration.getInstance().getPassword());
        return representation;
    }

    public void setPkcs12(Pkcs12Representation representation) {
        // Only file and password are written; the ok flag is ignored on input.
        Pkcs12Configuration.getInstance().setFile(representation.getFile());
        Pkcs12Configuration.getInstance().setPassword(representation.getPassword());
    }

    public PadesVisibleSignatureConfigurationRepresentation getPadesVisibleSignature() {
        PadesVisibleSignatureConfigurationRepresentation representation = new PadesVisibleSignatureConfigurationRepresentation();
        representation.setHeight(PadesVisibleSignatureConfiguration.getInstance().getHeight());
        representation.setTemplate(PadesVisibleSignatureConfiguration.getInstance().getTemplate());
        representation.setWidth(PadesVisibleSignatureConfiguration.getInstance().getWidth());
        return representation;
    }

    /**
     * Counterpart of getPadesVisibleSignature; height, template and width are overwritten
     * together.
     */
    public void setPadesConfiguration(PadesVisibleSignatureConfigurationRepresentation representation) {
        PadesVisibleSignatureConfiguration.getInstance().setHeight(representation.getHeight());
        PadesVisibleSignatureConfiguration.getInstance().setTemplate(representation.getTemplate());
        PadesVisibleSignatureConfiguration.getInstance().setWidth(representation.getWidth());
    }

    public static ConfigurationService getInstance() {
        return INSTANCE;
    }

}
