/*
 * All three TextWatcher callbacks are empty, so attaching this watcher changes nothing. The
 * activity reference it stores is never read.
 */
package com.mirora.ui.user;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneNoOpTextWatcher implements TextWatcher {
    final UserUpdatePhoneActivity activity;

    PhoneNoOpTextWatcher(UserUpdatePhoneActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
