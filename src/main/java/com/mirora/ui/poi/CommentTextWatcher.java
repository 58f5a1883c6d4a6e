/*
 * Rewrites the edit screen's counter label on every text change. It uses the trimmed length of the
 * content field rather than the sequence passed to the callback.
 */
package com.mirora.ui.poi;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import com.mirora.R;

final class CommentTextWatcher implements TextWatcher {
    final EditCommentActivity activity;

    CommentTextWatcher(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }

    public final void afterTextChanged(Editable s) {

    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        int length = activity.contentEdit.getText().toString().trim().length();
        String numberStr;
        // At 30 or more characters the label shows the count itself. Below that it shows how many
        // are still needed; for example, 12 characters gives 18.
        if (length >= 30 ) {
            numberStr = String.valueOf(length);
            numberStr = activity.activity.getString(R.string.comment_chars_count, numberStr);
        	activity.ratingLabel.setText(numberStr);
        } else {
        	int distance = 30 - length;
        	numberStr = String.valueOf(distance);
        	String str = activity.activity.getString(R.string.comment_chars_needed, numberStr);
        	SpannableStringBuilder style = new SpannableStringBuilder(str);
        	// The red span starts at index 2 and covers as many characters as the number has, so
        	// it relies on the format string placing the number there. For 18 it colours indices 2
        	// and 3.
        	style.setSpan(new ForegroundColorSpan(Color.RED),
					2, 2 + numberStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    		activity.ratingLabel.setText(style);
        }
    }
}
