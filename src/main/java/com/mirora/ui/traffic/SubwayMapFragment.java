/*
 * Shows a city's subway map as a local file loaded into a WebView, and switches among four view
 * states: map, querying, no map, and error. setCityInfo must run before the page is attached,
 * because it sets needsLoad, clears the old page and records the city, plus the current position
 * when the city is the current city. attachToBar loads any map file already on disk, or else shows
 * the querying state, and then always sends a subway FileDownloadQuery. unsetListener reads that
 * query's response to choose the empty or error state or to load the new file. The page calls back
 * into the app through the StationHandler bridge named "station".
 */
package com.mirora.ui.traffic;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.android.b.ShareTask;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.model.FileDownloadQuery;
import com.mirora.model.FilterData;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.widget.QueryingView;
import com.mirora.widget.Retryable;
import com.mirora.widget.RetryView;

import java.io.File;

/**
 * 地铁图页
 */
public final class SubwayMapFragment extends BaseContentView implements Retryable {

    // 0: 显示地铁图, 1: 查询中, 2: 无结果, 3: 出错
    int viewState;
    RetryView retryView;
    QueryingView queryingView;
    ImageView stationImage;
    View emptyView;
    TextView emptyTextView;
    WebView webView;
    /**
     * Set by setCityInfo and cleared by the first loadMap, so each city's page is loaded at most
     * once.
     */
    boolean needsLoad;
    String localMapPath;
    /**
     * Read by setViewState(0), attachToBar and unsetListener, so it must be set before any of them
     * runs.
     */
    MapEngine.CityInfo cityInfo;
    /**
     * Only used by the first loadMap after setCityInfo, which appends it to the URL and then drops
     * it.
     */
    Position position;
    String mapUrl;
    String title;

    public SubwayMapFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * 刷新界面以显示当前的ViewState
     */
    private void setViewState(int viewState) {
        // Each state shows exactly one of the four views and hides the other three.
        this.viewState = viewState;
        switch (this.viewState) {
        case 1: {
            emptyView.setVisibility(View.GONE);
            queryingView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            break;
        }
        case 0: {
            emptyView.setVisibility(View.GONE);
            queryingView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // Prefixes the city name to the subway title, so cityInfo must be set before state 0
            // is entered.
            this.title = cityInfo.getName() + activity.getString(R.string.traffic_subway);
            // Only the map state rebuilds the title; the other states keep the current title,
            // which setCityInfo resets to the plain subway string.
            retryView.setVisibility(View.GONE);
            break;
        }
        case 2: {
            emptyView.setVisibility(View.VISIBLE);
            queryingView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            break;
        }
        case 3: {
            emptyView.setVisibility(View.GONE);
            queryingView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            break;
        }
        }
        titleView.setText(this.title);
    }

