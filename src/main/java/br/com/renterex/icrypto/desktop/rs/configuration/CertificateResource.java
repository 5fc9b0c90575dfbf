/*
 * REST endpoints under /api/configuration/certificate that read certificates from the
 * CertificateService singleton. One endpoint returns a single certificate by id and another
 * returns a filtered list. Both responses go through ResponseHelper, so a missing certificate
 * becomes a 404 through RestExceptionHandlers, while an empty list is an ordinary 200.
 */
package br.com.renterex.icrypto.desktop.rs.configuration;

import br.com.renterex.icrypto.common.model.CertificateRepresentation;
import br.com.renterex.icrypto.common.model.MessageRepresentation;
import br.com.renterex.icrypto.common.service.CertificateService;
import br.com.renterex.icrypto.desktop.rs.ResponseHelper;

import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/configuration/certificate")
@CrossOrigin(origins = "${icrypto.allowed-origin:}")
public class CertificateResource {

    @RequestMapping(path = "/{id}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<MessageRepresentation> get(@PathVariable("id") String id) {
        // The singleton is fetched on every request instead of being injected, so this controller
        // holds no state of its own.
        CertificateService certificateService = CertificateService.getInstance();
        CertificateRepresentation certificate = certificateService.get(id);
        // A null from the service throws NOT_FOUND inside ResponseHelper.required.
        return ResponseHelper.required(certificate);
    }

    @RequestMapping(method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<MessageRepresentation> list(
            @RequestParam(name = "p", required = false) String provider,
            @RequestParam(name = "identifier", required = false) String identifier,
            @RequestParam(name = "email", required = false) String email,
            @RequestParam(name = "v", required = false) String valid) {
        CertificateService certificateService = CertificateService.getInstance();
        // Only the exact lowercase string "true" gives TRUE. For example, "TRUE", "1" or an
        // omitted v all give FALSE, so the service never receives null here. The policy endpoints,
        // by contrast, ignore case.
        Boolean bool = "true".equals(valid);
        // Any of provider, identifier and email may be null when the parameter is omitted, and
        // they are passed on unchanged.
        List<CertificateRepresentation> list = certificateService.list(provider, identifier, email, bool);
        // optional is used so that a null or empty result is still a 200 and never a 404.
        return ResponseHelper.optional(list);
    }

}
