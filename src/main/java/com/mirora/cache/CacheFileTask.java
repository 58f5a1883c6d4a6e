/*
 * Uploads one piece of log content for a BufferedLog entry through a ReportRequest tagged with the
 * current city, stamping the entry's upload time before sending. The cached file is emptied when
 * the report returns code 200, or when the entry's recorded size exceeds 153600 bytes (150 KB)
 * even after a failed upload. Deleting, recreating and resetting the size happen under entry.lock
 * so that other users of that lock do not interleave.
 */
package com.mirora.cache;

import com.app.AppState;
import com.mirora.map.MapEngine;
import com.mirora.model.FilterData;
import com.mirora.model.ReportRequest;

import java.io.File;
import java.io.IOException;

final class CacheFileTask implements Runnable {

    final BufferedLog entry;
    final String url;
    final File file;

    CacheFileTask(BufferedLog entry, String url, File file) {
        this.entry = entry;
        this.url = url;
        this.file = file;
    }

    @Override
    public final void run() {
        // 更新最近上传时间(无论成功与否)
        entry.lastUploadTime = System.currentTimeMillis();
        // 执行请求
        ReportRequest reportRequest = new ReportRequest(entry.context);
        reportRequest.addLog(entry.tag, url);
        // When no city is known, the report uses MapEngine.CITY_ID_DEFAULT.
        MapEngine.CityInfo currentCityInfo = AppState.getCity();
        int cCityId = MapEngine.CITY_ID_DEFAULT;
        if (currentCityInfo != null) {
            cCityId = currentCityInfo.getId();
        }
        reportRequest.setCityId(cCityId);
        reportRequest.query();
        FilterData filterData = reportRequest.getResponse();
        // 如果成功则进行删除缓存数据，如果不成功，则查看缓存文件是否过大，如果过大(>150KB)也进行删除
        if (filterData != null && filterData.getResponseCode() == 200 || 
            entry.fileSize > 153600) {
            synchronized(entry.lock) {
                // If the delete fails, the file keeps its content, yet the recorded size is still
                // reset below.
                if (file.delete()) {
                    // 删除成功，重建文件
                    try {
                        // If the file cannot be recreated, the entry's buffer is cleared to null.
                        if (!file.createNewFile()) {
                            // 文件创建失败
                            entry.buffer = null;
                        }
                    } catch (IOException pass) {
                        // 文件创建失败
                        entry.buffer = null;
                    }
                }
                // 重置文件大小
                entry.resetSize();
            }
        }

    }
    
}
