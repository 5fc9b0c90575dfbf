/*
 * Global Spring controller advice that catches every Throwable thrown by any controller. It logs
 * the Throwable and turns it into a MessageRepresentation error. The status is 500 unless the
 * Throwable is an HttpServerErrorException, whose own status is used instead. This is how
 * ResponseHelper's NOT_FOUND exceptions become 404 responses.
 */
package br.com.renterex.icrypto.desktop.rs;

import br.com.renterex.icrypto.ICryptoLog;
import br.com.renterex.icrypto.common.model.MessageRepresentation;

import com.google.common.base.Throwables;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.HttpServerErrorException;

@ControllerAdvice
public class RestExceptionHandlers {

    @ExceptionHandler({Throwable.class})
    @ResponseBody
    public ResponseEntity<MessageRepresentation> handleControllerException(Throwable error) {

        // Log da Exception
        ICryptoLog.getLogger().error(error.getMessage(), error);

        // Status de retorno
        HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;

        // Mensagem de retorno
        String text = Throwables.getRootCause(error).getMessage();

        // The instanceof check covers only the thrown object itself, not its causes. An
        // HttpServerErrorException wrapped in another exception therefore still yields 500.
        if (error instanceof HttpServerErrorException) {
            HttpServerErrorException hsee = (HttpServerErrorException) error;
            status = hsee.getStatusCode();
        }

        // Retorno
        MessageRepresentation message = MessageRepresentation.error(text);
        // The message text still comes from the root cause, so the status and the text may come
        // from different exceptions in a chain.
        return ResponseEntity.status(status).body(message);

    }

}
