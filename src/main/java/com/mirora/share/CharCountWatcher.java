/*
 * Keeps the counter beside the Weibo text box in step with the text. It shows how many characters
 * remain, or in red how many are over WEIBO_MAX_LENGTH.
 */
package com.mirora.share;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class CharCountWatcher implements TextWatcher
{

     final WeiboSendActivity activity;

    /**
     * The counter's own colors, saved the first time the limit is passed so they can be restored
     * later; null until then.
     */
    private ColorStateList normalColors;
     
    CharCountWatcher(WeiboSendActivity instance) {
        activity = instance;
    }

    @Override
    public final void afterTextChanged(Editable s){
    }

    @Override
    public final void beforeTextChanged(CharSequence cc, int i1, int i2, int i3){
    }

    @Override
    public final void onTextChanged(CharSequence cc, int i1, int i2, int i3){
        // Reads the whole field and ignores the callback arguments. For example, 150 characters
        // shows 10 in red and 140 characters shows 0 in the normal color.
        int length = activity.contentEdit.getText().toString().length();
        int count;
        if(length <= WeiboSendActivity.WEIBO_MAX_LENGTH)
        {
            count = WeiboSendActivity.WEIBO_MAX_LENGTH - length;
            if (normalColors != null) {
                activity.charCountView.setTextColor(normalColors);
            }
        } else {
            count = length - WeiboSendActivity.WEIBO_MAX_LENGTH;
            if (normalColors == null) {
                normalColors = activity.charCountView.getTextColors();
            }
            activity.charCountView.setTextColor(Color.RED);
        }
        activity.charCountView.setText(String.valueOf(count));
    }
}
