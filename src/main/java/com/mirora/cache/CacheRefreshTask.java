/*
 * Retries several cached logs in a single ReportRequest. An entry qualifies only if it was
 * uploaded before (lastUploadTime is non-zero), more than 120000 ms (2 minutes) ago, and still has
 * content. Qualifying entries are stamped with the current time before the request is sent, so a
 * failed batch waits at least another two minutes before it is retried. Their files are cleared
 * only when the response code is 200; otherwise the content stays for a later attempt.
 */
package com.mirora.cache;

import android.content.Context;
import android.text.TextUtils;

import com.app.AppState;
import com.mirora.map.MapEngine;
import com.mirora.model.FilterData;
import com.mirora.model.ReportRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存日志上报任务，将满足重发条件的一组缓存日志一起上报，上报成功则清除对应的缓存文件
 */
final class CacheRefreshTask implements Runnable {

    final Context context;
    final BufferedLog[] items;

    CacheRefreshTask(Context context, BufferedLog[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final void run() {
        final List<BufferedLog> success = new ArrayList<BufferedLog>();
        final ReportRequest reportRequest = new ReportRequest(context);
        final long currentTimeMillis = System.currentTimeMillis();
        // readContent runs for every item, including items that end up not qualifying.
        for (BufferedLog currentItem: items) {
            String content = currentItem.readContent();
            long lastUploadTime = currentItem.lastUploadTime;
            
            // 判断是否可以重发(距上次上传超过2分钟且有内容)
            if (lastUploadTime != 0 && (currentTimeMillis - lastUploadTime) > 120000L &&
                !TextUtils.isEmpty(content)) {
                // 记录本次上传时间
                currentItem.lastUploadTime = currentTimeMillis;
                // 加入请求内容
                reportRequest.addLog(currentItem.tag, content);
                // The success list holds exactly the entries whose content went into this batch,
                // and so the files to clear.
                success.add(currentItem);
            }
        }
        
        // No request is sent when no entry qualifies.
        if (!success.isEmpty()) {
            // 执行请求
            MapEngine.CityInfo currentCityInfo = AppState.getCity();
            int cCityId = MapEngine.CITY_ID_DEFAULT;
            if (currentCityInfo != null) {
                cCityId = currentCityInfo.getId();
            }
            reportRequest.setCityId(cCityId);
            reportRequest.query();
            final FilterData filterData = reportRequest.getResponse();
            
            // 请求报告数据成功，则删除本地缓存
            if (filterData != null) {
                if (filterData.getResponseCode() == 200) {
                    // Every batched entry is cleared, because the single response covers all of
                    // them.
                    for (int i = success.size() - 1; i >= 0; --i) {
                        success.get(i).clearFile();
                    }
                }
            }            
            
        }
    }
    
}
