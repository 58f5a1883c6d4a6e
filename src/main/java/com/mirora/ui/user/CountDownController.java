/*
 * Starts a countdown for the button as soon as it is built: CountDownTask fires at once and then
 * every 1000 ms, and the button is marked as counting.
 */
package com.mirora.ui.user;

import java.util.Timer;

public final class CountDownController {
    final CountDownButton button;
    Timer timer;

    CountDownController(CountDownButton countdownbutton) {
        button = countdownbutton;
        timer = new Timer();
        timer.schedule(new CountDownTask(this), 0, 1000);
        button.counting = true;
    }

    CountDownController(CountDownButton countdownbutton, byte byte0) {
        this(countdownbutton);
    }
}
