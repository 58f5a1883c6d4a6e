/*
 * Orders ExtValidationEditText fields by ascending validationOrder for FragmentFormValidator; the
 * owner reference is stored but compare never reads it.
 */
package com.mirora.ui.user;

import java.util.Comparator;

final class FieldOrderComparator
    implements Comparator
{

    FieldOrderComparator(FragmentFormValidator fragmentformvalidator)
    {
        owner = fragmentformvalidator;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        ExtValidationEditText ext = (ExtValidationEditText)obj;
        ExtValidationEditText ext1 = (ExtValidationEditText)obj1;
        // Negative when the first field comes earlier: orders 1 and 3 give -2.
        return ext.validationOrder - ext1.validationOrder;
    }

    final FragmentFormValidator owner;
}
