// Stand-in for the maker's validation library (com.ralvalor.framework.validation), written from its callers.
package com.ralvalor.framework.validation.validator;

/**
 * A custom field check used through @ValidatorBy. validate() runs only on values that accept()
 * takes; it reports errors through the context and returns false on failure.
 */
public interface Validator<T> {
    boolean accept(ValidationContext validationContext, T object);

    boolean validate(ValidationContext validationContext, T object);
}
