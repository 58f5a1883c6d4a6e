/*
 * Access-ordered map that, past 32 entries, recycles the least recently used Bitmap value and
 * removes its entry itself instead of returning true.
 */
package com.mirora.map.label;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruCache extends LinkedHashMap {

	BitmapLruCache() {
		super(64, 0.75f, true);
	}
	
	@Override
	protected final boolean removeEldestEntry(Map.Entry entry) {
		if(size() > 32) {
			Bitmap bitmap = (Bitmap) entry.getValue();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			remove(entry.getKey());
		}
		return false;
	}
}
