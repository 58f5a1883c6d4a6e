package com.mirora.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.map.GridCell;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.map.TileInfo;
import com.mirora.model.IndexEntry;
import com.mirora.model.block.MapBlock;
import com.mirora.ui.more.MapDownloadActivity;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;
import com.mirora.util.ByteArrayReader;
import com.mirora.util.DialogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 离线地图统计服务
 * <p>
 * Works out how much of each city's offline map is on the device and answers the download screen
 * by broadcast, one answer per intent action:
 * <ul>
 * <li>"action.com.mirora.stats.download.city.list": the saved download list
 * ("map_download_citys_v2"), grouped as the screen shows it;</li>
 * <li>"action.com.mirora.stats.download.city": the sizes of the cities given, one broadcast per
 * city, sent by DownloadCityBroadcaster;</li>
 * <li>"action.com.mirora.stats.download.city.list.for.exist.map": the cities that have data on
 * the device but are not among those given;</li>
 * <li>"action.com.mirora.stats.current.download.city": the sizes of the current city.</li>
 * </ul>
 * Each answer's action is the request's with ".complate" added. A city's regions are recorded in
 * its index file (written by MapDownloadService, read as a MapBlock): region id, grid cell and the
 * bytes stored.
 */
public class MapStatsService extends Service {

    volatile boolean stopped = false;

    /** Cities waiting for their sizes, taken one by one by DownloadCityBroadcaster. */
    final List pendingCities = new ArrayList();

    DownloadCity currentCity;

    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        new Thread(new DownloadCityBroadcaster(this)).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if ("action.com.mirora.stats.download.city.list".equals(action)) {
            Intent result = new Intent("action.com.mirora.stats.download.city.list.complate");
            result.putParcelableArrayListExtra("extra_download_city_list", loadDownloadList());
            sendBroadcast(result);
        } else if ("action.com.mirora.stats.download.city".equals(action)) {
            List cities = new ArrayList();
            if (intent.hasExtra("extra_download_city")) {
                cities.add(intent.getParcelableExtra("extra_download_city"));
            }
            if (intent.hasExtra("extra_download_city_list")) {
                cities.addAll(intent.getParcelableArrayListExtra("extra_download_city_list"));
            }
            synchronized (pendingCities) {
                for (int i = 0; i < cities.size(); i++) {
                    if (!pendingCities.contains(cities.get(i))) {
                        pendingCities.add(cities.get(i));
                    }
                }
                pendingCities.notifyAll();
            }
        } else if ("action.com.mirora.stats.download.city.list.for.exist.map".equals(action)) {
            List listed = intent.getParcelableArrayListExtra("extra_download_city_list");
            Intent result = new Intent("action.com.mirora.stats.download.city.list.for.exist.map.complate");
            result.putParcelableArrayListExtra("extra_download_city_list", findExistingCities(listed));
            sendBroadcast(result);
        } else if ("action.com.mirora.stats.current.download.city".equals(action)) {
            CityInfo cityInfo = AppState.getCity();
            if (cityInfo != null) {
                DownloadCity city = new DownloadCity(cityInfo.copy());
                applyStats(city, loadCityStats(context, cityInfo));
                Intent result = new Intent("action.com.mirora.stats.current.download.city.complate");
                result.putExtra("extra_download_city", city);
                sendBroadcast(result);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        synchronized (pendingCities) {
            pendingCities.notifyAll();
        }
        super.onDestroy();
    }

    /**
     * The saved records "name,totalSize,downloadedSize,status;..." as DownloadCity entries, placed
     * under their section headers the way the download screen places them. Names the engine does
     * not know are left out.
     */
    private ArrayList loadDownloadList() {
        ArrayList cities = new ArrayList();
        String saved = Preferences.getString(context, "map_download_citys_v2");
        if (TextUtils.isEmpty(saved)) {
            return cities;
        }
        String[] records = saved.split(";");
        for (int i = 0; i < records.length; i++) {
            String[] fields = records[i].split(",");
            if (fields.length < 4) {
                continue;
            }
            int cityId = MapEngine.getCityId(fields[0]);
            if (cityId == MapEngine.CITY_ID_INVALID) {
                continue;
            }
            DownloadCity city = new DownloadCity(MapEngine.getCityInfo(cityId));
            try {
                city.totalSize = Integer.parseInt(fields[1]);
                city.downloadedSize = Integer.parseInt(fields[2]);
                city.status = Integer.parseInt(fields[3]);
            } catch (NumberFormatException e) {
                continue;
            }
            MapDownloadActivity.addCity(context, cities, city, true);
        }
        return cities;
    }

    /**
     * The cities with an index file that are not among the listed ones, with their sizes.
     */
    private ArrayList findExistingCities(List listed) {
        ArrayList cities = new ArrayList();
        File[] files = getIndexFile(context, 0).getParentFile().listFiles(new AcceptAllFileFilter(this));
        if (files == null) {
            return cities;
        }
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            int cityId;
            try {
                cityId = Integer.parseInt(name.substring(0, name.indexOf('.')));
            } catch (RuntimeException e) {
                continue;
            }
            CityInfo cityInfo = MapEngine.getCityInfo(cityId);
            if (!cityInfo.isValid()) {
                continue;
            }
            DownloadCity city = new DownloadCity(cityInfo);
            if (listed != null && listed.contains(city)) {
                continue;
            }
            applyStats(city, loadCityStats(context, cityInfo));
            cities.add(city);
        }
        return cities;
    }

