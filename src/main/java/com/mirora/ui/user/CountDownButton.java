/*
 * Button for requesting a code that disables itself when a countdown starts; stopCountdown cancels
 * the timer when one is running and posts the given text to CountDownHandler.
 */
package com.mirora.ui.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.mirora.R;

public class CountDownButton extends Button {

    Handler handler;
    private CountDownController countdownTimer;
    Context context;
    String label;
    boolean counting = false;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        label = context.getString(R.string.send_code);
        handler = new CountDownHandler(this);
    }

    public final void startCountdown() {
        setEnabled(false);
        countdownTimer = new CountDownController(this);
    }

    /**
     * When counting is false the cancel is skipped, but a message with arg1 2 and the text is
     * still sent, so the handler receives it either way.
     */
    public final void stopCountdown(String text) {
        if (counting) {
            countdownTimer.timer.cancel();
            counting = false;
        }

        Message message = new Message();
        message.arg1 = 2;
        message.obj = text;
        handler.sendMessage(message);
    }
}
