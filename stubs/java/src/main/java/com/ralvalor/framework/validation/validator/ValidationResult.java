// Stand-in for the maker's validation library (com.ralvalor.framework.validation), written from its callers.
package com.ralvalor.framework.validation.validator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The errors found on one validated object, in the order the checks ran.
 */
public class ValidationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<ValidationError> errors = new ArrayList<>();

    public List<ValidationError> getErrors() {
        return errors;
    }

    public boolean isSuccess() {
        return errors.isEmpty();
    }
}
