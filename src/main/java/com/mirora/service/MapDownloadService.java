package com.mirora.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mirora.map.GridCell;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.map.TileDownload;
import com.mirora.map.TileInfo;
import com.mirora.model.RegionDataListener;
import com.mirora.model.RegionDataRequest;
import com.mirora.model.RegionInfoRequest;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市离线地图下载服务
 * <p>
 * Downloads the offline regions of the cities the download screen queues. An intent carries
 * "extra_operation_code": "add" queues the city in "extra_city_info", "remove" takes it off the
 * queue, "clear" empties the queue. One MapDownloadWorker works through the queue city by city,
 * and before each region's bytes and after each pass over a city it tells the screens how far the
 * city has got ("action.com.mirora.map.download.progress"); after a pass it records the city's
 * regions in its index file.
 */
public class MapDownloadService extends Service implements RegionDataListener {

    /**
     * The cities still to download, first in line first. The worker waits on this list, so whoever
     * adds to it notifies on it.
     */
    public static final List pendingCities = new ArrayList();

    volatile boolean stopped = false;

    /** Set to leave the current city before its pass is over. */
    volatile boolean skipCurrent = false;

    CityInfo currentCity;

    /** Bytes of the current city's regions, in all and stored, as summed by the last pass. */
    int totalSize;

    int downloadedSize;

    /** How many regions of the current city have been fetched in this pass. */
    int tileIndex;

    /** True once a pass over the current city has been reported. */
    boolean downloading = false;

    Context context;

