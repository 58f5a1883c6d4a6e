/*
 * Receives the Uri of a saved image; MapSnapshotTask passes null when nothing was saved.
 */
package com.mirora.map;

import android.net.Uri;

public interface SaveCallback {
	void onSaved(Uri uri);
}
