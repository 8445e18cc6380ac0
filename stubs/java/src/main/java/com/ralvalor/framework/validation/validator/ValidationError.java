// Stand-in for the maker's validation library (com.ralvalor.framework.validation), written from its callers.
package com.ralvalor.framework.validation.validator;

import java.io.Serializable;

/**
 * One failed check: the field and its message.
 */
public class ValidationError implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String field;
    private final String errorMsg;

    public ValidationError(String field, String errorMsg) {
        this.field = field;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return field + ": " + errorMsg;
    }
}
