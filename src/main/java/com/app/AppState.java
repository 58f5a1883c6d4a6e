/*
 * Process-wide static state shared by the app: display metrics and a screen-size bucket, the
 * selected city, the login session and user account, a network flag and per-bucket size tables.
 * initialize must run before the rest relies on it. It starts the map engine on every call. Only
 * on the first call does it reload session data under lock, read the display, pick the nearest of
 * three width buckets and point tileSizes at that bucket's table. Each method here that sets
 * sessionId and userSettings leaves both set or both null.
 */
package com.app;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.app.map.exception.MapException;
import com.app.map.projection.Projection;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.cache.DiskCache;
import com.mirora.cache.ImageLoader;
import com.mirora.map.MapEngine;
import com.mirora.model.HomeData;
import com.mirora.model.Session;
import com.mirora.model.SessionInfo;
import com.mirora.model.UserAccount;
import com.mirora.util.DialogUtil;
import com.mirora.util.XYInteger;

import java.io.File;
import java.util.HashMap;

public final class AppState {

    public static DisplayMetrics displayMetrics = null;
    /**
     * Set through setCityOverride and used as a fallback by getCityOrDefault and getLastCity.
     */
    private static MapEngine.CityInfo cityOverride = null;
    /**
     * Set through setCityCache; getCityOrDefault(true) prefers it when valid.
     */
    private static MapEngine.CityInfo cityCache = null;
    public static Location lastLocation;
    public static MapEngine.CityInfo currentCity;
    public static int cityRevision;
    public static HomeData userInfo;
    private static boolean networkAvailable;
    /**
     * Maps a screen bucket (an XYInteger of width and height) to a table from integer ids to
     * XYInteger sizes; lookups with a new XYInteger depend on XYInteger's equals and hashCode.
     */
    private static HashMap sizeMaps;
    /**
     * Mutated in place by initialize and then used as the lookup key into sizeMaps.
     */
    private static XYInteger screenSize;
    /**
     * Starts as the 480x800 table and is replaced by the chosen bucket's table in initialize.
     */
    private static HashMap tileSizes;
    public static String sessionId;
    public static boolean initialized;
    public static int cpuCount;
    public static String startupDisplayKey;
    public static String startupLogKey;
    public static UserAccount userSettings;
    /**
     * Guards sessionId and userSettings in initialize, clearSession and saveSession.
     */
    private static Object lock;
    public static int sdkVersion;

    static {
        displayMetrics = new DisplayMetrics();
        cityOverride = null;
        cityCache = null;
        lastLocation = null;
        currentCity = null;
        cityRevision = 0;
        userInfo = null;
        networkAvailable = false;
        sizeMaps = new HashMap();
        screenSize = new XYInteger(480, 800);
        tileSizes = new HashMap();
        sessionId = null;
        initialized = false;
        // Counted once at class load; MapConfig derives threadCount from it.
        cpuCount = countCpuCores();
        userSettings = null;
        lock = new Object();
        sdkVersion = Build.VERSION.SDK_INT;
        // Three tables follow, one per bucket, each with ids 1 to 17; this first one is stored
        // under 800x1280.
        HashMap map1 = new HashMap();
        map1.put(Integer.valueOf(1), new XYInteger(538, 478));
        map1.put(Integer.valueOf(2), new XYInteger(312, 180));
        map1.put(Integer.valueOf(3), new XYInteger(162, 220));
        map1.put(Integer.valueOf(4), new XYInteger(688, 416));
        map1.put(Integer.valueOf(5), new XYInteger(688, 0));
        map1.put(Integer.valueOf(6), new XYInteger(312, 416));
        map1.put(Integer.valueOf(7), new XYInteger(180, 180));
        map1.put(Integer.valueOf(8), new XYInteger(150, 150));
        map1.put(Integer.valueOf(9), new XYInteger(132, 132));
        map1.put(Integer.valueOf(10), new XYInteger(700, 790));
        map1.put(Integer.valueOf(11), new XYInteger(175, 37));
        map1.put(Integer.valueOf(12), new XYInteger(147, 147));
        map1.put(Integer.valueOf(13), new XYInteger(383, 383));
        map1.put(Integer.valueOf(14), new XYInteger(688, 80));
        map1.put(Integer.valueOf(15), new XYInteger(144, 144));
        map1.put(Integer.valueOf(16), new XYInteger(300, 162));
        map1.put(Integer.valueOf(17), new XYInteger(480, 800));
        sizeMaps.put(new XYInteger(800, 1280), map1);
        tileSizes.put(Integer.valueOf(1), new XYInteger(322, 286));
        tileSizes.put(Integer.valueOf(2), new XYInteger(188, 108));
        tileSizes.put(Integer.valueOf(3), new XYInteger(98, 132));
        tileSizes.put(Integer.valueOf(4), new XYInteger(412, 250));
        tileSizes.put(Integer.valueOf(5), new XYInteger(412, 0));
        tileSizes.put(Integer.valueOf(6), new XYInteger(188, 250));
        tileSizes.put(Integer.valueOf(7), new XYInteger(108, 108));
        tileSizes.put(Integer.valueOf(8), new XYInteger(90, 90));
        tileSizes.put(Integer.valueOf(9), new XYInteger(80, 80));
        tileSizes.put(Integer.valueOf(10), new XYInteger(420, 474));
        tileSizes.put(Integer.valueOf(11), new XYInteger(105, 22));
        tileSizes.put(Integer.valueOf(12), new XYInteger(88, 88));
        tileSizes.put(Integer.valueOf(13), new XYInteger(230, 230));
        tileSizes.put(Integer.valueOf(14), new XYInteger(412, 48));
        tileSizes.put(Integer.valueOf(15), new XYInteger(96, 96));
        tileSizes.put(Integer.valueOf(16), new XYInteger(200, 108));
        tileSizes.put(Integer.valueOf(17), new XYInteger(480, 800));
        // The starting tileSizes table doubles as the 480x800 entry, so choosing that bucket in
        // initialize puts back the same map.
        sizeMaps.put(new XYInteger(480, 800), tileSizes);
        HashMap map2 = new HashMap();
        map2.put(Integer.valueOf(1), new XYInteger(215, 191));
        map2.put(Integer.valueOf(2), new XYInteger(126, 72));
        map2.put(Integer.valueOf(3), new XYInteger(66, 88));
        map2.put(Integer.valueOf(4), new XYInteger(276, 168));
        map2.put(Integer.valueOf(5), new XYInteger(276, 0));
        map2.put(Integer.valueOf(6), new XYInteger(126, 168));
        map2.put(Integer.valueOf(7), new XYInteger(72, 72));
        map2.put(Integer.valueOf(8), new XYInteger(60, 60));
        map2.put(Integer.valueOf(9), new XYInteger(52, 52));
        map2.put(Integer.valueOf(10), new XYInteger(280, 318));
        map2.put(Integer.valueOf(11), new XYInteger(70, 15));
        map2.put(Integer.valueOf(12), new XYInteger(59, 59));
        map2.put(Integer.valueOf(13), new XYInteger(153, 153));
        map2.put(Integer.valueOf(14), new XYInteger(276, 32));
        map2.put(Integer.valueOf(15), new XYInteger(64, 64));
        map2.put(Integer.valueOf(16), new XYInteger(134, 72));
        map2.put(Integer.valueOf(17), new XYInteger(720, 1280));
        sizeMaps.put(new XYInteger(320, 480), map2);
    }

