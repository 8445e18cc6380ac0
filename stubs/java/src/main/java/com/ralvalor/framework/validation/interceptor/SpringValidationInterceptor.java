// Stand-in for the maker's validation library (com.ralvalor.framework.validation), written from its callers.
package com.ralvalor.framework.validation.interceptor;

import com.ralvalor.framework.validation.annotation.SpringValid;
import com.ralvalor.framework.validation.validator.BeanValidator;
import com.ralvalor.framework.validation.validator.ValidationResult;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

import java.lang.annotation.Annotation;

/**
 * Validates each @SpringValid argument of the invoked method and throws
 * SpringValidationException with the errors of the first one that fails. Wire it as an AOP
 * advisor, e.g. with the pointcut
 * {@code execution(* *(.., @com.ralvalor.framework.validation.annotation.SpringValid (*), ..))}.
 */
public class SpringValidationInterceptor implements MethodInterceptor {

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        Annotation[][] annotations = invocation.getMethod().getParameterAnnotations();
        Object[] args = invocation.getArguments();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof SpringValid) {
                    ValidationResult result = BeanValidator.validate(args[i]);
                    if (!result.isSuccess()) {
                        throw new SpringValidationException(result);
                    }
                }
            }
        }
        return invocation.proceed();
    }
}