    /**
     * Where a city's index file lies: "map_index/&lt;city id&gt;.idx" in the app's files.
     */
    public static File getIndexFile(Context context, int cityId) {
        return new File(new File(context.getFilesDir(), "map_index"), cityId + ".idx");
    }

    private static HashMap readIndex(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            MapBlock block = new MapBlock();
            block.read(new ByteArrayReader(DialogUtil.readStream(new FileInputStream(file)), "UTF-8"));
            return block.getMap();
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            // a cut-off file reads past its end
            return null;
        }
    }

    /**
     * The entries of every city's index file, by region id; null when there are none.
     */
    public static HashMap loadStats(Context context) {
        File[] files = getIndexFile(context, 0).getParentFile().listFiles();
        HashMap stats = null;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                HashMap entries = readIndex(files[i]);
                if (entries != null) {
                    if (stats == null) {
                        stats = new HashMap();
                    }
                    stats.putAll(entries);
                }
            }
        }
        return stats;
    }

    /**
     * The entries of the city's index file, by region id; null when it has none.
     */
    public static HashMap loadCityStats(Context context, CityInfo cityInfo) {
        return readIndex(getIndexFile(context, cityInfo.getId()));
    }

    /**
     * Sets the city's sizes from the regions whose size the engine knows. A region recorded under
     * another grid cell than the engine's holds stale data and counts as not stored. At 98% the
     * city counts as completed, as MapDownloadService counts it. A city whose regions the engine
     * knows nothing of keeps its sizes.
     */
    public static void applyStats(DownloadCity city, HashMap stats) {
        int total = 0;
        int downloaded = 0;
        boolean known = false;
        List regionIds = MapEngine.listTileIds(city.cityInfo.getId());
        for (int i = 0; i < regionIds.size(); i++) {
            Integer regionId = (Integer) regionIds.get(i);
            TileInfo tile = MapEngine.getTile(regionId.intValue());
            if (tile == null) {
                continue;
            }
            known = true;
            total += tile.getSize();
            IndexEntry entry = stats != null ? (IndexEntry) stats.get(regionId) : null;
            GridCell cell = MapEngine.getGridCell(regionId.intValue());
            if (entry == null || entry.getKey() == null || cell == null
                    || entry.getKey().equalsIgnoreCase(cell.toString())) {
                downloaded += tile.getDownloadedSize();
            }
        }
        if (known) {
            city.totalSize = total;
            city.downloadedSize = downloaded;
            if (city.getProgress() >= 0.98f) {
                city.status = DownloadCity.STATUS_COMPLETED;
            }
        }
    }
}
