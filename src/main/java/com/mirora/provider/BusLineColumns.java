package com.mirora.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface BusLineColumns extends BaseColumns {

    /**
     * Uses the same com.dalleto.rem.provider.Mirora authority as the other column interfaces.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dalleto.rem.provider.Mirora/busline");
}
