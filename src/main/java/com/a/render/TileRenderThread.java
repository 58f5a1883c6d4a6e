/*
 * Worker threads that turn queued tile keys into bitmaps and label sets for the owning view. Each
 * worker takes keys from the view's shared event list, waiting on it when empty, and records the
 * key in its own entry of a static slot array so other workers skip a key it holds. Results go
 * into the view's extras map under the view's lock, followed by a redraw request. When no labels
 * come back and the map is at rest, known downloads are queued on the view's points list. reset
 * must run before the first worker so the slot array exists, and stopAll ends every worker's loop.
 */
package com.a.render;

import android.graphics.Bitmap;

import com.app.MapConfig;
import com.app.map.projection.MapViewport;
import com.mirora.map.Ca;
import com.mirora.map.MapEngine;
import com.mirora.map.TileDownload;
import com.mirora.map.TileTexture;
import com.mirora.map.label.Label;

import java.util.LinkedList;

public final class TileRenderThread extends Thread {
    private boolean busy;
    private MapEngine engine;
    /**
     * Index into tileSlots owned by this worker; it must be below MapConfig.threadCount.
     */
    private int slotIndex;
    private static TileKey[] tileSlots = null;
    /**
     * Static and volatile so one stopAll call is seen by every worker's loop.
     */
    private static volatile boolean paused = false;

    MapGLView owner;

    public TileRenderThread(int i, MapGLView MapGLView) {
        this.engine = null;
        this.busy = true;
        this.slotIndex = i;
        this.owner = MapGLView;
        this.engine = MapEngine.getInstance();
    }

    public static void reset() {
        if (tileSlots == null) {
            // Allocated once with one slot per configured thread; later calls only clear the
            // paused flag.
            tileSlots = new TileKey[MapConfig.threadCount];
        }
        paused = false;
    }

    public static void stopAll() {
        paused = true;
    }

    public static boolean isStopped() {
        return paused;
    }

    @Override
    public final void run() {
        int count;
        Label[] labels;
        Bitmap bitmap;
        LinkedList events = this.owner.getEvents();
        // Built once per worker and passed to Ca.a with the background colour; setPixels later
        // copies it into every bitmap this worker creates.
        int[] iArr = new int[Ca.b(MapConfig.tileSize)];
        Ca.a(iArr, MapEngine.backgroundColor, 1);
        boolean skip;
        while (true) {
            if (paused) {
                break;
            }
            TileKey tileKey;
            synchronized (events) {
                // busy is true only while the worker waits; an interrupt or other exception from
                // wait is ignored.
                if (events.isEmpty()) {
                    try {
                        this.busy = true;
                        events.wait();
                    } catch (Exception e) {
                    }
                }
                this.busy = false;
                // After waking, the list may be empty again because another worker took the key,
                // so a null key just restarts the loop.
                if (events.size() > 0) {
                    tileKey = (TileKey) events.poll();
                } else {
                    tileKey = null;
                }
            }
            // paused is checked again after the wait, so a stopAll during the wait ends the loop
            // without rendering.
            if (!paused) {
                if (tileKey == null) {
                    continue;
                }
                // skip a tile that another thread is already rendering
                skip = false;
                count = 0;
                // Scans every slot, including this worker's own, which is null here because the
                // finally block cleared it.
                while (true) {
                    if (count >= MapConfig.threadCount) {
                        break;
                    } else if (tileKey.equals(tileSlots[count])) {
                        skip = true;
                        break;
                    } else {
                        count++;
                    }
                }
                if (skip) {
                    continue;
                }
                try {
                    // Claiming the slot before work lets other workers skip this key; the finally
                    // block frees it on every path, including exceptions.
                    tileSlots[this.slotIndex] = tileKey;
                    boolean done;
                    synchronized (this.owner.getLock()) {
                        // A key already in extras, or a destroyed view, means no work is needed.
                        done = this.owner.getExtras().containsKey(tileKey) || this.owner.isDestroyed();
                    }
                    if (!done) {
                        try {
                            MapViewport mapViewport = tileKey.coord;
                            labels = Ca.a(mapViewport.x, mapViewport.y, mapViewport.zoom);
                            if (labels != null) {
                                bitmap = Bitmap.createBitmap(MapConfig.tileSize, MapConfig.tileSize, Bitmap.Config.RGB_565);
                                bitmap.setPixels(iArr, 0, MapConfig.tileSize, 0, 0, MapConfig.tileSize, MapConfig.tileSize);
                                TileTexture TileTexture = new TileTexture();
                                TileTexture.bitmap = bitmap;
                                TileTexture.labels = labels;
                                // The lock is taken again because the view may have been
                                // destroyed, or another worker may have stored this key, while
                                // rendering ran; a destroyed view gets the bitmap recycled.
                                synchronized (this.owner.getLock()) {
                                    if (this.owner.isDestroyed()) {
                                        TileTexture.bitmap.recycle();
                                    } else if (!this.owner.getExtras().containsKey(tileKey)) {
                                        this.owner.getExtras().put(tileKey, TileTexture);
                                    }
                                }
                                this.owner.requestRedraw();
                            } else {
                                // tile data is missing: queue downloads once the map is at rest
                                if (this.owner.getZoomAnimator().pivot.x == 0.0f && this.owner.getZoomAnimator().pivot.y == 0.0f && this.owner.getFlingState().direction.x == 0.0f && this.owner.getFlingState().direction.y == 0.0f) {
                                    LinkedList points = this.owner.getPoints();
                                    synchronized (points) {
                                        // This runs only when no download is pending. Each
                                        // download from MapEngine is taken out of points and
                                        // appended at its end if not pending, and counted in i.
                                        // For example, three downloads give i = 3, so the view is
                                        // notified once and threads waiting on points are woken.
                                        if (TileDownloadThread.pendingDownloads.size() == 0) {
                                            int i = 0;
                                            for (TileDownload tileDownload : MapEngine.getDownloads()) {
                                                points.remove(tileDownload);
                                                if (!TileDownloadThread.pendingDownloads.contains(tileDownload)) {
                                                    points.addLast(tileDownload);
                                                    i++;
                                                }
                                            }
                                            if (i > 0) {
                                                this.owner.notifyZoom(1);
                                                points.notifyAll();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (OutOfMemoryError e) {
                        }
                    }
                } catch (Exception e) {
                } finally {
                    tileSlots[this.slotIndex] = null;
                }
            } else {
                break;
            }
        }
        // Reached only after paused is seen, and called once per worker on exit.
        Ca.e();
    }
}