    public static MapEngine.CityInfo getCity() {
        return getCityOrDefault(true);
    }

    /**
     * With z true, a valid cityCache wins; otherwise a valid cityOverride; otherwise a new fixed
     * default city at zoom 11. For example, z false skips cityCache even when it is valid. Each
     * default fallback builds a fresh object, so changes made to it are not kept.
     */
    public static MapEngine.CityInfo getCityOrDefault(boolean z) {
        MapEngine.CityInfo overrideCity = cityOverride;
        MapEngine.CityInfo cacheCity = cityCache;
        if (!z || cacheCity == null || !cacheCity.isValid()) {
            if (overrideCity != null && overrideCity.isValid()) {
                cacheCity = overrideCity;
            } else {
                cacheCity = new MapEngine.CityInfo();
                cacheCity.setName("北京");
                cacheCity.setTitle("北京");
                cacheCity.setPinyin("beijing");
                cacheCity.setCode("beijing");
                cacheCity.setId(1);
                cacheCity.setPosition(new Position(39.90415599, 116.397772995));
                cacheCity.setZoom(11);
            }
        }
        return cacheCity;
    }

    /**
     * Formats the size stored under id i in the current bucket's table as width_height; for
     * example, id 7 in the 480x800 table gives "108_108". An id outside 1 to 17 has no entry, and
     * the null lookup throws NullPointerException.
     */
    public static String getTileSizeKey(int i) {
        XYInteger xyInteger = (XYInteger) tileSizes.get(Integer.valueOf(i));
        return xyInteger.x + "_" + xyInteger.y;
    }

