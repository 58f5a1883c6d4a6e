package com.mirora.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 图片磁盘缓存. Images are written as name + ".PNG" in cacheDir by a DiskWriter thread. fileIndex
 * keeps the file names oldest first, and the oldest files are removed once there are more than
 * Preferences.maxCacheFiles.
 */
public final class DiskCache {

    private static DiskCache instance;

    File cacheDir;

    /** File names in the order they were written; the first entry is evicted first. */
    final LinkedHashMap fileIndex = new LinkedHashMap();

    /** WriteRequests waiting for the writer; the writer waits on it while it is empty. */
    final LinkedList writeQueue = new LinkedList();

    /** Set by close: the writer thread ends. */
    volatile boolean closed = true;

    /** Set by close and clear: a running trim stops. */
    volatile boolean stopped;

    private DiskCache() {
    }

    public static synchronized DiskCache getInstance() {
        if (instance == null) {
            instance = new DiskCache();
        }
        return instance;
    }

    /**
     * Indexes the files already in the cache directory, oldest first, trims them to the limit in
     * the background and starts the writer. Does nothing while the cache is open.
     */
    public final synchronized void init(Context context) {
        if (!closed) {
            return;
        }
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
        File[] files = cacheDir.listFiles();
        synchronized (fileIndex) {
            fileIndex.clear();
            if (files != null) {
                Arrays.sort(files, new Comparator() {
                    public int compare(Object a, Object b) {
                        long d = ((File) a).lastModified() - ((File) b).lastModified();
                        return d < 0 ? -1 : (d > 0 ? 1 : 0);
                    }
                });
                for (int i = 0; i < files.length; i++) {
                    fileIndex.put(files[i].getName(), Boolean.TRUE);
                }
            }
        }
        closed = false;
        stopped = false;
        new CacheTrimmer(this).start();
        new DiskWriter(this).start();
    }

    /**
     * Queues the bytes to be written under name; nothing is queued while the cache is closed.
     */
    public final void putBytes(String name, byte[] data) {
        if (closed || data == null) {
            return;
        }
        synchronized (writeQueue) {
            writeQueue.add(new WriteRequest(this, name, data));
            writeQueue.notifyAll();
        }
    }

    /**
     * The image stored under name, or null when there is none.
     */
    public final Bitmap getBitmap(String name) {
        if (cacheDir == null) {
            return null;
        }
        String fileName = name + ".PNG";
        synchronized (fileIndex) {
            if (!fileIndex.containsKey(fileName)) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(new File(cacheDir, fileName).getPath());
    }

    /**
     * Deletes every cached file and empties the index and the write queue.
     */
    public final void clear() {
        stopped = true;
        synchronized (writeQueue) {
            writeQueue.clear();
        }
        synchronized (fileIndex) {
            fileIndex.clear();
            File[] files = cacheDir != null ? cacheDir.listFiles() : null;
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Stops the writer and any trim; queued writes are dropped.
     */
    public final synchronized void close() {
        closed = true;
        stopped = true;
        synchronized (writeQueue) {
            writeQueue.clear();
            writeQueue.notifyAll();
        }
    }
}
