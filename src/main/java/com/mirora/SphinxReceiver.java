package com.mirora;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SphinxReceiver extends BroadcastReceiver {

    final Sphinx sphinx;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any broadcast refreshes the more page, and the intent's contents are ignored.
        sphinx.getMoreFragment().refresh();
    }

    SphinxReceiver(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
