/*
 * Spring MVC interceptor that lets a request through to its handler only when
 * LocalAddressService.isLocal returns true for the request's remote address. Any other request is
 * stopped before a controller runs.
 */
package br.com.renterex.icrypto.desktop.rs;

import br.com.renterex.icrypto.common.service.LocalAddressService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class LocalRequestInterceptor extends HandlerInterceptorAdapter {

    private final LocalAddressService localAddressService;

    public LocalRequestInterceptor(LocalAddressService localAddressService) {
        this.localAddressService = localAddressService;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        // The servlet API gives the address of the immediate peer, so behind a proxy this is the
        // proxy's address and not the original client's.
        String source = request.getRemoteAddr();

        if (localAddressService.isLocal(source)) {
            return true;
        } else {
            // Returning false makes Spring skip the handler and any later interceptors, and this
            // method writes no status or body of its own.
            return false;
        }

    }

}
