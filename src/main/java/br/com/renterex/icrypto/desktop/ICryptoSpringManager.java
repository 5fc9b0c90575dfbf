/*
 * Starts and stops the embedded Spring application as a single shared instance. One semaphore
 * permit keeps start and stop from running at the same time, and each reports success or failure
 * through an optional callback. The port is filled in by the container listener once the server is
 * up.
 */
package br.com.renterex.icrypto.desktop;

import br.com.renterex.icrypto.ICryptoLog;

import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

public class ICryptoSpringManager {

    private static final ICryptoSpringManager INSTANCE = new ICryptoSpringManager();

    private ConfigurableApplicationContext context;
    /**
     * One permit lets only one start or stop work on the context at a time.
     */
    private Semaphore semaphore = new Semaphore(1);
    /**
     * Stays 0 until the container listener reports the bound port.
     */
    private int port;

    private ICryptoSpringManager() {
    }

    public void start(Consumer<Boolean> cb) {
        // Tracks whether the permit was taken, so the catch block releases it only if acquire
        // succeeded and it was not already released.
        boolean held = false;
        try {
            semaphore.acquire();
            held = true;
            ICryptoLog.getLogger().info("Starting Spring Application...");
            SpringApplicationBuilder builder = new SpringApplicationBuilder(ICryptoServer.class);
            builder.headless(false);
            builder.main(ICryptoServer.class);
            builder.sources(ICryptoServer.class);
            builder.web(WebApplicationType.SERVLET);
            SpringApplication application = builder.build();
            // Blocks until the context has fully started. Any startup exception goes to the catch
            // block, and the callback gets FALSE.
            this.context = application.run();
            // Cleared before release, so an exception from the callback leads to a FALSE callback
            // but not a second release.
            held = false;
            semaphore.release();
            if (cb != null) {
                cb.accept(Boolean.TRUE);
            }
        } catch (Exception e) {
            ICryptoLog.getLogger().debug(e.getMessage());
            if (held) {
                semaphore.release();
            }
            if (cb != null) {
                cb.accept(Boolean.FALSE);
            }
        }
    }

    public void stop(Consumer<Boolean> cb) {
        boolean held = false;
        try {
            semaphore.acquire();
            held = true;
            // With no context, stop does nothing and still reports TRUE.
            if (context != null) {
                ICryptoLog.getLogger().info("Closing Spring Application...");
                SpringApplication.exit(context);
                context = null;
            }
            held = false;
            semaphore.release();
            if (cb != null) {
                cb.accept(Boolean.TRUE);
            }
        } catch (Exception e) {
            ICryptoLog.getLogger().debug(e.getMessage());
            if (held) {
                semaphore.release();
            }
            if (cb != null) {
                cb.accept(Boolean.FALSE);
            }
        }
    }

    public boolean isRunning() {
        return context != null && context.isRunning();
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public static ICryptoSpringManager getInstance() {
        return INSTANCE;
    }
}
