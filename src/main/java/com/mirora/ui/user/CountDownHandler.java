/*
 * This handler applies countdown updates to one CountDownButton on the thread the handler is bound
 * to.
 */
package com.mirora.ui.user;

import android.os.Handler;
import android.os.Message;

final class CountDownHandler extends Handler {

    final CountDownButton button;

    CountDownHandler(CountDownButton countDownButton) {
        button = countDownButton;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 倒计时结束时恢复按钮可点击
        if (msg.arg1 == 2)
            button.setEnabled(true);
        // Each message's obj becomes the button text and must be a String, or the cast throws
        // ClassCastException.
        button.setText((String) msg.obj);
        super.handleMessage(msg);
    }

}
