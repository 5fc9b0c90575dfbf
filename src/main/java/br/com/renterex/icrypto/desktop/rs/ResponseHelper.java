/*
 * Static helpers that wrap controller results in a MessageRepresentation inside a ResponseEntity.
 * The required variants turn a null result into an HttpServerErrorException carrying NOT_FOUND.
 * RestExceptionHandlers then maps that exception to a 404 response, so a controller can return a
 * helper call directly without checking for null itself.
 */
package br.com.renterex.icrypto.desktop.rs;

import br.com.renterex.icrypto.common.model.MessageRepresentation;

import com.google.common.base.Throwables;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpServerErrorException;

public abstract class ResponseHelper {

    public static ResponseEntity<MessageRepresentation> success() {
        MessageRepresentation message = MessageRepresentation.ok("Operação realizada corretamente");
        return ResponseEntity.ok().body(message);
    }

    /**
     * Raw bytes are returned as the body without a MessageRepresentation wrapper, unlike the
     * Object overload below.
     */
    public static ResponseEntity<byte[]> required(byte[] bytes) {
        if (bytes == null) {
            // The exception escapes the controller, and RestExceptionHandlers reads its status, so
            // the client sees 404 with an error message.
            throw new HttpServerErrorException(HttpStatus.NOT_FOUND);
        } else {
            return ResponseEntity.ok().body(bytes);
        }
    }

    public static ResponseEntity<MessageRepresentation> required(Object content) {
        if (content == null) {
            throw new HttpServerErrorException(HttpStatus.NOT_FOUND);
        } else {
            MessageRepresentation message = MessageRepresentation.ok(content);
            return ResponseEntity.ok().body(message);
        }
    }

    /**
     * No null check here: null or an empty list still yields 200, with the value wrapped by
     * MessageRepresentation.ok.
     */
    public static ResponseEntity<MessageRepresentation> optional(Object content) {
        MessageRepresentation message = MessageRepresentation.ok(content);
        return ResponseEntity.ok().body(message);
    }

    public static ResponseEntity<MessageRepresentation> error(HttpStatus status, String text) {
        MessageRepresentation message = MessageRepresentation.error(text);
        return ResponseEntity.status(status).body(message);
    }

    public static ResponseEntity<MessageRepresentation> error(HttpStatus status, Throwable throwable) {
        // Only the innermost cause's message is sent. For example, an IOException wrapped in a
        // RuntimeException reports the IOException's message. If that message is null, the error
        // text is null.
        MessageRepresentation message = MessageRepresentation.error(Throwables.getRootCause(throwable).getMessage());
        return ResponseEntity.status(status).body(message);
    }

}
