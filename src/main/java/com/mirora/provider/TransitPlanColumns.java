/*
 * Content URI for transit plan rows, with no count URI alongside it.
 */
package com.mirora.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface TransitPlanColumns extends BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.dalleto.rem.provider.Mirora/transitplan");
}
