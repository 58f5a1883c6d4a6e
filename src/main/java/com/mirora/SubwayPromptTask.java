/*
 * Requests a subway data download for the current city only when the city has a subway map, the
 * network type is WIFI and the subway data is not yet ready. The request is a file download query
 * with type subway for that city id, handed to Sphinx to execute.
 */
package com.mirora;

import com.app.AppState;
import com.mirora.map.MapEngine;
import com.mirora.model.FileDownloadQuery;

public final class SubwayPromptTask implements Runnable {
    Sphinx sphinx;

    public SubwayPromptTask(Sphinx sphinx2) {
        sphinx = sphinx2;
    }

    @Override
    public final void run() {
        if (MapEngine.hasSubwayMap(AppState.getCity().getId()) && "WIFI".equals(Preferences.getNetworkType(sphinx)) && !MapEngine.isSubwayDataReady(sphinx, AppState.getCity().getId())) {
            FileDownloadQuery updateMapAndSubwayDataPrompt = new FileDownloadQuery(sphinx);
            updateMapAndSubwayDataPrompt.addParameter("type", "subway");
            updateMapAndSubwayDataPrompt.setCityId(AppState.getCity().getId());
            sphinx.executeRequest(updateMapAndSubwayDataPrompt);
        }
    }
}
