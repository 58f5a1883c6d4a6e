/*
 * Collects every ExtValidationEditText under a view tree when constructed, then validates them in
 * ascending validationOrder and stops at the first failure. The tree is walked only in the
 * constructor, so fields added to the layout later are not seen. validate sorts the list in place
 * with ValidationOrderComparator, hands each field the whole sorted list before calling isValid,
 * and records the first failing field for getInvalidField.
 */
package com.mirora.ui.user;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class FormValidator
{

    public FormValidator(UserBaseActivity userbaseactivity, ViewGroup viewgroup)
    {
        activity = userbaseactivity;
        fields = new ArrayList();
        invalidField = null;
        comparator = new ValidationOrderComparator(this);
        addFieldRecursive(viewgroup);
    }

    /**
     * Depth-first walk in layout order; the continue means a matching field's own children are
     * never searched.
     */
    private void addFieldRecursive(ViewGroup viewgroup)
    {
        for(int i = 0; i < viewgroup.getChildCount(); i++)
        {
            View view = viewgroup.getChildAt(i);
            if(view instanceof ExtValidationEditText)
            {
                fields.add((ExtValidationEditText)view);
                continue;
            }
            if(view instanceof ViewGroup)
                addFieldRecursive((ViewGroup)view);
        }

    }

    public final ExtValidationEditText getInvalidField()
    {
        // Null until validate has failed once; a later successful validate does not reset it.
        return invalidField;
    }

    public final boolean validate()
    {
        // The sort happens on every call, so the list order is always by validationOrder when
        // fields are checked.
        Collections.sort(fields, comparator);
        for(Iterator iterator = fields.iterator(); iterator.hasNext();)
        {
            ExtValidationEditText ext = (ExtValidationEditText)iterator.next();
            // Each field receives the full sorted list just before its own isValid call.
            ext.setRelatedFields(fields);
            if(!ext.isValid())
            {
                invalidField = ext;
                return false;
            }
        }

        return true;
    }

    private Comparator comparator;
    final UserBaseActivity activity;
    private ExtValidationEditText invalidField;
    private List fields;
}
