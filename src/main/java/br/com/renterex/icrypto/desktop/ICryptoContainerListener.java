/*
 * Spring component that waits for the embedded servlet server to finish starting. It copies the
 * port the server actually bound into the shared Spring manager, where other code can read it.
 */
package br.com.renterex.icrypto.desktop;

import br.com.renterex.icrypto.ICryptoLog;

import org.springframework.boot.web.servlet.context.ServletWebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class ICryptoContainerListener implements ApplicationListener<ServletWebServerInitializedEvent> {

    private ICryptoSpringManager iCryptoSpringManager;

    public ICryptoContainerListener() {
        this.iCryptoSpringManager = ICryptoSpringManager.getInstance();
    }

    @Override
    public void onApplicationEvent(ServletWebServerInitializedEvent event) {
        // Taken from the running server, so it is the real port even when the configured one is 0
        // (pick any free port).
        int port = event.getWebServer().getPort();
        ICryptoLog.getLogger().debug("Settting port to " + port);
        iCryptoSpringManager.setPort(port);
    }
}
