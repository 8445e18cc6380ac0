/*
 * Plugs ApiVersionHandlerMapping into Spring MVC by overriding the factory method through which
 * DelegatingWebMvcConfiguration builds its request-mapping handler mapping; the rest of the
 * standard setup is inherited.
 */
package com.ralvalor.eoa.mvc;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.DelegatingWebMvcConfiguration;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Spring MVC 配置（代替 mvc:annotation-driven），请求映射使用 ApiVersionHandlerMapping
 */
@Configuration
public class ApiVersionWebMvcConfiguration extends DelegatingWebMvcConfiguration {

	@Override
	protected RequestMappingHandlerMapping createRequestMappingHandlerMapping() {
		return new ApiVersionHandlerMapping();
	}
}
