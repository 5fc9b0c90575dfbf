/*
 * REST endpoints under /api/configuration/policy/pades backed by the PadesPolicyService singleton.
 * One returns a single policy by id, answering 404 through ResponseHelper.required when it is
 * absent. The other lists policies, filtered by the optional v flag, and answers 200 even when the
 * list is empty.
 */
package br.com.renterex.icrypto.desktop.rs.configuration;

import br.com.renterex.icrypto.common.model.MessageRepresentation;
import br.com.renterex.icrypto.common.model.PolicyRepresentation;
import br.com.renterex.icrypto.common.service.PadesPolicyService;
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
@RequestMapping(path = "/api/configuration/policy/pades")
@CrossOrigin(origins = "${icrypto.allowed-origin:}")
public class PolicyPadesResource {

    /**
     * The {id:.+} pattern binds the whole last path segment, dots included. With a plain {id},
     * Spring MVC suffix matching can treat the text after the last dot as an extension and drop it
     * from id.
     */
    @RequestMapping(path = "/{id:.+}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<MessageRepresentation> get(@PathVariable("id") String id) {
        PadesPolicyService policyService = PadesPolicyService.getInstance();
        PolicyRepresentation policy = policyService.get(id);
        return ResponseHelper.required(policy);
    }

    @RequestMapping(method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<MessageRepresentation> list(@RequestParam(name = "v", required = false) String valid) {
        PadesPolicyService policyService = PadesPolicyService.getInstance();
        // Case is ignored, so "True" and "TRUE" give TRUE. A missing v or any other value gives
        // FALSE, so null never reaches the service.
        Boolean bool = "true".equalsIgnoreCase(valid);
        // The second argument is fixed at Boolean.TRUE for every call made from this endpoint.
        List<PolicyRepresentation> list = policyService.list(bool, Boolean.TRUE);
        return ResponseHelper.optional(list);
    }

}
