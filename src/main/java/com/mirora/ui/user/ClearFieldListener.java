/*
 * Dialog click handler that, on the positive button, empties a validation field, gives it focus
 * and then calls the holder activity's showLoading with that field.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class ClearFieldListener
    implements android.content.DialogInterface.OnClickListener
{

    ClearFieldListener(ActivityHolder activityholder, ExtValidationEditText ext)
    {
        holder = activityholder;
        field = ext;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button press does nothing.
        if(i == -1)
        {
            field.setText("");
            field.requestFocus();
            holder.activity.showLoading(field);
        }
    }

    final ActivityHolder holder;
    final ExtValidationEditText field;
}
