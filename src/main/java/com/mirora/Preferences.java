package com.mirora;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.mirora.model.CellInfo;

import java.io.File;

/**
 * The app's settings: the values kept in the default SharedPreferences, the server address and
 * the URL format of each service, the storage paths, and the phone's radio state.
 */
public final class Preferences {

    /** Coordinates travel as degrees times this factor. */
    public static final int POSITION_SCALE = 100000;

    /**
     * The server is one setting, host and port, read by init(). Both default to this machine, so
     * a server started here answers; store other values under these keys to change it.
     */
    public static final String KEY_SERVER_HOST = "prefs_server_host";
    public static final String KEY_SERVER_PORT = "prefs_server_port";
    private static final String DEFAULT_SERVER_HOST = "localhost";
    private static final String DEFAULT_SERVER_PORT = "18080";

    /** Where saveConfig keeps the client config text of the config reply. */
    private static final String KEY_CONFIG = "prefs_client_config";

    private static final String ENCODING = "UTF-8";
    private static final String CHANNEL = "mirora";
    private static final int PAGE_SIZE = 10;

    /** 1 makes requests answer with their built-in test responses. */
    public static int debugMode = 0;
    /** Reports activity resume and pause to the stats SDK. */
    public static boolean statsEnabled = true;
    /** Keeps loaded images in ImageLoader's memory cache. */
    public static boolean cacheEnabled = true;
    /** Lets the config reply set the key, session, token and secret. */
    public static boolean authEnabled = false;
    public static boolean orientationSensorDisabled = false;
    /** The disk image cache keeps at most this many files. */
    public static int maxCacheFiles = 200;
    /** Starting size of ImageLoader's memory cache. */
    public static int initialCapacity = 32;
    /** Wait before the radar pull is tried again. */
    public static int pullIntervalMinutes = 30;
    /** The app's version name, read by init(Context). */
    public static String clientVersion;

    public static TelephonyManager telephonyManager;
    /** Set by SignalStrengthListener: dBm on CDMA, the 0-31 level on GSM, -1 until reported. */
    public static int signalStrength = -1;

    private static Context context;
    private static String host = DEFAULT_SERVER_HOST + ":" + DEFAULT_SERVER_PORT;
    /** Type name of the active network ("WIFI", "MOBILE"), or "none"; null until first read. */
    private static String networkType;
    /** "on" lets ActionLog upload; the config reply can turn it off. */
    private static String uploadSwitch = "on";
    /** Credentials from the config reply, kept for the requests. */
    private static String key;
    private static String session;
    private static String token;
    private static String secret;

    private Preferences() {
    }

    /**
     * Runs first in TKApplication: keeps the application context, starts listening to the signal
     * strength, reads the version name, then the settings.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new SignalStrengthListener((byte) 0), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        try {
            clientVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        init();
    }

    /**
     * Rereads the stored settings, so a changed server address takes effect on the next start of
     * the launcher or the radar pull.
     */
    public static void init() {
        host = getString(context, KEY_SERVER_HOST, DEFAULT_SERVER_HOST) + ":"
                + getString(context, KEY_SERVER_PORT, DEFAULT_SERVER_PORT);
    }

    private static SharedPreferences getPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /** Null when the key was never stored. */
    public static String getString(Context ctx, String name) {
        return getString(ctx, name, null);
    }

    public static String getString(Context ctx, String name, String defaultValue) {
        return getPreferences(ctx).getString(name, defaultValue);
    }

    public static void putString(Context ctx, String name, String value) {
        getPreferences(ctx).edit().putString(name, value).commit();
    }

    public static void remove(Context ctx, String name) {
        getPreferences(ctx).edit().remove(name).commit();
    }

    /** host:port of the server. */
    public static String getHost() {
        return host;
    }

    /** The hosts the config request takes turns on. */
    public static String[] getAuthHosts() {
        return new String[] {host};
    }

    /** The query service; requests add their parameters after "?". */
    public static String getUrlFormat() {
        return "http://%s/api";
    }

    public static String getDiscoverUrlFormat() {
        return "http://%s/discover";
    }

    public static String getUploadUrlFormat() {
        return "http://%s/upload";
    }

    public static String getAuthStatFormat() {
        return "http://%s/config";
    }

    public static String getRouteStatFormat() {
        return "http://%s/route";
    }

    /** Name of the form field that carries a request's encoded parameters. */
    public static String getKeyParam() {
        return "params";
    }

    /** The charset of request parameters and of the app's text files. */
    public static String getEncoding() {
        return ENCODING;
    }

    /** Results asked for per page. */
    public static int getPageSize() {
        return PAGE_SIZE;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * The directory of the app's files, ending in a separator. External storage is used when
     * asked for and mounted, else internal storage.
     */
    public static String getDataPath(boolean external) {
        File dir = external ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Where screenshots are saved; null without external storage. */
    public static String getImageDirectory() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null ? dir.getAbsolutePath() + File.separator : null;
    }

    public static String getMapVersionKey(int type) {
        return "prefs_map_version_" + type;
    }

    public static String getMapVersionCodeKey(int type) {
        return "prefs_map_version_code_" + type;
    }

    /** Holds the checksum of the city's downloaded subway map. */
    public static String getSubwayMapKey(int cityId) {
        return "prefs_subway_md5_" + cityId;
    }

    /** Keeps the client config text of the config reply and applies it. */
    public static void saveConfig(Context ctx, String text) {
        putString(ctx, KEY_CONFIG, text);
        uploadSwitch = text;
    }

    /** Applies the config text that saveConfig kept. */
    public static void loadConfig(Context ctx) {
        uploadSwitch = getString(ctx, KEY_CONFIG, uploadSwitch);
    }

    public static String getUploadSwitch() {
        return uploadSwitch;
    }

    public static void setKey(String value) {
        key = value;
    }

    public static void setSession(String value) {
        session = value;
    }

    public static void setToken(String value) {
        token = value;
    }

    public static void setSecret(String value) {
        secret = value;
    }

    /** RequestUtil.prepare sends the key, session and token, and signs with the secret. */
    public static String getKey() {
        return key;
    }

    public static String getSession() {
        return session;
    }

    public static String getToken() {
        return token;
    }

    public static String getSecret() {
        return secret;
    }

    /** Refreshes the network type from the manager; ConnectivityReceiver calls it on each change. */
    public static void updateConnectivity(ConnectivityManager manager) {
        NetworkInfo info = manager.getActiveNetworkInfo();
        networkType = info != null && info.isConnected() ? info.getTypeName() : "none";
    }

    /** "WIFI", "MOBILE" or "none". */
    public static String getNetworkType(Context ctx) {
        if (networkType == null) {
            updateConnectivity((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
        }
        return networkType;
    }

    /** The radio went off or on: the signal is unknown again and the network is reread. */
    public static void onAirplaneModeChanged(Context ctx) {
        signalStrength = -1;
        updateConnectivity((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /** The serving cell; both ids are -1 when the phone reports none. */
    public static CellInfo getCellInfo() {
        int lac = -1;
        int cid = -1;
        CellLocation location = telephonyManager.getCellLocation();
        if (location instanceof GsmCellLocation) {
            lac = ((GsmCellLocation) location).getLac();
            cid = ((GsmCellLocation) location).getCid();
        } else if (location instanceof CdmaCellLocation) {
            lac = ((CdmaCellLocation) location).getNetworkId();
            cid = ((CdmaCellLocation) location).getBaseStationId();
        }
        return new CellInfo(lac, cid);
    }
}
