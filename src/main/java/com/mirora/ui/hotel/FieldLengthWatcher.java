/*
 * Caps a guest-name row that the booking page adds at run time at 50, measured by
 * ByteCodec.getByteLength on the whole text after every change. When the text is over the cap,
 * characters just before the selection end are deleted one at a time until it fits. The field is
 * then rewritten and the cursor is placed where the deletions stopped.
 */
package com.mirora.ui.hotel;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.mirora.util.ByteCodec;

final class FieldLengthWatcher implements TextWatcher {

    final HotelBookingPage owner;
    final EditText editText;

    FieldLengthWatcher(HotelBookingPage page, EditText field) {
        owner = page;
        editText = field;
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
        Editable editText2 = editText.getText();
        // The cap uses the length ByteCodec reports, not the character count that the page's
        // 50-character InputFilter limits, so this check can trim text the filter accepted.
        long len = ByteCodec.getByteLength(editText2.toString());
        if(len > 50) {
            String newStr = editText2.toString();
            int selEndIndex = Selection.getSelectionEnd(editText2);
            String str = newStr;
            // 从光标处向前逐个删除字符，直到长度不超过限制
            while(len > 50) {
                // Example: for text "abcdef" with the cursor at 4, one pass gives "abcef" with the
                // cursor at 3, and the loop repeats until the measure is 50 or less.
                str = str.substring(0, selEndIndex - 1) + str.substring(selEndIndex, str.length());
                len = ByteCodec.getByteLength(str);
                selEndIndex--;
            }
            newStr = str;
            // setText fires onTextChanged again, but the shortened text is within the cap, so the
            // nested call changes nothing.
            editText.setText(newStr);
            editText2 = editText.getText();
            // The selection is set again because setText replaces the text and its cursor
            // position.
            Selection.setSelection(editText2, selEndIndex);
        }
    }

}
