/*
 * Sets up Spring's STOMP over WebSocket support. Clients open a handshake at /ws, which goes ahead
 * only when the request's origin matches the configured one and LocalAddressService accepts the
 * remote address. An in-memory simple broker relays messages sent to /topic destinations. The
 * STOMP frame limit, the send buffer and the servlet container's text buffer all take the same 32
 * MiB constant, so a large message is not refused at one layer after passing another. Spring calls
 * these methods and the bean method at startup; beyond the constant and the injected origin, they
 * share no state.
 */
package br.com.renterex.icrypto.desktop.ws;

import br.com.renterex.icrypto.common.service.LocalAddressService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketTransportRegistration;
import org.springframework.web.socket.server.HandshakeInterceptor;
import org.springframework.web.socket.server.standard.ServletServerContainerFactoryBean;

/**
 * STOMP over a plain WebSocket at /ws: messages to the handlers go to their destinations, the
 * answers come back on /topic.
 */
@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfiguration implements WebSocketMessageBrokerConfigurer {

  /**
   * Large enough for a base64 PDF of a few megabytes.
   */
  private static final int MESSAGE_SIZE = 32 * 1024 * 1024;

  /**
   * The web page origin that may connect, as for the REST resources; none unless configured.
   */
  @Value("${icrypto.allowed-origin:}")
  private String allowedOrigin;

  @Override
  public void registerStompEndpoints(StompEndpointRegistry registry) {
    // As for the REST resources, only this machine's own addresses get the handshake.
    registry.addEndpoint("/ws").setAllowedOrigins(allowedOrigin).addInterceptors(new HandshakeInterceptor() {

      @Override
      public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
          Map<String, Object> attributes) {
        // Returning false ends the handshake before any STOMP session exists. The cast assumes a
        // servlet request, which the servlet container bean below provides; any other request type
        // would fail here with a ClassCastException.
        return LocalAddressService.getInstance().isLocal(((ServletServerHttpRequest) request).getServletRequest().getRemoteAddr());
      }

      // Nothing is needed after the handshake, because the gate in beforeHandshake is the
      // interceptor's whole job.
      @Override
      public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
          Exception exception) {
      }
    });
  }

  @Override
  public void configureMessageBroker(MessageBrokerRegistry registry) {
    // Only destinations that start with /topic reach the simple broker, which keeps subscriptions
    // in memory and sends each message to every subscriber of its destination.
    registry.enableSimpleBroker("/topic");
  }

  @Override
  public void configureWebSocketTransport(WebSocketTransportRegistration registration) {
    // Both the incoming frame limit and the per-session send buffer are 32 * 1024 * 1024 =
    // 33,554,432 bytes, so a reply as large as a request can be buffered.
    registration.setMessageSizeLimit(MESSAGE_SIZE).setSendBufferSizeLimit(MESSAGE_SIZE);
  }

  @Bean
  public ServletServerContainerFactoryBean createWebSocketContainer() {
    ServletServerContainerFactoryBean container = new ServletServerContainerFactoryBean();
    // The container's own text buffer must be at least the STOMP limit, or the container would
    // refuse a large frame before STOMP sees it.
    container.setMaxTextMessageBufferSize(MESSAGE_SIZE);
    return container;
  }

}
