/*
 * Applies the same 50-unit ByteCodec cap as FieldLengthWatcher to the page's first guest-name
 * field, which it reads through owner.nameEdit on each change. Over the cap, characters just
 * before the selection end are deleted one at a time until the text fits. The field is then
 * rewritten with the cursor where the deletions stopped.
 */
package com.mirora.ui.hotel;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.mirora.util.ByteCodec;

final class NameLengthWatcher implements TextWatcher {

    final HotelBookingPage owner;

    NameLengthWatcher(HotelBookingPage page) {
        owner = page;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editText = owner.nameEdit.getText();
        long len = ByteCodec.getByteLength(editText.toString());
        if(len > 50) {
            String newStr = editText.toString();
            int selEndIndex = Selection.getSelectionEnd(editText);
            String str = newStr;
            // 从光标处向前逐个删除字符，直到长度不超过限制
            while(len > 50) {
                // Example: "abcdef" with the cursor at 4 becomes "abcef" with the cursor at 3.
                str = str.substring(0, selEndIndex - 1) + str.substring(selEndIndex, str.length());
                len = ByteCodec.getByteLength(str);
                selEndIndex--;
            }
            newStr = str;
            // setText fires this watcher again, but the shortened text passes the check, so the
            // nested call changes nothing.
            owner.nameEdit.setText(newStr);
            editText = owner.nameEdit.getText();
            Selection.setSelection(editText, selEndIndex);
        }
    }

}
