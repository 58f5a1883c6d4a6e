package com.mirora.model.debug;

import com.mirora.Preferences;
import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

/**
 * The config answer ConfigRequest uses, in the keys HomeData reads: code 200, the client config
 * (key 2, the log upload switch) and the recommended apps (key 5), whose packages and icons lie on
 * the app's server.
 */
public final class SampleConfigs {

    /** Name and one-line description of each recommended app. */
    private static final String[][] APPS = {
            {"城市公交", "实时公交到站"},
            {"天气预报", "十五天天气"}
    };

    private SampleConfigs() {
    }

    public static Bundle2 createSampleMessage() {
        Bundle2 message = ActivityHelper.fillBaseResponse(new Bundle2());
        message.put((byte) 2, "on");
        String server = "http://" + Preferences.getHost();
        DataList apps = new DataList();
        for (int i = 0; i < APPS.length; i++) {
            Bundle2 app = new Bundle2();
            app.put((byte) 0, APPS[i][0]);
            app.put((byte) 1, APPS[i][1]);
            app.put((byte) 2, server + "/app/" + i + ".apk");
            Bundle2 icon = new Bundle2();
            icon.put((byte) 0, server + "/img/app" + i + ".png");
            app.put((byte) 3, icon);
            apps.add(app);
        }
        Bundle2 bannerList = new Bundle2();
        bannerList.put((byte) 2, apps);
        message.put((byte) 5, bannerList);
        return message;
    }
}
