/*
 * Rejects empty collections: accept passes only non-null Collection values on to validation, and
 * validate records an error message and returns false for an empty one.
 */
package com.ralvalor.eoa.shortcut.bean;

import com.ralvalor.framework.validation.validator.ValidationContext;
import com.ralvalor.framework.validation.validator.Validator;

import java.util.Collection;

public class EmptyCollectionValidator implements Validator<Object>{

    @Override
    public boolean accept(ValidationContext validationContext, Object object) {
        if(object == null) {
            return false;
        }
        if(object instanceof Collection) {
            return true;
        }
        return false;
    }

    @Override
    public boolean validate(ValidationContext validationContext, Object object) {
        // The unchecked cast relies on accept having already excluded non-Collection values.
        Collection collection = (Collection)object;
        if(collection == null || collection.isEmpty()) {
            validationContext.addErrorMsg("集合不能为空");
            return false;
        }
        return true;
    }
}
