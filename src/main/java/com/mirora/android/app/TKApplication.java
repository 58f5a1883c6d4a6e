/*
 * Application class that exposes itself through a static instance set in its constructor. At start
 * it initialises Preferences, the action log and label resources. On termination it clears the
 * download list, closes the action log and destroys the map engine.
 */
package com.mirora.android.app;

import android.app.Application;

import com.mirora.Preferences;
import com.mirora.cache.ActionLog;
import com.mirora.map.MapEngine;
import com.mirora.map.label.SingleRectLabel;
import com.mirora.service.download.DownloadService;

public class TKApplication extends Application {
    
    private static TKApplication instance;
    
    public TKApplication(){
        super();
        instance = this;
    }
    
    public static TKApplication getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Preferences come first: action logging takes its file path from them.
        Preferences.init(this);
        ActionLog.getInstance(this);
        SingleRectLabel.loadResources(this);
    }
    
    @Override
    public void onTerminate() {
        DownloadService.downloadList.clear();
        ActionLog.getInstance(this).close();
        MapEngine.getInstance().destroyEngine();
        super.onTerminate();
    }
}
