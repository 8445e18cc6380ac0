// Stand-in for the maker's validation library (com.ralvalor.framework.validation), written from its callers.
package com.ralvalor.framework.validation.validator;

import com.ralvalor.framework.validation.annotation.EmptyCheck;
import com.ralvalor.framework.validation.annotation.FieldType;
import com.ralvalor.framework.validation.annotation.Length;
import com.ralvalor.framework.validation.annotation.ValidatorBy;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks an object's fields by their annotations. Fields run in @FieldType order (fields without
 * it last); on each field @EmptyCheck and @Length run in their own order, then @ValidatorBy. A
 * field stops at its first failed check; the other fields are still checked.
 */
public final class BeanValidator {

    private static final Map<Class<?>, Validator<Object>> VALIDATORS = new ConcurrentHashMap<>();

    private BeanValidator() {
    }

    public static ValidationResult validate(Object bean) {
        ValidationResult result = new ValidationResult();
        if (bean == null) {
            return result;
        }
        ValidationContext context = new ValidationContext(result);
        for (Field field : checkedFields(bean.getClass())) {
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(bean);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            context.setField(field.getName());
            checkField(field, value, context);
        }
        return result;
    }

    private static List<Field> checkedFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(EmptyCheck.class) || f.isAnnotationPresent(Length.class)
                        || f.isAnnotationPresent(ValidatorBy.class)) {
                    own.add(f);
                }
            }
            fields.addAll(0, own);
        }
        fields.sort(Comparator.comparingInt(f -> {
            FieldType t = f.getAnnotation(FieldType.class);
            return t == null ? Integer.MAX_VALUE : t.order();
        }));
        return fields;
    }

    private static void checkField(Field field, Object value, ValidationContext context) {
        EmptyCheck empty = field.getAnnotation(EmptyCheck.class);
        Length length = field.getAnnotation(Length.class);
        boolean emptyFirst = length == null || (empty != null && empty.order() <= length.order());
        if (emptyFirst) {
            if (!checkEmpty(empty, value, context) || !checkLength(length, value, context)) {
                return;
            }
        } else if (!checkLength(length, value, context) || !checkEmpty(empty, value, context)) {
            return;
        }
        ValidatorBy by = field.getAnnotation(ValidatorBy.class);
        if (by != null) {
            if (!by.name().isEmpty()) {
                context.setField(by.name());
            }
            Validator<Object> validator = validator(by.value());
            if (validator.accept(context, value)) {
                validator.validate(context, value);
            }
        }
    }

    private static boolean checkEmpty(EmptyCheck check, Object value, ValidationContext context) {
        if (check != null && isEmpty(value)) {
            context.addErrorMsg(check.message());
            return false;
        }
        return true;
    }

    private static boolean checkLength(Length check, Object value, ValidationContext context) {
        if (check == null || value == null) {
            return true;
        }
        int size;
        if (value instanceof CharSequence) {
            size = ((CharSequence) value).length();
        } else if (value instanceof Collection) {
            size = ((Collection<?>) value).size();
        } else {
            size = String.valueOf(value).length();
        }
        if (size < check.min() || size > check.max()) {
            context.addErrorMsg(check.message());
            return false;
        }
        return true;
    }

    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    @SuppressWarnings("unchecked")
    private static Validator<Object> validator(Class<? extends Validator> type) {
        return VALIDATORS.computeIfAbsent(type, t -> {
            try {
                return (Validator<Object>) t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create validator " + t.getName(), e);
            }
        });
    }
}
