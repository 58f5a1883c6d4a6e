/*
 * Worker loop for MapStatsService. It waits on the service's pendingCities list, takes the first
 * DownloadCity off it, fills that city's statistics from the stats loaded for the service context,
 * and broadcasts the finished city to the UI. The loop ends only when the stopped flag is seen at
 * the top of an iteration, so whoever adds a city or sets stopped must notify pendingCities or
 * this thread stays blocked in wait.
 */
package com.mirora.service;

import android.content.Intent;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

/**
 * 这个类是一个Worker，
 * 负责完成一个城市的统计数据的整理，
 * 并发送广播给UI
 */
final class DownloadCityBroadcaster implements Runnable {

  final MapStatsService mapStatsService;

  DownloadCityBroadcaster(MapStatsService paramMapStatsService) {
    this.mapStatsService = paramMapStatsService;
  }

  public final void run() {
    while (true) {
      if (this.mapStatsService.stopped)
        return;
      synchronized (this.mapStatsService.pendingCities) {
        if (this.mapStatsService.pendingCities.isEmpty()) {
          try {
            // Blocks until another thread calls notify on the list; an interrupt is swallowed and
            // the loop rechecks.
            this.mapStatsService.pendingCities.wait();
          } catch (InterruptedException localInterruptedException) {
          }
        }
      }
      // Checked again because wait can return with the list still empty, after an interrupt or a
      // spurious wakeup.
      if (!this.mapStatsService.pendingCities.isEmpty()) {
        this.mapStatsService.currentCity = ((DownloadCity) this.mapStatsService.pendingCities
            .remove(0));
        MapStatsService.applyStats(this.mapStatsService.currentCity,
            MapStatsService.loadStats(this.mapStatsService.context));
        // Receivers match this action string and read the city from the extra_download_city extra.
        Intent localIntent = new Intent("action.com.mirora.stats.download.city.complate");
        localIntent.putExtra("extra_download_city", this.mapStatsService.currentCity);
        this.mapStatsService.sendBroadcast(localIntent);
      }
    }
  }
}
