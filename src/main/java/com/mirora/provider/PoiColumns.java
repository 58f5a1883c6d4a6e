/*
 * Content URIs for POI rows and their record count, on the same provider authority as the history
 * URIs.
 */
package com.mirora.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface PoiColumns extends BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.dalleto.rem.provider.Mirora/poi");
    
    public static final Uri COUNT_URI = Uri.parse("content://com.dalleto.rem.provider.Mirora/poi_count");
}
