/*
 * Sorts ExtValidationEditText fields by ascending validationOrder for FormValidator.validate;
 * compare never reads the stored validator.
 */
package com.mirora.ui.user;

import java.util.Comparator;

final class ValidationOrderComparator
    implements Comparator
{

    ValidationOrderComparator(FormValidator formvalidator)
    {
        validator = formvalidator;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        ExtValidationEditText ext = (ExtValidationEditText)obj;
        ExtValidationEditText ext1 = (ExtValidationEditText)obj1;
        // Fields with equal order compare as 0; with orders 5 and 2 the result is 3, which puts
        // the first after the second.
        return ext.validationOrder - ext1.validationOrder;
    }

    final FormValidator validator;
}
