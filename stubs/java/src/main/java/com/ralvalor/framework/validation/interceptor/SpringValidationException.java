// Stand-in for the maker's validation library (com.ralvalor.framework.validation), written from its callers.
package com.ralvalor.framework.validation.interceptor;

import com.ralvalor.framework.validation.validator.ValidationResult;

/**
 * Thrown when a @SpringValid argument fails its checks; carries the errors (never empty).
 */
public class SpringValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ValidationResult result;

    public SpringValidationException(ValidationResult result) {
        super(String.valueOf(result.getErrors()));
        this.result = result;
    }

    public ValidationResult getResult() {
        return result;
    }
}
