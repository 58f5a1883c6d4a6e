/*
 * Background thread that deletes cache files, taking the first entry in fileIndex iteration order
 * each time. It stops once the index holds no more than Preferences.maxCacheFiles entries or the
 * cache is stopped. Each name is removed from the index before its file is deleted.
 */
package com.mirora.cache;

import com.mirora.Preferences;

import java.io.File;
import java.util.Map;

final class CacheTrimmer extends Thread {

    final DiskCache cache;

    CacheTrimmer(DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public final void run() {
        try {
            while (cache.fileIndex.size() > Preferences.maxCacheFiles) {
                if (cache.stopped) {
                    break;
                }

                String fileToDel = (String)((Map.Entry)cache.fileIndex.entrySet().iterator().next()).getKey();
                cache.fileIndex.remove(fileToDel);

                if (fileToDel != null) {
                    new File(cache.cacheDir, fileToDel).delete();
                }
            }
        } catch (Exception e) {
        }
    }
}
