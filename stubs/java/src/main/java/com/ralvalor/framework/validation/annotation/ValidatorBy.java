// Stand-in for the maker's validation library (com.ralvalor.framework.validation), written from its callers.
package com.ralvalor.framework.validation.annotation;

import com.ralvalor.framework.validation.validator.Validator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Checks a field with a Validator class: when it accepts the value, its validate() decides. The
 * checks of this kind run after a field's ordered checks.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidatorBy {
    /** Name of the checked field, reported with its errors. */
    String name() default "";

    Class<? extends Validator> value();
}