    public static void initialize(Activity activity) {
        // Runs on every call, before the once-only block.
        startMapEngine(activity);
        ImageLoader.getInstance().ensureExecutor();
        // The once-only block also resets city state, so a cityOverride set before the first
        // initialize is cleared.
        if (!initialized) {
            initialized = true;
            cityOverride = null;
            currentCity = null;
            lastLocation = null;
            cityRevision = 0;
            synchronized (lock) {
                // Stored data is reloaded only when one of the pair is missing, and a token is
                // taken only from a valid session.
                if (sessionId == null || userSettings == null) {
                    Session session = Session.load(activity);
                    if (!(session == null || !session.isValid())) {
                        sessionId = session.getToken();
                    }
                    userSettings = UserAccount.load(activity);
                    // An empty token or a missing account clears both, keeping them paired.
                    if (TextUtils.isEmpty(sessionId) || userSettings == null) {
                        sessionId = null;
                        userSettings = null;
                    }
                }
            }
            networkAvailable = DialogUtil.isNetworkAvailable(activity);
            ((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
            // pick the layout bucket whose width is closest to the screen width
            int abs = Math.abs(displayMetrics.widthPixels - 320);
            int abs2 = Math.abs(displayMetrics.widthPixels - 480);
            int abs3 = Math.abs(displayMetrics.widthPixels - 800);
            int min = Math.min(Math.min(abs, abs2), abs3);
            // Ties go to the smaller bucket because abs is checked before abs2. For example, width
            // 720 gives distances 400, 240 and 80, choosing 800x1280, while width 400 is 80 from
            // both 320 and 480 and picks 320x480.
            if (abs == min) {
                screenSize.x = 320;
                screenSize.y = 480;
            } else {
                if (abs2 == min) {
                    screenSize.x = 480;
                    screenSize.y = 800;
                } else {
                    screenSize.x = 800;
                    screenSize.y = 1280;
                }
            }
            // screenSize was just set to one of the three keys, so the lookup finds that bucket's
            // table.
            tileSizes = (HashMap) sizeMaps.get(screenSize);
        }
    }

    /**
     * Removes the stored session and account preferences only when they load, but always nulls
     * both fields.
     */
    public static void clearSession(Context context) {
        synchronized (lock) {
            if (Session.load(context) != null) {
                Preferences.remove(context, "SessionID");
                Preferences.remove(context, "SessionTimeOut");
            }
            sessionId = null;
            if (UserAccount.load(context) != null) {
                Preferences.remove(context, "UserNickName");
                Preferences.remove(context, "UserId");
            }
            userSettings = null;
        }
    }

    public static void saveSession(Context context, SessionInfo sessionInfo) {
        synchronized (lock) {
            Session token = new Session(sessionInfo.getSessionId(), sessionInfo.getTimeout());
            token.save(context);
            sessionId = token.getToken();
            // An empty nickname falls back to the home_page_account string resource.
            String str = TextUtils.isEmpty(sessionInfo.getNickname()) ? context.getString(R.string.home_page_account) : sessionInfo.getNickname();
            UserAccount userAccount = new UserAccount(str, sessionInfo.getUserId());
            userAccount.save(context);
            userSettings = userAccount;
            // Same pairing rule as initialize: an empty token clears the account too.
            if (TextUtils.isEmpty(sessionId) || userSettings == null) {
                sessionId = null;
                userSettings = null;
            }
        }
    }

    public static void setCityOverride(MapEngine.CityInfo cityInfo) {
        cityOverride = cityInfo;
    }

    /**
     * A valid cityOverride is returned as is. Otherwise the last saved coordinates, if valid,
     * select a city from the engine, set to zoom 15.
     */
    public static MapEngine.CityInfo getLastCity(Context context) {
        MapEngine.CityInfo cityInfo = cityOverride;
        if (cityInfo == null || !cityInfo.isValid()) {
            // A missing preference reads as "361", beyond any latitude or longitude; a stored
            // value that is not a number makes parseDouble throw NumberFormatException, which is
            // not caught here.
            double savedLon = Double.parseDouble(Preferences.getString(context, "prefs_last_lon", "361"));
            double savedLat = Double.parseDouble(Preferences.getString(context, "prefs_last_lat", "361"));
            Position position = new Position(savedLat, savedLon);
            if (Projection.isValid(position)) {
                MapEngine engine = MapEngine.getInstance();
                MapEngine.CityInfo info;
                try {
                    engine.init(context);
                    info = MapEngine.getCityInfo(MapEngine.getCityId(position));
                } catch (MapException e) {
                    // On engine failure, the unusable override, possibly null, is returned.
                    return cityInfo;
                }
                if (info != null) {
                    // The object from getCityInfo is changed in place to carry the saved position
                    // and zoom.
                    info.setPosition(position);
                    info.setZoom(15);
                    cityInfo = info;
                }
            }
        }
        return cityInfo;
    }

    public static void startMapEngine(Activity activity) {
        // On MapException the user sees an error message and the activity finishes; the two
        // startup keys are then left unset.
        try {
            MapEngine.getInstance().init(activity);
            DiskCache.getInstance().init(activity);
            startupDisplayKey = Preferences.getDataPath(true) + "StartupDisplay";
            startupLogKey = Preferences.getDataPath(true) + "StartupDisplayLog";
        } catch (MapException e) {
            DialogUtil.showMessage(activity, activity.getString(R.string.error4));
            activity.finish();
        }
    }

    public static void setCityCache(MapEngine.CityInfo cityInfo) {
        cityCache = cityInfo;
    }

    public static void setNetworkAvailable(boolean z) {
        networkAvailable = z;
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    private static int countCpuCores() {
        int i = 1;
        try {
            // Counts the entries accepted by CpuDirFilter; if listFiles returns null or anything
            // throws, the count stays 1.
            i = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
        } catch (Exception unused) {
            return i;
        }
        return i;
    }

}
