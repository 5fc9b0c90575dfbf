/*
 * Registers one Spring MVC interceptor, built on the shared LocalAddressService, for paths under
 * /api only; requests to other paths pass without it.
 */
package br.com.renterex.icrypto.desktop.rs;

import br.com.renterex.icrypto.common.service.LocalAddressService;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Serves the REST resources only to requests from this machine's own addresses.
 */
@Configuration
public class LocalRequestConfiguration implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new LocalRequestInterceptor(LocalAddressService.getInstance())).addPathPatterns("/api/**");
    }

}
