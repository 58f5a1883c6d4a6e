/*
 * Background thread that posts one message, with what set to 1 and arg1 set to the fragment's
 * current position, to the fragment's handler, which processes it on its own looper's thread.
 */
package com.mirora.ui.hotel;

import android.os.Message;

final class HotelMessageThread extends Thread {
    final HotelOrderDetailFragment activity;

    HotelMessageThread(HotelOrderDetailFragment hotelOrderDetailFragment) {
        this.activity = hotelOrderDetailFragment;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = this.activity.position;
        this.activity.handler.sendMessage(msg);
    }
}
