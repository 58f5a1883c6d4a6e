/*
 * Exposes content URIs for the history table and for its record count, with BaseColumns supplying
 * _id.
 */
package com.mirora.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface HistoryColumns extends BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.dalleto.rem.provider.Mirora/history");

    public static final Uri COUNT_URI = Uri.parse("content://com.dalleto.rem.provider.Mirora/history_count");
}
