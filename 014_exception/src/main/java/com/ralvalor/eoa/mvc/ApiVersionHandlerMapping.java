/*
 * Adds ApiVersionCondition to Spring's annotation-based request mapping. For each controller class
 * and each handler method, it looks up @ApiVersion through AnnotationUtils and turns the
 * annotation into a condition. Spring then merges the class and method conditions through
 * ApiVersionCondition.combine.
 */
package com.ralvalor.eoa.mvc;

import java.lang.reflect.Method;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.servlet.mvc.condition.RequestCondition;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 支持 @ApiVersion 的 RequestMappingHandlerMapping
 */
public class ApiVersionHandlerMapping extends RequestMappingHandlerMapping {

	@Override
	protected RequestCondition<ApiVersionCondition> getCustomTypeCondition(Class<?> handlerType) {
		return createCondition(AnnotationUtils.findAnnotation(handlerType, ApiVersion.class));
	}

	@Override
	protected RequestCondition<ApiVersionCondition> getCustomMethodCondition(Method method) {
		return createCondition(AnnotationUtils.findAnnotation(method, ApiVersion.class));
	}

	private RequestCondition<ApiVersionCondition> createCondition(ApiVersion apiVersion) {
		// Without the annotation the result is null, which adds no custom condition, so the
		// mapping ignores the path's version.
		return apiVersion == null ? null : new ApiVersionCondition(apiVersion.value());
	}
}
