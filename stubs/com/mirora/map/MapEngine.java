// Stand-in for the native map engine (city data, coordinate transforms, offline region files), with a small built-in city table.
package com.mirora.map;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.app.map.exception.MapException;
import com.mirora.android.location.Position;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map engine as the app calls it: one instance, cities looked up by id, name and position,
 * the offline region files of each city, and the local subway maps. The cities come from the
 * table below: provinces hold their cities, municipalities stand alone, and the nationwide
 * overview map is one more entry outside the list.
 */
public final class MapEngine {

    /** An id that names no city. */
    public static final int CITY_ID_INVALID = -1;
    /** The nationwide overview map. */
    public static final int NATIONWIDE_ID = 0;
    /** The city shown when no other city is known. */
    public static final int CITY_ID_DEFAULT = 1;
    /** The city whose category page offers the dish search. */
    public static final int TYPE_DISH = 1;
    /** Requests from a mode below the main activity's are refused. */
    public static final int MODE_ACTIVITY_MAIN = 0;

    /** Colour of a tile that has no labels drawn on it. */
    public static int backgroundColor = 0xFFF2EFE9;
    /** The city the engine was last switched to. */
    public static int cityId = CITY_ID_INVALID;

    /** A position belongs to the nearest city centre within this distance. */
    private static final int CITY_RADIUS_METERS = 80000;
    /** Below this zoom a position is named by its province. */
    private static final int PROVINCE_ZOOM = 8;
    /** Offline data of a city is split into this many regions. */
    private static final int REGIONS_PER_CITY = 4;
    /** Grid level of the tiles that regions are laid on. */
    private static final int REGION_LEVEL = 8;
    /** Version of the built-in city data. */
    private static final int DATA_VERSION = 1;

    /** Top-level entries in list order: municipalities and provinces. */
    private static final List<CityInfo> topLevel = new ArrayList<CityInfo>();
    /** Every entry by id: cities, provinces and the nationwide map. */
    private static final Map<Integer, CityInfo> entries = new LinkedHashMap<Integer, CityInfo>();
    private static final Map<Integer, String> areaCodes = new HashMap<Integer, String>();
    private static final Set<Integer> subwayCities = new HashSet<Integer>();

    static {
        addEntry(null, NATIONWIDE_ID, "全国", "quanguo", 35.861660, 104.195397, 5, CityInfo.TYPE_CITY, "", false);
        addEntry(null, 1, "北京", "beijing", 39.904156, 116.397773, 11, CityInfo.TYPE_CITY, "010", true);
        addEntry(null, 2, "上海", "shanghai", 31.230416, 121.473701, 11, CityInfo.TYPE_CITY, "021", true);
        CityInfo guangdong = addEntry(null, 101, "广东", "guangdong", 23.132191, 113.266531, 7, CityInfo.TYPE_PROVINCE, "", false);
        addEntry(guangdong, 3, "广州", "guangzhou", 23.129110, 113.264385, 11, CityInfo.TYPE_CITY, "020", true);
        addEntry(guangdong, 4, "深圳", "shenzhen", 22.543099, 114.057868, 11, CityInfo.TYPE_CITY, "0755", true);
        addEntry(guangdong, 8, "珠海", "zhuhai", 22.270978, 113.576677, 12, CityInfo.TYPE_CITY, "0756", false);
        CityInfo zhejiang = addEntry(null, 102, "浙江", "zhejiang", 30.267443, 120.152792, 7, CityInfo.TYPE_PROVINCE, "", false);
        addEntry(zhejiang, 5, "杭州", "hangzhou", 30.274084, 120.155070, 11, CityInfo.TYPE_CITY, "0571", true);
        addEntry(zhejiang, 6, "宁波", "ningbo", 29.868336, 121.543990, 12, CityInfo.TYPE_CITY, "0574", false);
        CityInfo sichuan = addEntry(null, 103, "四川", "sichuan", 30.651226, 104.075881, 7, CityInfo.TYPE_PROVINCE, "", false);
        addEntry(sichuan, 7, "成都", "chengdu", 30.572816, 104.066801, 11, CityInfo.TYPE_CITY, "028", true);
        addEntry(sichuan, 9, "绵阳", "mianyang", 31.467450, 104.679004, 12, CityInfo.TYPE_CITY, "0816", false);
    }

