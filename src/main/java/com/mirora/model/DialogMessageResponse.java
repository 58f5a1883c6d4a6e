/*
 * Adds a dialog message, read from key 2, to FilterData and appends it to toString only when it is
 * non-empty.
 */
package com.mirora.model;

import android.text.TextUtils;

import com.mirora.model.data.Bundle2;

public final class DialogMessageResponse extends FilterData {

    /**
     * Field initializers run after super(r), so the bundle is already set when key 2 is read here.
     */
    private String dialogMessage = getStringValue((byte) 2);

    public DialogMessageResponse(Bundle2 r) {
        super(r);
    }

    public final String getDialogMessage() {
        return dialogMessage;
    }

    @Override
    public final String toString() {
        if (TextUtils.isEmpty(dialogMessage)) {
            return super.toString();
        } else {
            return super.toString() + " dialogMessage: " + dialogMessage;
        }
    }

}
