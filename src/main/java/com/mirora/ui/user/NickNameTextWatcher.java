/*
 * Keeps the nickname at 20 bytes or fewer, as measured by ByteCodec.getByteLength, by trimming
 * text as it is typed. After each change it posts NickNameClearRunnable, which shows or hides the
 * clear icon.
 */
package com.mirora.ui.user;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.mirora.util.ByteCodec;

final class NickNameTextWatcher implements TextWatcher {
    final UserUpdateNickNameActivity activity;

    NickNameTextWatcher(UserUpdateNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {
        // The icon update runs later on the handler's thread rather than inside this callback.
        activity.handler.post(new NickNameClearRunnable(this));
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = activity.nickNameEdit.getText();
        int requireByteLen = ByteCodec.getByteLength(editable.toString());
        int selection;
        if (requireByteLen > 20) {
            selection = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            while (requireByteLen > 20) {
                // Removes the character just before the cursor, one at a time, until the text
                // fits. For example, with the cursor at 5 and the text over 20 bytes, index 4 is
                // removed, the cursor moves to 4 and the loop checks again.
                str = (new StringBuilder()).append(str.substring(0, selection - 1)).append(str.substring(selection, str.length())).toString();
                requireByteLen = ByteCodec.getByteLength(str);
                selection--;
            }
            // setText fires this watcher again, but the text now fits, so the trim loop is skipped
            // on that pass.
            activity.nickNameEdit.setText(str);
            editable = activity.nickNameEdit.getText();
            Selection.setSelection(editable, selection);
        }
    }
}
