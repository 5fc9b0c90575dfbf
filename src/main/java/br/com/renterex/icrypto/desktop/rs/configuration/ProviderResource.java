/*
 * REST endpoints under /api/configuration/provider backed by the ProviderService singleton. One
 * returns a single provider by id, answering 404 through ResponseHelper.required when the service
 * returns null. The other returns a list filtered by the optional v flag, answering 200 even when
 * the list is empty.
 */
package br.com.renterex.icrypto.desktop.rs.configuration;

import br.com.renterex.icrypto.common.model.MessageRepresentation;
import br.com.renterex.icrypto.common.model.ProviderRepresentation;
import br.com.renterex.icrypto.common.service.ProviderService;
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
@RequestMapping(path = "/api/configuration/provider")
@CrossOrigin(origins = "${icrypto.allowed-origin:}", methods = {RequestMethod.GET, RequestMethod.POST})
public class ProviderResource {

    // The id pattern here has no .+ regex, unlike the policy endpoints. An id containing a dot may
    // therefore reach the service without the text after its last dot.
    @RequestMapping(path = "/{id}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<MessageRepresentation> get(@PathVariable("id") String id) {
        ProviderService providerService = ProviderService.getInstance();
        ProviderRepresentation provider = providerService.get(id);
        return ResponseHelper.required(provider);
    }

    @RequestMapping(method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<MessageRepresentation> list(@RequestParam(name = "v", required = false) String valid) {
        ProviderService providerService = ProviderService.getInstance();
        // This is an exact, case-sensitive match. For example, "True" gives FALSE, as does a
        // missing v, so the service always receives a non-null Boolean.
        Boolean bool = "true".equals(valid);
        List<ProviderRepresentation> list = providerService.list(bool);
        // optional keeps a null or empty list as a 200 response rather than a 404.
        return ResponseHelper.optional(list);
    }

}
