/*
 * Keeps one SuggestLexicon running for the city last requested through onStart. onStart stores the
 * requested city id. When connected, doWork starts a lexicon for that city if it changed and then
 * pauses 8 seconds; without a network it only pauses 15 seconds.
 */
package com.mirora.service;

import android.content.Intent;
import android.os.IBinder;

import com.mirora.model.SuggestLexicon;

public class SuggestLexiconService extends TKNetworkService {

    private volatile SuggestLexicon lexicon;
    
    /**
     * Written by onStart and read by doWork on the worker thread; -1 means no city requested and
     * -2 means stop the current lexicon.
     */
    private volatile int cityId = -1;
    
    /**
     * City of the lexicon last started or stopped; only doWork reads or writes it.
     */
    private int lastCityId = -1;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if(lexicon != null){
            lexicon.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if(intent != null){
            cityId = intent.getIntExtra("city_id", -1);
        }
        if(cityId == -2 && lexicon != null){
            lexicon.stop();
        }
    }

    @Override
    public final void doWork() {
        if(connected){
            // Reads the volatile once, so the comparison and setCityId see the same value even if
            // onStart changes it meanwhile.
            int newCityId = cityId;
            if(newCityId != -1){
                //如果新城市数据与当前缓存的数据的城市不一致
                //切换城市
                if(newCityId != lastCityId){
                    lastCityId = newCityId;
                    if(lexicon != null){
                        lexicon.stop();
                    }
                    // For -2 the old lexicon is stopped and none replaces it.
                    if(lastCityId != -2){
                        lexicon = new SuggestLexicon(getBaseContext());
                        lexicon.setCityId(lastCityId);
                        lexicon.start();
                    }
                }
            }
            try {
                //8秒后，再去进行轮询操作
                Thread.sleep(8000);
            } catch (InterruptedException e) {
                ;
            }
        }else{
            try {
                //十五秒后在循环中处理，这样防止网络不可用时处理的消息太多
                Thread.sleep(15000);
            } catch (InterruptedException e) {
                ;
            }
        }
    }
    
}
