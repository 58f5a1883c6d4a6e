/*
 * Worker thread that takes TileDownload entries from the owner's queue, fetches them into
 * MapEngine, then asks the owner to redraw. run waits on the queue's monitor while it is empty,
 * then moves one group into batch: either ranged downloads of a single region, fetched through
 * RegionDataRequest, or one zero-length entry, fetched through RegionInfoRequest. This thread is
 * registered as the RegionDataRequest listener, which is how writeTileData and onTileResult are
 * reached. The static pendingDownloads list and cancelled flag are shared by all such threads: the
 * list stops two threads from taking the same download, and the flag ends every run loop.
 */
package com.a.render;

import com.mirora.map.MapEngine;
import com.mirora.map.TileDownload;
import com.mirora.model.RegionDataListener;
import com.mirora.model.RegionDataRequest;
import com.mirora.model.RegionInfoRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TileDownloadThread extends Thread implements RegionDataListener {
   /**
    * Downloads some thread has taken but not finished; run adds and removes them while holding the
    * queue's lock.
    */
   public static LinkedList pendingDownloads = new LinkedList();
   /**
    * volatile so a cancelAll from another thread is seen by the run loops without locking.
    */
   private static volatile boolean cancelled = false;
   MapGLView owner;
   private int mapLevel;
   private MapEngine engine = null;
   private boolean idle = true;
   private List batch;
   private RegionInfoRequest downloader;
   private RegionDataRequest requester;
   private long lastRetryTime;

   public TileDownloadThread(int mapLevel, MapGLView owner) {
      this.batch = new ArrayList();
      this.mapLevel = mapLevel;
      this.owner = owner;
      this.engine = MapEngine.getInstance();
      this.downloader = new RegionInfoRequest(owner.getContext(), this.engine);
      this.requester = new RegionDataRequest(owner.getContext());
      this.requester.setListener(this);
   }

   /**
    * Clears the cancel flag and forgets pending downloads; threads that have already returned from
    * run stay stopped.
    */
   public static void resetQueue() {
      cancelled = false;
      pendingDownloads.clear();
   }

   /**
    * Blocking region-info query on the calling thread; run compares the returned status code with
    * 200.
    */
   private int downloadTile(int regionId) {
      this.downloader.setRegionId(regionId);
      this.downloader.query();
      return this.downloader.getStatusCode();
   }

   /**
    * Only sets the flag; a thread blocked in queue.wait() notices it only after being woken.
    */
   public static void cancelAll() {
      cancelled = true;
   }

   public static boolean isCancelled() {
      return cancelled;
   }

   // splits the received bytes over the downloads of the given region, in order
   @Override
   public final int writeTileData(TileDownload[] downloads, int regionId, byte[] data, int offset) {
      // Returns -1 for null or empty input or when MapEngine.writeRegionData returns nonzero, and
      // 0 otherwise.
      if(downloads != null && downloads.length != 0 && data != null) {
         int available = data.length - offset;
         TileDownload[] all = downloads;
         int total = downloads.length;

         // Example: A (region 7, length 100) and B (region 7, length 50) with 130 bytes at offset
         // 0. A gets the first 100 bytes and length -1. B gets the last 30 bytes, its offset grows
         // by 30 and its length drops to 20 for a later chunk. Downloads of other regions, or with
         // length 0 or less, are skipped.
         for(int index = 0; index < total && available > 0; ++index) {
            TileDownload download = all[index];
            int length = download.getLength();
            if(length > 0 && regionId == download.getRegionId()) {
               if(length <= available) {
                  byte[] chunk = new byte[length];
                  System.arraycopy(data, offset, chunk, 0, length);
                  int result = MapEngine.writeRegionData(download.getRegionId(), download.getOffset(), chunk, download.getTotalSize());
                  if(result != 0) {
                     return -1;
                  }

                  download.setLength(-1);
                  offset += length;
                  available -= length;
               } else {
                  byte[] chunk = new byte[available];
                  System.arraycopy(data, offset, chunk, 0, available);
                  int result = MapEngine.writeRegionData(download.getRegionId(), download.getOffset(), chunk, download.getTotalSize());
                  if(result != 0) {
                     return -1;
                  }

                  download.setOffset(download.getOffset() + available);
                  download.setLength(length - available);
                  available = 0;
               }
            }
         }

         return 0;
      } else {
         return -1;
      }
   }

   @Override
   public final void onTileResult(int regionId) {
      this.engine.removeRegion(regionId);
      this.downloadTile(regionId);
   }

   @Override
   public final void run() {
      // The owner's list is both the work queue and the lock; this thread leaves queue.wait() only
      // through that list's monitor or an interrupt.
      LinkedList queue = this.owner.getPoints();

      while(true) {
         if(!cancelled) {
            synchronized(queue) {
               if(queue.isEmpty()) {
                  try {
                     // Reports 200 to the owner each time the queue is found empty, before
                     // waiting.
                     this.owner.notifyZoom(200);
                     this.idle = true;
                     queue.wait();
                  } catch (Exception exception) {
                     ;
                  }
               }

               // The wait is not looped, so the list may still be empty after waking; the size
               // check then skips collection and the batch stays empty.
               this.idle = false;
               if(queue.size() > 0) {
                  synchronized(queue) {
                     // collect the queued downloads of one region into the batch
                     int regionId = -1;

                     // Scans from the last entry to the first. The first eligible positive-length
                     // entry fixes regionId, and later ones join only if they share it. A
                     // zero-length entry at offset 0 is taken only into an empty batch and ends
                     // the scan, so it is handled alone. Entries already in pendingDownloads are
                     // skipped.
                     for(int index = queue.size() - 1; index >= 0; --index) {
                        TileDownload download = (TileDownload)queue.get(index);
                        if(!pendingDownloads.contains(download)) {
                           if(download.getLength() > 0) {
                              if(this.batch.isEmpty()) {
                                 regionId = download.getRegionId();
                                 this.batch.add(download);
                                 pendingDownloads.add(download);
                                 queue.remove(download);
                              } else if(download.getRegionId() == regionId) {
                                 this.batch.add(download);
                                 pendingDownloads.add(download);
                                 queue.remove(download);
                              }
                           } else if(download.getLength() == 0 && download.getOffset() == 0 && this.batch.isEmpty()) {
                              this.batch.add(download);
                              pendingDownloads.add(download);
                              queue.remove(download);
                              break;
                           }
                        }
                     }
                  }
               }
            }

            // A cancel seen here makes the thread return without processing the batch it has just
            // collected.
            if(!cancelled) {
               if(!this.batch.isEmpty()) {
                  processBatch: {
                     try {
                        if(this.batch.size() > 0) {
                           int success = 0;
                           int status = 0;

                           request: {
                              try {
                                 // A zero-length entry at offset 0 asks for region info; success
                                 // stays 0 even on status 200, so only ranged downloads lead to
                                 // warmUp.
                                 if(((TileDownload)this.batch.get(0)).getLength() == 0 && ((TileDownload)this.batch.get(0)).getOffset() == 0) {
                                    status = this.downloadTile(((TileDownload)this.batch.get(0)).getRegionId());
                                 } else if(((TileDownload)this.batch.get(0)).getLength() > 0) {
                                    List downloads = this.batch;
                                    int responseCode = 0;
                                    if(downloads != null && downloads.size() != 0) {
                                       TileDownload[] array = (TileDownload[])downloads.toArray(new TileDownload[downloads.size()]);
                                       this.requester.setDownloads(array, ((TileDownload)downloads.get(0)).getRegionId());
                                       this.requester.query();
                                       responseCode = this.requester.getStatusCode();
                                    }

                                    // Only status 200 counts as success; any other code, or 0 when
                                    // no request ran, goes to the back-off below.
                                    if(responseCode == 200) {
                                       success = 1;
                                       status = responseCode;
                                    } else {
                                       status = responseCode;
                                    }
                                 }
                              } catch (Exception exception) {
                                 // An exception from the request skips the back-off but still
                                 // reaches the release step.
                                 break request;
                              }

                              // on failure notify at most once a minute, then back off
                              if(status != 200) {
                                 try {
                                    long now = System.currentTimeMillis();
                                    if(now - this.lastRetryTime > 60000L) {
                                       this.lastRetryTime = now;
                                       this.owner.notifyZoom(400);
                                    }

                                    try {
                                       // The 6-second sleep runs on every failure, and the batch's
                                       // downloads stay in pendingDownloads meanwhile.
                                       sleep(6000L);
                                    } catch (InterruptedException interrupted) {
                                       ;
                                    }
                                 } catch (Exception exception) {
                                    break request;
                                 }
                              }
                           }

                           // Releases the batch whether it succeeded or failed. Failed downloads
                           // are not put back on the queue here, though writeTileData may already
                           // have advanced their offset and length.
                           synchronized(queue) {
                              Iterator iterator = this.batch.iterator();

                              while(iterator.hasNext()) {
                                 TileDownload done = (TileDownload)iterator.next();
                                 pendingDownloads.remove(done);
                                 queue.remove(done);
                              }
                           }

                           if(success != 0) {
                              MapGLView view = this.owner;
                              pendingDownloads.isEmpty();
                              // warmUp is called once for each successful ranged batch.
                              MapGLView.warmUp();
                           }

                           // A redraw is requested after every processed batch, whether it
                           // succeeded or failed.
                           this.owner.requestRedraw();
                        }
                     } catch (OutOfMemoryError error) {
                        this.batch.clear();
                        break processBatch;
                     } catch (Exception exception) {
                        this.batch.clear();
                        break processBatch;
                     } finally {
                        this.batch.clear();
                     }

                     this.batch.clear();
                  }
               }

               continue;
            }
         }

         return;
      }
   }
}
