// Stand-in for the stats SDK: it times each screen between resume and pause, in memory only, and sends nothing.
package com.c.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class a {

    /** Milliseconds each screen (by class name) has been shown. */
    static final Map<String, Long> shownMillis = new HashMap<String, Long>();
    private static long resumedAt;

    /** A screen came to the front. */
    public static synchronized void a(Context context) {
        resumedAt = System.currentTimeMillis();
    }

    /** The screen left the front: its time since a(Context) is added to its total. */
    public static synchronized void b(Context context) {
        String name = context.getClass().getName();
        Long total = shownMillis.get(name);
        shownMillis.put(name, (total == null ? 0L : total) + System.currentTimeMillis() - resumedAt);
    }
}