    private static MapEngine instance;

    /** Where offline data is kept; null until init(Context). */
    private static File dataRoot;
    /** Total size of each region whose info has arrived, by region id. */
    private static final Map<Integer, Integer> regionSizes = new HashMap<Integer, Integer>();

    /**
     * Enters one row of the table. A city in a province is keyed by the province's name.
     */
    private static CityInfo addEntry(CityInfo province, int id, String name, String pinyin, double lat, double lon,
            int zoom, int type, String areaCode, boolean subway) {
        CityInfo city = new CityInfo();
        city.id = id;
        city.name = name;
        city.title = name;
        city.pinyin = pinyin;
        city.code = pinyin;
        city.key = province != null ? province.name : null;
        city.position = new Position(lat, lon);
        city.zoom = zoom;
        city.type = type;
        entries.put(Integer.valueOf(id), city);
        areaCodes.put(Integer.valueOf(id), areaCode);
        if (subway) {
            subwayCities.add(Integer.valueOf(id));
        }
        if (province != null) {
            province.children.add(city);
        } else if (id != NATIONWIDE_ID) {
            topLevel.add(city);
        }
        return city;
    }

    private MapEngine() {
    }

    public static synchronized MapEngine getInstance() {
        if (instance == null) {
            instance = new MapEngine();
        }
        return instance;
    }

    /**
     * Opens the engine's data directory under the app's files. Throws when it cannot be made.
     */
    public void init(Context context) throws MapException {
        synchronized (MapEngine.class) {
            File root = new File(context.getFilesDir(), "map");
            if (!root.isDirectory() && !root.mkdirs()) {
                throw new MapException("no map data directory: " + root);
            }
            dataRoot = root;
        }
    }

    /**
     * Prepares the engine for the renderer. The stand-in keeps no render state to set up.
     */
    public static void init() {
    }

    /**
     * Closes the data directory and forgets the region info and the current city.
     */
    public void destroyEngine() {
        synchronized (MapEngine.class) {
            dataRoot = null;
            regionSizes.clear();
            cityId = CITY_ID_INVALID;
        }
    }

    /**
     * Frees the engine's tile cache. The stand-in draws no tiles of its own, so it holds none.
     */
    public static void releaseCache() {
    }

    /**
     * Sets the pixel size of the tiles the engine draws. The stand-in draws none, so it keeps no size.
     */
    public static void setTileSize(int tileSize) {
    }

    /**
     * Highest layer index of the labels that Ca hands out; the stand-in hands out none above 0.
     */
    public static int getMaxLabelLayer() {
        return 0;
    }

    // ---- cities ----

    /**
     * A copy of the entry with this id, which callers may change. An unknown id gives an empty,
     * invalid city rather than null.
     */
    public static CityInfo getCityInfo(int id) {
        CityInfo city = entries.get(Integer.valueOf(id));
        return city != null ? city.copy() : new CityInfo();
    }

    /**
     * The city that holds the position: the nearest city centre within CITY_RADIUS_METERS, or
     * CITY_ID_INVALID when there is none or the position is null.
     */
    public static int getCityId(Position position) {
        CityInfo city = findCity(position);
        return city != null ? city.id : CITY_ID_INVALID;
    }

    /**
     * The id of the city, province or overview map with this name, or CITY_ID_INVALID.
     */
    public static int getCityId(String name) {
        for (CityInfo city : entries.values()) {
            if (city.name.equals(name)) {
                return city.id;
            }
        }
        return CITY_ID_INVALID;
    }

