// Stand-in for the maker's validation library (com.ralvalor.framework.validation), written from its callers.
package com.ralvalor.framework.validation.validator;

/**
 * What a check sees while one field is validated: the field's name and the result that collects
 * its errors.
 */
public class ValidationContext {

    private final ValidationResult result;
    private String field;

    public ValidationContext(ValidationResult result) {
        this.result = result;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void addErrorMsg(String errorMsg) {
        result.getErrors().add(new ValidationError(field, errorMsg));
    }
}
