/*
 * Runs on the Timer thread once a second and hands each label to the button's handler. The labels
 * show 60 down to 0, which is 61 ticks.
 */
package com.mirora.ui.user;

import android.os.Message;

import com.mirora.R;

import java.util.TimerTask;

final class CountDownTask extends TimerTask {
    final CountDownController owner;
    int secondsLeft;

    CountDownTask(CountDownController countdowncontroller) {
        owner = countdowncontroller;
        secondsLeft = 60;
    }

    @Override
    public final void run() {
        if (secondsLeft >= 0) {
            Message message = new Message();
            message.obj = owner.button.context.getString(R.string.regist_vcode_time_left, String.valueOf(secondsLeft));
            owner.button.handler.sendMessage(message);
            secondsLeft--;
        } else {
            owner.timer.cancel();
            owner.button.counting = false;
            Message message = new Message();
            message.arg1 = 2;
            message.obj = owner.button.label;
            owner.button.handler.sendMessage(message);
        }
    }
}
