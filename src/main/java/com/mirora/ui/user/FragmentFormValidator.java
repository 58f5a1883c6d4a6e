/*
 * Gathers every ExtValidationEditText under a fragment's view tree in the constructor, depth first
 * and in layout order, keeping a FieldOrderComparator for ordering them by validationOrder. A
 * field that matches is not searched for nested fields.
 */
package com.mirora.ui.user;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class FragmentFormValidator
{

    public FragmentFormValidator(UserBaseFragment userbasefragment, ViewGroup viewgroup)
    {
        owner = userbasefragment;
        fields = new ArrayList();
        invalidField = null;
        comparator = new FieldOrderComparator(this);
        collectFields(viewgroup);
    }

    /**
     * Recurses only into ViewGroups that are not themselves fields, so list order follows the
     * layout.
     */
    private void collectFields(ViewGroup viewgroup)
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
                collectFields((ViewGroup)view);
        }

    }

    final UserBaseFragment owner;
    private List fields;
    private ExtValidationEditText invalidField;
    private Comparator comparator;
}
