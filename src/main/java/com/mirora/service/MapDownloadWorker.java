/*
 * Download loop for MapDownloadService. It waits on the static pendingCities list, takes the head
 * city without removing it, resets the service's progress counters and walks the city's tile ids,
 * requesting each tile until it is complete. A tile is removed and fetched again when the engine's
 * first download reports status 0 or when its stored index key differs from its grid cell. After
 * the pass the tiles are recorded, and the city leaves the queue once at least 98% of its bytes
 * are present; otherwise it stays at the head and is processed again. Setting stopped or
 * skipCurrent breaks the retry loops.
 */
package com.mirora.service;

import com.mirora.map.GridCell;
import com.mirora.map.MapEngine;
import com.mirora.map.TileDownload;
import com.mirora.map.TileInfo;
import com.mirora.model.IndexEntry;

import java.util.HashMap;
import java.util.List;

/**
 * 此类为地图下载辅助类
 */
final class MapDownloadWorker implements Runnable {

  final MapDownloadService mapDownloadService;

  MapDownloadWorker(MapDownloadService paramMapDownloadService) {
    this.mapDownloadService = paramMapDownloadService;
  }

  public final void run() {
    while (true) {
      if (this.mapDownloadService.stopped)
        return;
      synchronized (MapDownloadService.pendingCities) {
        if (MapDownloadService.pendingCities.isEmpty()) {
          try {
            MapDownloadService.pendingCities.wait();
          } catch (InterruptedException localInterruptedException) {
          }
        }
      }
      if (!MapDownloadService.pendingCities.isEmpty()) {
        // Uses get, not remove: the city stays queued until the completion check at the end
        // removes it.
        this.mapDownloadService.currentCity = ((MapEngine.CityInfo)MapDownloadService.pendingCities
            .get(0));
        this.mapDownloadService.totalSize = 0;
        this.mapDownloadService.downloadedSize = 0;
        this.mapDownloadService.tileIndex = 0;
        this.mapDownloadService.skipCurrent = false;
        // If the city has no stats, the general map is used. Otherwise the city entries are copied
        // into the general map, but the lookups below still read only the city map.
        HashMap localHashMap1 = MapStatsService.loadStats(this.mapDownloadService.context);
        HashMap localHashMap2 = MapStatsService.loadCityStats(
            this.mapDownloadService.context, this.mapDownloadService.currentCity);
        if (localHashMap2 == null)
          localHashMap2 = localHashMap1;
        else if (localHashMap1 != null)
          localHashMap1.putAll(localHashMap2);
        List localList = MapEngine.listTileIds(this.mapDownloadService.currentCity.getId());
        int i = localList.size();
        for (int j = 0; j < i; j++) {
          int k = ((Integer) localList.get(j)).intValue();
          TileInfo locald = MapEngine.getTile(k);
          // Retries every 12 seconds until the whole tile arrives, the service stops or the city
          // is skipped. A failing request never gives up on its own.
          while ((!this.mapDownloadService.stopped) && (!this.mapDownloadService.skipCurrent)
              && (locald == null || locald.getDownloadedSize() < locald.getSize())) {
            locald = this.mapDownloadService.requestTile(k);
            if (locald == null) {
              try {
                Thread.sleep(12000L);
              } catch (InterruptedException localInterruptedException2) {
              }
            }
          }
          // Only tiles that have an entry in the stats map are checked for a stale copy.
          if (localHashMap2 != null && localHashMap2.containsKey(k) && locald != null) {
            IndexEntry localIndexEntry = (IndexEntry) localHashMap2.get(k);
            if (localIndexEntry != null) {
              GridCell localGridCell = MapEngine.getGridCell(k);
              if (localGridCell != null) {
                String str1 = localGridCell.toString();
                String str2 = localIndexEntry.getKey();
                TileDownload[] arrayOfTileDownload = MapEngine.getDownloads();
                // A refetch happens when the first engine download has status 0, or when the
                // stored key and the grid cell string differ, compared ignoring case.
                if (((arrayOfTileDownload != null)
                    && (arrayOfTileDownload.length > 0) && (arrayOfTileDownload[0].getStatus() == 0))
                    || ((str2 != null) && (!str2.equalsIgnoreCase(str1)))) {
                  this.mapDownloadService.mapEngine.removeRegion(k);
                  locald = null;
                  // Unlike the loop above, this one stops at the first non-null tile, whether or
                  // not that tile is complete.
                  while (true) {
                    if ((this.mapDownloadService.stopped) || (this.mapDownloadService.skipCurrent))
                      break;
                    if (locald != null)
                      break;
                    locald = this.mapDownloadService.requestTile(k);
                    if (locald != null)
                      continue;
                    try {
                      Thread.sleep(12000L);
                    } catch (InterruptedException localInterruptedException3) {
                    }
                  }
                }
              }
            }
          }
          // Sizes add up across tiles; a tile still null after a stop or skip adds nothing.
          if (locald != null) {
            this.mapDownloadService.totalSize += locald.getSize();
            this.mapDownloadService.downloadedSize += locald.getDownloadedSize();
          }
        }
        this.mapDownloadService.recordTiles(localList);
        this.mapDownloadService.setDownloading(true);
        // Example: 49 of 50 units downloaded gives 0.98, which meets the threshold and dequeues
        // the city. 48 of 50 gives 0.96, so the city stays and is processed again.
        if ((this.mapDownloadService.totalSize > 0)
            && (this.mapDownloadService.downloadedSize > 0)
            && ((1.0F * this.mapDownloadService.downloadedSize / this.mapDownloadService.totalSize) >= 0.98F)) {
          // Removal is by object and done under the list's lock, so it finds the city wherever it
          // now sits.
          synchronized (MapDownloadService.pendingCities) {
            MapDownloadService.pendingCities.remove(this.mapDownloadService.currentCity);
          }
        }
      }
    }
  }
}
