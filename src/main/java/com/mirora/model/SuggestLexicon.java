package com.mirora.model;

import android.content.Context;

import com.mirora.provider.SuggestProvider;

/**
 * Readies one city's search suggestion words (history, POI and route words) in the background,
 * so the suggestion lists answer at once when the user types.
 */
public final class SuggestLexicon implements Runnable {

    private final Context context;

    private int cityId = -1;

    private Thread thread;

    private volatile boolean stopped = false;

    public SuggestLexicon(Context context) {
        this.context = context;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, "SuggestLexicon");
            thread.start();
        }
    }

    /**
     * Stops before the next word category; one already being read is finished.
     */
    public synchronized void stop() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        for (int category = 0; category <= 2 && !stopped; category++) {
            SuggestProvider.prepare(context, cityId, category);
        }
    }
}
