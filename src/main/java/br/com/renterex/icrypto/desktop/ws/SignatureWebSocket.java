/*
 * Spring STOMP handlers for CAdES and PAdES signature requests. Each one gets the shared service
 * instance, signs the incoming representation, and then clears the service. It then broadcasts
 * that same representation object to its own topic, so the signing result reaches clients only
 * through changes made to the request object.
 */
package br.com.renterex.icrypto.desktop.ws;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.model.SignatureRepresentation;
import br.com.renterex.icrypto.common.service.CadesSignatureService;
import br.com.renterex.icrypto.common.service.PadesSignatureService;

import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.stereotype.Controller;

@Controller
public class SignatureWebSocket {

  @MessageMapping(value = "/signature/cades")
  @SendTo(value = "/topic/signatures/cades")
  public SignatureRepresentation cades(SignatureRepresentation representation) {
    CadesSignatureService signatureService = CadesSignatureService.getInstance();

    // The return value of sign is not used. If sign throws, nothing is caught, and no message goes
    // to the topic.
    signatureService.sign(representation);
    // A failure in clear is only logged at debug level, so the client still receives the signed
    // representation.
    try {
      signatureService.clear();
    } catch (Exception e) {
      ICryptoLog.getLogger().debug(e.getMessage(), e);
    }
    return representation;
  }

  @MessageMapping(value = "/signature/pades")
  @SendTo(value = "/topic/signatures/pades")
  public SignatureRepresentation pades(SignatureRepresentation representation) {
    PadesSignatureService signatureService = PadesSignatureService.getInstance();

    // This follows the same sequence as cades, using the PAdES service and topic.
    signatureService.sign(representation);
    try {
      signatureService.clear();
    } catch (Exception e) {
      ICryptoLog.getLogger().debug(e.getMessage(), e);
    }
    return representation;
  }

}
