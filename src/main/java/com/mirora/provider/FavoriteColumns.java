package com.mirora.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Inherits _ID and _COUNT column names from BaseColumns; both URIs use the shared authority.
 */
public interface FavoriteColumns extends BaseColumns {

    /**
     * The content:// style URL for this table  
     */
    Uri CONTENT_URI = Uri.parse("content://com.dalleto.rem.provider.Mirora/favorite");
    
    /**
     * The count of this table record
     */
    Uri COUNT_URI = Uri.parse("content://com.dalleto.rem.provider.Mirora/favorite_count");
}
