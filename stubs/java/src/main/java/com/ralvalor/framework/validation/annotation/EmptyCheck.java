// Stand-in for the maker's validation library (com.ralvalor.framework.validation), written from its callers.
package com.ralvalor.framework.validation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Rejects an empty field value: null, a blank string, or an empty collection, map or array.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EmptyCheck {
    CheckType checkType() default CheckType.NOT_EMPTY;

    String message();

    /** Rank of this check among the checks of the same field. */
    int order() default 0;

    enum CheckType {
        NOT_EMPTY
    }
}