    MapEngine mapEngine;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mapEngine = MapEngine.getInstance();
        new Thread(new MapDownloadWorker(this)).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String operation = intent.getStringExtra("extra_operation_code");
            CityInfo cityInfo = intent.getParcelableExtra("extra_city_info");
            synchronized (pendingCities) {
                if ("add".equals(operation) && cityInfo != null) {
                    if (!pendingCities.contains(cityInfo)) {
                        pendingCities.add(cityInfo);
                    }
                } else if ("remove".equals(operation) && cityInfo != null) {
                    pendingCities.remove(cityInfo);
                    if (cityInfo.equals(currentCity)) {
                        skipCurrent = true;
                    }
                } else if ("clear".equals(operation)) {
                    pendingCities.clear();
                    skipCurrent = true;
                }
                pendingCities.notifyAll();
            }
        }
        return START_STICKY;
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
     * Fetches the size of the region and of each region of the current city that the engine does
     * not know yet, then whatever of the region's bytes is still missing. Returns what the engine
     * then holds of it, or null when the server could not be reached.
     */
    final TileInfo requestTile(int regionId) {
        List regionIds = MapEngine.listTileIds(currentCity.getId());
        int citySize = 0;
        int cityDownloaded = 0;
        for (int i = 0; i < regionIds.size(); i++) {
            int id = ((Integer) regionIds.get(i)).intValue();
            if (id == regionId || MapEngine.getTile(id) == null) {
                RegionInfoRequest infoRequest = new RegionInfoRequest(context, mapEngine);
                infoRequest.setRegionId(id);
                infoRequest.query();
                if (infoRequest.getStatusCode() != 200) {
                    return null;
                }
            }
            TileInfo known = MapEngine.getTile(id);
            if (known != null) {
                citySize += known.getSize();
                cityDownloaded += known.getDownloadedSize();
            }
        }
        TileInfo tile = MapEngine.getTile(regionId);
        if (tile != null && tile.getDownloadedSize() < tile.getSize()) {
            // the screen follows the city region by region against its whole size, each region
            // counted before its bytes come
            sendProgress(citySize, cityDownloaded);
            List regionDownloads = new ArrayList();
            TileDownload[] downloads = MapEngine.getDownloads();
            for (int i = 0; i < downloads.length; i++) {
                if (downloads[i].getRegionId() == regionId) {
                    regionDownloads.add(downloads[i]);
                }
            }
            if (!regionDownloads.isEmpty()) {
                RegionDataRequest dataRequest = new RegionDataRequest(context);
                dataRequest.setListener(this);
                dataRequest.setDownloads((TileDownload[]) regionDownloads.toArray(new TileDownload[regionDownloads.size()]), regionId);
                dataRequest.query();
                if (dataRequest.getStatusCode() != 200) {
                    return null;
                }
            }
            tile = MapEngine.getTile(regionId);
        }
        if (tile != null && tile.getDownloadedSize() >= tile.getSize()) {
            tileIndex++;
        }
        return tile;
    }

    /**
     * Writes the bytes over the region's downloads in their order, each taking its length.
     */
    @Override
    public final int writeTileData(TileDownload[] downloads, int regionId, byte[] data, int offset) {
        if (downloads == null || data == null) {
            return -1;
        }
        for (int i = 0; i < downloads.length && offset < data.length; i++) {
            TileDownload download = downloads[i];
            if (download.getRegionId() != regionId || download.getLength() <= 0) {
                continue;
            }
            int length = Math.min(download.getLength(), data.length - offset);
            byte[] chunk = new byte[length];
            System.arraycopy(data, offset, chunk, 0, length);
            if (MapEngine.writeRegionData(regionId, download.getOffset(), chunk, download.getTotalSize()) != 0) {
                return -1;
            }
            offset += length;
        }
        return 0;
    }

    /**
     * The region changed on the server: what is stored of it goes, so the next request fetches
     * it anew.
     */
    @Override
    public final void onTileResult(int regionId) {
        mapEngine.removeRegion(regionId);
    }

    /**
     * Writes the current city's index file: one entry per region the engine knows, keyed by the
     * region's id, with its grid cell and the bytes stored of it. MapStatsService reads it back.
     */
    final void recordTiles(List regionIds) {
        List entries = new ArrayList();
        for (int i = 0; i < regionIds.size(); i++) {
            int regionId = ((Integer) regionIds.get(i)).intValue();
            if (MapEngine.getTile(regionId) != null && MapEngine.getGridCell(regionId) != null) {
                entries.add(Integer.valueOf(regionId));
            }
        }
        File file = MapStatsService.getIndexFile(context, currentCity.getId());
        file.getParentFile().mkdirs();
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeShort(entries.size());
                out.writeShort(0);
                for (int i = 0; i < entries.size(); i++) {
                    int regionId = ((Integer) entries.get(i)).intValue();
                    GridCell cell = MapEngine.getGridCell(regionId);
                    out.writeShort(regionId);
                    // the cell's key is its stored bytes in hex: tile x, y, level (2), block x, y
                    String key = cell.toString();
                    for (int j = 0; j < key.length(); j += 2) {
                        out.writeByte(Integer.parseInt(key.substring(j, j + 2), 16));
                    }
                    out.writeInt(MapEngine.getTile(regionId).getDownloadedSize());
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    /**
     * Notes that a pass over the current city is done and sends its sizes to the download screen.
     * A city at 98% also has its stats sent, which mark it completed there.
     */
    final void setDownloading(boolean downloading) {
        this.downloading = downloading;
        sendProgress(totalSize, downloadedSize);
        if (totalSize > 0 && downloadedSize > 0 && 1.0F * downloadedSize / totalSize >= 0.98F) {
            Intent stats = new Intent("action.com.mirora.stats.download.city");
            stats.setClass(context, MapStatsService.class);
            stats.putExtra("extra_download_city", new DownloadCity(currentCity));
            startService(stats);
        }
    }

    private void sendProgress(int total, int downloaded) {
        Intent intent = new Intent("action.com.mirora.map.download.progress");
        intent.putExtra("extra_city_info", currentCity);
        intent.putExtra("extra_total_size", total);
        intent.putExtra("extra_download_size", downloaded);
        sendBroadcast(intent);
    }
}
