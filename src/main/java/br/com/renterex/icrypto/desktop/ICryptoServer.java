/*
 * Spring Boot configuration that scans the desktop, REST and web-service packages and enables
 * auto-configuration. Its main method starts a servlet web application on its own, without the
 * Swing window.
 */
package br.com.renterex.icrypto.desktop;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = {
        "br.com.renterex.icrypto.desktop",
        "br.com.renterex.icrypto.desktop.rs",
        "br.com.renterex.icrypto.desktop.ws"
}
)
@EnableAutoConfiguration
public class ICryptoServer  {

    public static void main(String[] args) throws Exception {
        SpringApplicationBuilder builder = new SpringApplicationBuilder(ICryptoServer.class);
        // Spring Boot sets java.awt.headless to true by default. Turning it off keeps AWT and
        // Swing usable inside the application.
        builder.headless(false);
        builder.sources(ICryptoServer.class);
        builder.web(WebApplicationType.SERVLET);
        builder.run(args);
    }
}