    private static CityInfo findCity(Position position) {
        if (position == null) {
            return null;
        }
        CityInfo nearest = null;
        int nearestDistance = CITY_RADIUS_METERS;
        for (CityInfo city : entries.values()) {
            if (city.type != CityInfo.TYPE_CITY || city.id == NATIONWIDE_ID) {
                continue;
            }
            int distance = Position.distanceMeters(position, city.position);
            if (distance <= nearestDistance) {
                nearest = city;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Points the engine's searches at a city; an id the engine does not list is ignored.
     */
    public void switchCity(Context context, int id) {
        if (entries.containsKey(Integer.valueOf(id))) {
            cityId = id;
        }
    }

    /**
     * The top-level entries as copies: each province with its cities as children, and each
     * municipality with a copy of itself as its only child.
     */
    public static List<CityInfo> getCityList(Context context) {
        List<CityInfo> list = new ArrayList<CityInfo>();
        for (CityInfo entry : topLevel) {
            CityInfo copy = entry.copy();
            if (copy.children.isEmpty()) {
                copy.children.add(entry.copy());
            }
            list.add(copy);
        }
        return list;
    }

    /**
     * The names of the cities under the entry named key, in table order; empty for a city.
     */
    public static List<String> getChildKeys(String key) {
        List<String> keys = new ArrayList<String>();
        for (CityInfo entry : entries.values()) {
            if (entry.name.equals(key)) {
                for (CityInfo child : entry.children) {
                    keys.add(child.name);
                }
            }
        }
        return keys;
    }

    /**
     * True when the id names a city that stands on its own, outside any province.
     */
    public static boolean isLevelValid(int id) {
        CityInfo city = entries.get(Integer.valueOf(id));
        return city != null && city.type == CityInfo.TYPE_CITY && city.key == null;
    }

    /**
     * True for an id the engine does not list, such as the section rows of the download list:
     * such a row has nothing under it to open.
     */
    public static boolean isLeafState(int id) {
        return !entries.containsKey(Integer.valueOf(id));
    }

    /**
     * The city's long-distance telephone prefix, or "" for an id without one.
     */
    public static String getAreaCode(int id) {
        String code = areaCodes.get(Integer.valueOf(id));
        return code != null ? code : "";
    }

    // ---- positions ----

    /**
     * Turns a raw GPS fix into map coordinates. The stand-in's map uses the GPS datum itself, so
     * the result is a plain copy; null gives null.
     */
    public Position transformPosition(Position position) {
        if (position == null) {
            return null;
        }
        return new Position(position.getLatitude(), position.getLongitude());
    }

    /**
     * The name of the city that holds the position, or null outside every city.
     */
    public static String getPositionName(Position position) {
        CityInfo city = findCity(position);
        return city != null ? city.name : null;
    }

    /**
     * As getPositionName(Position), but a map zoomed out below PROVINCE_ZOOM names the province
     * that the city lies in.
     */
    public static String getPositionName(Position position, int zoom) {
        CityInfo city = findCity(position);
        if (city == null) {
            return null;
        }
        return zoom < PROVINCE_ZOOM ? city.getKey() : city.name;
    }

    /**
     * The centre of the city, province or overview map with this name, or null.
     */
    public Position lookupPosition(String name) {
        CityInfo city = entries.get(Integer.valueOf(getCityId(name)));
        return city != null ? new Position(city.position.getLatitude(), city.position.getLongitude()) : null;
    }

    // ---- offline data ----

    /**
     * Directory that downloaded data archives unpack into (they hold one folder per data set), or
     * null before init(Context).
     */
    public static String getExtractDir(int id) {
        File root = dataRoot;
        return root != null ? root.getAbsolutePath() + File.separator : null;
    }

    /**
     * Folder of one data set inside the extract directory, where its version.txt lies, or null
     * before init(Context).
     */
    public static String getVersionDir(int id) {
        String root = getExtractDir(id);
        return root != null ? root + id + File.separator : null;
    }

    /**
     * Version of the engine's data for a city or the overview map; 0 for an id it does not list.
     */
    public static int getVersionCode(int id) {
        return entries.containsKey(Integer.valueOf(id)) ? DATA_VERSION : 0;
    }

    /**
     * The regions a city's offline data is split into; empty for a province or an unknown id.
     */
    public static List<Integer> listTileIds(int id) {
        List<Integer> ids = new ArrayList<Integer>();
        CityInfo city = entries.get(Integer.valueOf(id));
        if (city != null && city.type == CityInfo.TYPE_CITY) {
            for (int i = 0; i < REGIONS_PER_CITY; i++) {
                ids.add(Integer.valueOf(id * REGIONS_PER_CITY + i));
            }
        }
        return ids;
    }

    private static File regionFile(int regionId) {
        return new File(new File(dataRoot, "regions"), regionId + ".dat");
    }

    /**
     * Size and stored bytes of a region, or null while its info has not arrived.
     */
    public static synchronized TileInfo getTile(int regionId) {
        Integer size = regionSizes.get(Integer.valueOf(regionId));
        if (size == null || dataRoot == null) {
            return null;
        }
        return new TileInfo(size.intValue(), (int) Math.min(regionFile(regionId).length(), size.intValue()));
    }

    /**
     * The grid cell a region covers: the level-8 tile holding its city's centre, split into 2x2
     * blocks, one per region. Null for a region of no listed city.
     */
    public static GridCell getGridCell(int regionId) {
        CityInfo city = entries.get(Integer.valueOf(regionId / REGIONS_PER_CITY));
        if (regionId < 0 || city == null || city.type != CityInfo.TYPE_CITY) {
            return null;
        }
        int tiles = 1 << REGION_LEVEL;
        double lat = Math.toRadians(city.position.getLatitude());
        int tileX = (int) ((city.position.getLongitude() + 180) / 360 * tiles);
        int tileY = (int) ((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * tiles);
        int block = regionId % REGIONS_PER_CITY;
        return new GridCell(tileX, tileY, REGION_LEVEL, block % 2, block / 2);
    }

    /**
     * What is still missing of every region whose info has arrived: one download per incomplete
     * region, from its stored end to its total size.
     */
    public static synchronized TileDownload[] getDownloads() {
        List<TileDownload> downloads = new ArrayList<TileDownload>();
        if (dataRoot != null) {
            for (Map.Entry<Integer, Integer> region : regionSizes.entrySet()) {
                int stored = (int) regionFile(region.getKey().intValue()).length();
                int total = region.getValue().intValue();
                if (stored < total) {
                    downloads.add(new TileDownload(region.getKey().intValue(), stored, total - stored, total, stored == 0 ? 0 : 1));
                }
            }
        }
        return downloads.toArray(new TileDownload[downloads.size()]);
    }

    /**
     * Writes bytes of a region at the given offset and notes the region's total size. Returns 0,
     * or -1 when the engine has no data directory, the bytes run past the total or the write fails.
     */
    public static synchronized int writeRegionData(int regionId, int offset, byte[] data, int totalSize) {
        if (dataRoot == null || offset < 0 || offset + data.length > totalSize) {
            return -1;
        }
        File file = regionFile(regionId);
        file.getParentFile().mkdirs();
        try {
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.seek(offset);
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return -1;
        }
        regionSizes.put(Integer.valueOf(regionId), Integer.valueOf(totalSize));
        return 0;
    }

    /**
     * Drops a region's bytes and info, so it is fetched again from the start.
     */
    public void removeRegion(int regionId) {
        synchronized (MapEngine.class) {
            regionSizes.remove(Integer.valueOf(regionId));
            if (dataRoot != null) {
                regionFile(regionId).delete();
            }
        }
    }

    /**
     * Drops the offline regions of the city with this name.
     */
    public void deleteCity(String name) {
        for (Integer regionId : listTileIds(getCityId(name))) {
            removeRegion(regionId.intValue());
        }
    }

    /**
     * True when offline data can be stored: the engine's data directory is open and writable.
     */
    public boolean isDownloadAvailable() {
        File root = dataRoot;
        return root != null && root.isDirectory() && root.canWrite();
    }

    // ---- subway ----

    public static boolean hasSubwayMap(int id) {
        return subwayCities.contains(Integer.valueOf(id));
    }

    /**
     * The city's subway map file under the app's files ("subway/<id>.html"), or null when it has
     * not been downloaded.
     */
    public static String getSubwayMapPath(Context context, int id) {
        File file = new File(new File(context.getFilesDir(), "subway"), id + ".html");
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * True when the city's subway map is on the device.
     */
    public static boolean isSubwayDataReady(Context context, int id) {
        return getSubwayMapPath(context, id) != null;
    }

    /**
     * A city, province or the overview map. Ids name entries of the engine; the download list also
     * makes section rows with ids of its own (1000, 2000, 3000). sortOrder is free for lists to
     * sort by.
     */
    public static final class CityInfo implements Parcelable {
        public static final int TYPE_CITY = 0;
        /** A group of cities: a province, or a group a list makes. */
        public static final int TYPE_PROVINCE = 1;

        private int id = CITY_ID_INVALID;
        private String name;
        private String title;
        private String pinyin;
        private String code;
        private String key;
        private Position position;
        private int zoom;
        private int type = TYPE_CITY;
        public int sortOrder;
        private List<CityInfo> children = new ArrayList<CityInfo>();

        public CityInfo() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /** The name of the province a city lies in, or the entry's own name. */
        public String getKey() {
            return key != null ? key : name;
        }

        public Position getPosition() {
            return position;
        }

        public void setPosition(Position position) {
            this.position = position;
        }

        public int getZoom() {
            return zoom;
        }

        public void setZoom(int zoom) {
            this.zoom = zoom;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /** The entries under this one; the list may be changed. */
        public List<CityInfo> getChildren() {
            return children;
        }

        /** An entry with an id, a name and a position. */
        public boolean isValid() {
            return id != CITY_ID_INVALID && name != null && name.length() > 0 && position != null;
        }

        /** A valid city, not a group, so the map can be shown on it. */
        public boolean isAvailable() {
            return isValid() && type == TYPE_CITY;
        }

        /** A deep copy: the children are copied too. */
        public CityInfo copy() {
            CityInfo copy = new CityInfo();
            copy.id = id;
            copy.name = name;
            copy.title = title;
            copy.pinyin = pinyin;
            copy.code = code;
            copy.key = key;
            copy.position = position != null ? new Position(position.getLatitude(), position.getLongitude()) : null;
            copy.zoom = zoom;
            copy.type = type;
            copy.sortOrder = sortOrder;
            for (CityInfo child : children) {
                copy.children.add(child.copy());
            }
            return copy;
        }

        /** Equal when id, type and name are. */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof CityInfo)) {
                return false;
            }
            CityInfo other = (CityInfo) obj;
            return id == other.id && type == other.type && (name == null ? other.name == null : name.equals(other.name));
        }

        @Override
        public int hashCode() {
            return (id * 31 + type) * 31 + (name != null ? name.hashCode() : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(title);
            dest.writeString(pinyin);
            dest.writeString(code);
            dest.writeString(key);
            dest.writeParcelable(position, flags);
            dest.writeInt(zoom);
            dest.writeInt(type);
            dest.writeInt(sortOrder);
            dest.writeTypedList(children);
        }

        public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {
            @Override
            public CityInfo createFromParcel(Parcel in) {
                CityInfo city = new CityInfo();
                city.id = in.readInt();
                city.name = in.readString();
                city.title = in.readString();
                city.pinyin = in.readString();
                city.code = in.readString();
                city.key = in.readString();
                city.position = in.readParcelable(Position.class.getClassLoader());
                city.zoom = in.readInt();
                city.type = in.readInt();
                city.sortOrder = in.readInt();
                in.readTypedList(city.children, CREATOR);
                return city;
            }

            @Override
            public CityInfo[] newArray(int size) {
                return new CityInfo[size];
            }
        };
    }
}
