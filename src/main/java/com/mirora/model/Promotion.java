package com.mirora.model;

import android.content.Context;

import com.mirora.model.data.Bundle2;
import com.mirora.util.DateUtil;

/**
 * A splash promotion. Keys: 0 picture name, 1 first and 2 last moment to show it (ms since the
 * epoch, server time).
 */
public final class Promotion extends ResponseParser {

    public static ResponseFactory factory = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new Promotion(response);
        }
    };

    private final String name;
    private final long startTime;
    private final long endTime;

    public Promotion(Bundle2 response) {
        super(response);
        name = getStringValue((byte) 0);
        startTime = getLongValue((byte) 1);
        endTime = getLongValue((byte) 2);
    }

    public String getName() {
        return name;
    }

    /**
     * True while the server's current time lies within the promotion's period.
     */
    public boolean isActiveAt(Context context) {
        long now = DateUtil.getCurrentTimeMillis(context);
        return now >= startTime && now <= endTime;
    }
}
