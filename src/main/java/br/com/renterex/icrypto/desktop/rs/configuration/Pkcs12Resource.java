/*
 * REST endpoint at /api/configuration/pkcs12 that reads and writes the PKCS#12 settings held by
 * the ConfigurationService singleton. GET returns the stored settings. POST stores the JSON body
 * and then reads the settings back. Both paths answer 404 through ResponseHelper.required when the
 * service returns null.
 */
package br.com.renterex.icrypto.desktop.rs.configuration;

import br.com.renterex.icrypto.common.model.MessageRepresentation;
import br.com.renterex.icrypto.common.model.Pkcs12Representation;
import br.com.renterex.icrypto.common.service.ConfigurationService;
import br.com.renterex.icrypto.desktop.rs.ResponseHelper;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/configuration/pkcs12")
@CrossOrigin(origins = "${icrypto.allowed-origin:}")
public class Pkcs12Resource {

    @RequestMapping(method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<MessageRepresentation> get() {
        ConfigurationService service = ConfigurationService.getInstance();
        Pkcs12Representation pkcs12 = service.getPkcs12();
        return ResponseHelper.required(pkcs12);
    }

    /**
     * The JSON request body is bound to Pkcs12Representation before the method runs.
     */
    @RequestMapping(method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<MessageRepresentation> set(@RequestBody Pkcs12Representation representation) {
        ConfigurationService service = ConfigurationService.getInstance();
        // The write must come before the read below. Otherwise the response would show the
        // settings as they were before this request.
        service.setPkcs12(representation);
        // The response is re-read from the service, not echoed from the request, so it shows
        // whatever setPkcs12 actually kept.
        Pkcs12Representation pkcs12 = service.getPkcs12();
        return ResponseHelper.required(pkcs12);
    }

}
