/*
 * Spring STOMP controller that answers any message sent to the certificate configuration
 * destination by broadcasting a certificate list to every subscriber of the certificate topic.
 */
package br.com.renterex.icrypto.desktop.ws;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.model.CertificateRepresentation;
import br.com.renterex.icrypto.common.service.CertificateService;
import br.com.renterex.icrypto.common.utils.JsonUtils;
import br.com.renterex.icrypto.desktop.rs.model.CertificateListRepresentation;

import java.util.List;

import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.stereotype.Controller;

@Controller
public class CertificateWebSocket {

  @MessageMapping(value = "/configuration/certificate")
  @SendTo(value = "/topic/configuration/certificate")
  public List<CertificateRepresentation> list(CertificateListRepresentation rep) throws Exception {
    // The incoming payload is serialized only for debug logging, and none of its fields reach the
    // service call, so every request yields the same list for these fixed arguments.
    ICryptoLog.getLogger().debug(JsonUtils.toJson(rep));
    CertificateService certificateService = CertificateService.getInstance();
    return certificateService.list(null, null, null, true);
  }

}