    private void loadMap(String url) {
        // Appends the position as a query once, so "map.html" becomes "map.html?lx=116.4&ly=39.9";
        // position is then nulled, so later calls use the bare URL.
        if (position != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append('?');
            sb.append("lx=").append(position.getLongitude());
            sb.append('&');
            sb.append("ly=").append(position.getLatitude());
            url = sb.toString();
            position = null;
        }
        // After the first load, needsLoad is false, so a repeat call from unsetListener after
        // attachToBar has already loaded does not reload the page.
        if (needsLoad) {
            webView.loadUrl(url);
            needsLoad = false;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.traffic_subway, container, false);

        webView = (WebView)contentView.findViewById(R.id.web_view);
        retryView = (RetryView)contentView.findViewById(R.id.retry_view);
        queryingView = (QueryingView)contentView.findViewById(R.id.querying_view);
        emptyView = contentView.findViewById(R.id.empty_view);
        emptyTextView = (TextView)emptyView.findViewById(R.id.empty_text);
        stationImage = (ImageView)emptyView.findViewById(R.id.image);
        emptyTextView.setText(activity.getString(R.string.traffic_subway_no_map));
        queryingView.showQuerying();
        retryView.setRetryCallback(this, statsTag);

        stationImage.setBackgroundResource(R.drawable.pic);
        // The page reaches search and show on StationHandler through the JavaScript name
        // "station"; JavaScript must be enabled for this.
        webView.addJavascriptInterface(new StationHandler(this), "station");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SubwayWebViewClient(this));
        // LOAD_NO_CACHE makes each load read the map afresh instead of from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        return this.contentView;
    }

    @Override
    public final void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Prefix for this page's stats keys, so StationHandler logs "BRBB" for a search and "BRBA"
        // for a show.
        statsTag = "BR";
    }

    @Override
    public final void dismissPopup() {
        super.dismissPopup();
    }

    /**
     * Uses webView, so createView must have run; stopping and clearing drops the previous city's
     * page before the new city is recorded.
     */
    public final void setCityInfo(MapEngine.CityInfo cityInfo) {
        this.needsLoad = true;
        webView.stopLoading();
        webView.clearView();

        this.title = activity.getString(R.string.traffic_subway);
        this.cityInfo = cityInfo;
        MapEngine.CityInfo currentCityInfo = AppState.currentCity;
        // Cities are compared by id; for any other city, position stays null and no lx/ly query is
        // added.
        if (currentCityInfo != null && currentCityInfo.getId() == this.cityInfo.getId()) {
            this.position = currentCityInfo.getPosition();
        } else {
            this.position = null;
        }
    }

    @Override
    public final void unsetListener(ShareTask task) {
        // Stays 0 only when the map file is found and handed to loadMap.
        int newViewState = 0;
        super.unsetListener(task);
        FileDownloadQuery dataQuery = (FileDownloadQuery)task.getFirstItem();

        FilterData error = dataQuery.getResponse();
        // A missing response, or a true result from the shared result-code handler (given code 953
        // as a flag), means the error state with retry.
        if (error == null || BaseActivity.handleResultCodeWithFlag(dataQuery, activity, new int[] { 953 }, 0, this, false, true)) {
            newViewState = 3;
        } else {
            // Code 953 means the service has no map for this city, so the empty state is shown.
            if (error.getResponseCode() == 953) {
                newViewState = 2;
            } else {
                // The path is read again because the download may just have written the file; if
                // there is still no file, the error state is shown.
                localMapPath = MapEngine.getSubwayMapPath(activity, cityInfo.getId());
                if (localMapPath != null) {
                    Uri uri = Uri.fromFile(new File(localMapPath));
                    mapUrl = uri.toString();
                    loadMap(mapUrl);
                } else {
                    newViewState = 3;
                }
            }
        }

        // Once the map is showing, a later failed refresh does not hide it; for example, a
        // viewState of 1 with a good response moves to 0 and shows the WebView.
        if (viewState != 0) {
            setViewState(newViewState);
        }
    }

    @Override
    public final void onRetry() {
        // Clears each stored response so the re-executed tasks start without the previous result,
        // then shows the querying state until they finish.
        if (items != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                ResponseData response = (ResponseData)items.get(i);
                response.setResponse((FilterData) null);
            }
            activity.executeTasks(items);
        }
        setViewState(1);
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();

        // Puts back the title built by setCityInfo or setViewState, since the title bar is shared.
        titleView.setText(title);

        if (active) {
            localMapPath = MapEngine.getSubwayMapPath(activity, cityInfo.getId());
            if (localMapPath != null) {
                // A non-empty value stored under the city's key triggers the new-file toast once;
                // it is then reset to "" and the WebView's RAM cache is cleared (false keeps disk
                // files).
                String md5Key = Preferences.getSubwayMapKey(cityInfo.getId());
                String oldMd5 = Preferences.getString(activity, md5Key, "");
                if (!TextUtils.isEmpty(oldMd5)) {
                    activity.showToast(R.string.traffic_subway_new_file_tip, Toast.LENGTH_SHORT);
                    Preferences.putString(activity, md5Key, "");
                    webView.clearCache(false);
                }
                // Shows the map state before loading, which also sets the title from cityInfo.
                setViewState(0);
                Uri uri = Uri.fromFile(new File(localMapPath));
                mapUrl = uri.toString();
                loadMap(mapUrl);
            } else {
                setViewState(1);
            }
            // Sent even when a local file exists, so the response can replace or confirm the map.
            FileDownloadQuery dataQuery = new FileDownloadQuery(activity);
            dataQuery.addParameter("type", "subway");
            dataQuery.setup(cityInfo.getId(), getId(), getId());
            activity.executeRequest(dataQuery);
        }
    }

    /**
     * JavaScript bridge that the subway page calls as "station".
     */
    public static final class StationHandler {

        final SubwayMapFragment fragment;

        public StationHandler(SubwayMapFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Both coordinates must be non-empty strings, otherwise a failure toast is shown; note
         * that StationAddTask receives lng before lat, the reverse of this method's parameter
         * order.
         */
        public void search(String name, String lat, String lng, String type) {
            fragment.stats.logArgs(fragment.statsTag + "BB");
            boolean isSuccess = true;
            if (TextUtils.isEmpty(lat) || lat.length() <= 0
                    || TextUtils.isEmpty(lng) || lng.length() <= 0) {
                isSuccess = false;
            }

            if (isSuccess) {
                StationAddTask addTask = new StationAddTask(this, lng, lat, name, type);

                // Bridge methods are called off the UI thread, so the work is handed to
                // runOnUiThread.
                fragment.activity.runOnUiThread(addTask);
            } else {
                fragment.activity.showToast(R.string.set_subway_station_fail_tip, Toast.LENGTH_SHORT);
            }
        }

        /**
         * Logs the show key and then handles the station name on the UI thread.
         */
        public void show(String name) {
            fragment.stats.logArgs(fragment.statsTag + "BA");
            StationNameTask stationNameTask = new StationNameTask(this, name);
            fragment.activity.runOnUiThread(stationNameTask);
        }

    }
}
