package com.mirora.model;

import android.content.Context;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.mirora.Preferences;
import com.mirora.android.http.HttpHelper;
import com.mirora.cache.ActionLog;
import com.mirora.crypto.DataCipher;
import com.mirora.map.MapEngine;
import com.mirora.model.data.Bundle2;
import com.mirora.model.debug.ActivityHelper;
import com.mirora.util.ByteCodec;
import com.mirora.util.Compressor;
import com.mirora.util.DialogUtil;
import com.mirora.util.RequestUtil;
import com.weibo.sdk.android.j;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求的基类
 * <p>
 * A request collects its parameters, checks them, sends them to the server and hands the decoded
 * answer to its subclass's translateResponse. The parameters travel deflated, encrypted and
 * encoded in one form field, the way FileUploadTask sends its upload.
 */
public class ResponseData {

    /**
     * "1" while the app is in front, "0" once Sphinx is created or paused. Sent with every request.
     */
    public static String foregroundFlag = "1";

    /**
     * Recent successful answers by cache key, for requests set up to use the cache. At most
     * CACHE_SIZE entries; the least recently used goes first.
     */
    private static final int CACHE_SIZE = 16;
    private static final Map<String, byte[]> responseCache = new LinkedHashMap<String, byte[]>(CACHE_SIZE, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    protected Context context;

    /** The server operation: "d" discover, "t" route, "l" config, "s" data query, ... */
    private String type;

    /** The version of the operation the request speaks, sent as "v"; null for most requests. */
    private String version;

    /** Starts every cache key; the type unless a subclass sets it. */
    protected String cachePrefix;

    protected ActionLog logger;

    /** The city the request is about; MapEngine.CITY_ID_INVALID until set up. */
    protected int cityId = MapEngine.CITY_ID_INVALID;

    protected int page;

    protected String keyword;

    /** How many sends of this request failed; ConfigRequest picks its stat host with it. */
    protected int urlIndex = 0;

    /** The HTTP status of the last send: 200 once an answer arrived, else 0. */
    protected int statusCode = 0;

    /** The decoded answer. */
    protected Bundle2 responseBundle;

    /** The answer as read by the subclass's translateResponse. */
    protected FilterData response;

    /** The parameters sent to the server. */
    private MapParams parameters = new MapParams();

    /** Parameters kept on the client only: share texts, error message overrides, flags. */
    private MapParams localParameters = new MapParams();

    /** What the last send carried: the common parameters and then the request's own. */
    private KeyValues request;

    private String url;

    private int sourceViewId = -1;

    private int targetViewId = -1;

    private String tipText;

    private boolean turnPage = false;

    private boolean useCache = false;

    private Poi poi;

    private volatile boolean stop = false;

    private HttpClient httpClient;

    /** The bytes of the last answer, kept for the cache. */
    private byte[] lastData;

    public ResponseData(Context context, String type) {
        this(context, type, null);
    }

    public ResponseData(Context context, String type, String version) {
        this.context = context;
        this.type = type;
        this.version = version;
        this.cachePrefix = type;
        this.logger = ActionLog.getInstance(context);
    }

    /**
     * A new request with the same type, parameters and setup, but no answer yet. Used to ask for
     * the next page of a result.
     */
    public ResponseData(ResponseData data) {
        this(data.context, data.type, data.version);
        this.cachePrefix = data.cachePrefix;
        this.parameters = (MapParams) data.parameters.copy();
        this.localParameters = (MapParams) data.localParameters.copy();
        this.cityId = data.cityId;
        this.page = data.page;
        this.keyword = data.keyword;
        this.sourceViewId = data.sourceViewId;
        this.targetViewId = data.targetViewId;
        this.tipText = data.tipText;
        this.turnPage = data.turnPage;
        this.useCache = data.useCache;
        this.poi = data.poi;
    }

    // ==================== Setup ====================

    public final void setup(int cityId, int sourceViewId, int targetViewId) {
        setup(cityId, sourceViewId, targetViewId, null);
    }

    public final void setup(int cityId, int sourceViewId, int targetViewId, String tipText) {
        setup(cityId, sourceViewId, targetViewId, tipText, false);
    }

    public final void setup(int cityId, int sourceViewId, int targetViewId, String tipText, boolean turnPage) {
        setup(cityId, sourceViewId, targetViewId, tipText, turnPage, false, null);
    }

    /**
     * @param cityId the city the request is about
     * @param sourceViewId the page that sends it
     * @param targetViewId the page that gets the answer
     * @param tipText shown in the progress dialog while the request runs; null shows none
     * @param turnPage true when the request asks for a further page of an earlier result
     * @param useCache true to take the answer of an equal earlier request when one is cached
     * @param poi the place the request is made around
     */
    public final void setup(int cityId, int sourceViewId, int targetViewId, String tipText, boolean turnPage,
            boolean useCache, Poi poi) {
        this.cityId = cityId;
        this.sourceViewId = sourceViewId;
        this.targetViewId = targetViewId;
        this.tipText = tipText;
        this.turnPage = turnPage;
        this.useCache = useCache;
        this.poi = poi;
    }

    /**
     * Takes the city's id. With ifUnset true a city set before is kept.
     */
    public final void setCity(MapEngine.CityInfo city, boolean ifUnset) {
        if (city != null && (!ifUnset || cityId == MapEngine.CITY_ID_INVALID)) {
            cityId = city.getId();
        }
    }

    public final int getCityId() {
        return cityId;
    }

    public final void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public final int getSourceViewId() {
        return sourceViewId;
    }

    public final int getTargetViewId() {
        return targetViewId;
    }

    public final String getTipText() {
        return tipText;
    }

    public final void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public final boolean isTurnPage() {
        return turnPage;
    }

    public final Poi getPoi() {
        return poi;
    }

    public final String getKeyword() {
        return keyword;
    }

    public final String getType() {
        return type;
    }

    /**
     * True for the requests that fetch what a pulled message points at (dsrc "dpmsg").
     */
    public final boolean isPulledRequest() {
        return "dpmsg".equals(getParameter("dsrc"));
    }

    // ==================== Parameters ====================

    /**
     * Sets the parameter, replacing an earlier value; a null value adds nothing.
     */
    public final void addParameter(String key, String value) {
        if (value != null) {
            parameters.put(key, value);
        }
    }

    public final String getParameter(String key) {
        return parameters.get(key);
    }

    public final boolean hasParameter(String key) {
        return parameters.containsKey(key);
    }

    public final void removeParameter(String key) {
        parameters.remove(key);
    }

    public final void addLocalParameter(String key, String value) {
        if (value != null) {
            localParameters.put(key, value);
        }
    }

    public final String getLocalParameter(String key) {
        return localParameters.get(key);
    }

    /**
     * Each of the keys must have a value.
     */
    protected final void checkParameters(String[] requiredKeys) throws MapException {
        for (String key : requiredKeys) {
            String value = parameters.get(key);
            if (value == null || value.length() == 0) {
                throw new MapException("missing parameter: " + key);
            }
        }
    }

    /**
     * Each of the required keys must have a value, and no parameter may be outside the required
     * and the optional keys.
     */
    protected final void checkParameters(String[] requiredKeys, String[] optionalKeys) throws MapException {
        checkParameters(requiredKeys);
        for (int i = 0; i < parameters.size(); i++) {
            String key = parameters.keyAt(i);
            if (!contains(requiredKeys, key) && !contains(optionalKeys, key)) {
                throw new MapException("unknown parameter: " + key);
            }
        }
    }

    private static boolean contains(String[] keys, String key) {
        if (keys != null) {
            for (String k : keys) {
                if (k.equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * What the last send carried, or the next one will: built by initRequest.
     */
    public final KeyValues getRequest() {
        return request;
    }

    /**
     * The request as a URL query: keyParam and then the parameters, deflated, encrypted and
     * encoded the way they are posted. The help page is asked for with it.
     */
    public final String getQuery(String keyParam) {
        initRequest();
        try {
            return keyParam + "=" + URLEncoder.encode(encodeRequest(), Preferences.getEncoding());
        } catch (UnsupportedEncodingException e) {
            return keyParam + "=";
        }
    }

    // deflate, then encrypt in place: encrypted bytes would not compress
    private String encodeRequest() throws UnsupportedEncodingException {
        final byte[] b = Compressor.deflate(request.toQueryString().getBytes("UTF-8"));
        DataCipher.getInstance().encrypt(b);
        return DialogUtil.encode(b);
    }

    // ==================== Hooks ====================

    /**
     * Builds the request to send: fillParams, then the request's own parameters.
     */
    protected final void initRequest() {
        request = new MapParams();
        fillParams();
        request.putAll(parameters);
    }

    /**
     * Adds the parameters every request carries (the session id while a user is logged in); a
     * request's own parameter of the same name wins.
     * Subclasses add theirs with addParameter after calling this.
     */
    protected void fillParams() {
        request.put("at", type);
        if (version != null) {
            request.put("v", version);
        }
        if (Preferences.clientVersion != null) {
            request.put("cv", Preferences.clientVersion);
        }
        if (cityId != MapEngine.CITY_ID_INVALID) {
            request.put("c", String.valueOf(cityId));
        }
        request.put("fg", foregroundFlag);
        if (AppState.sessionId != null) {
            request.put("sessionid", AppState.sessionId);
        }
    }

    /**
     * Throws when the parameters do not make a valid request. By default the type alone must be
     * known, which it always is.
     */
    protected void checkRequestParameters() throws MapException {
        if (type == null) {
            throw new MapException("type missing");
        }
    }

    /**
     * Sets the URL the request goes to. A request that sets none is answered by its
     * responseBundle alone.
     */
    protected void setupUrl() {
        url = String.format(Preferences.getUrlFormat(), Preferences.getHost());
    }

    /**
     * Sets responseBundle to the canned answer of debug mode: code 200 and nothing else.
     */
    protected void createTestResponse() {
        responseBundle = ActivityHelper.fillBaseResponse(new Bundle2());
    }

    /**
     * Decodes the answer into responseBundle (a null data keeps the bundle that is there) and
     * reads its code and description. Subclasses read their part after calling this.
     */
    protected void translateResponse(byte[] data) {
        if (data != null) {
            try {
                responseBundle = (Bundle2) ByteCodec.decode(data);
            } catch (Exception e) {
                responseBundle = null;
            }
        }
        response = new FilterData(responseBundle);
    }

    /**
     * Runs once an answer was read: records the request in the action log and keeps the answer
     * of a request set up to use the cache.
     */
    protected void afterQuery() {
        sendLog();
        if (useCache) {
            updateCache();
        }
    }

    /**
     * Writes the request's type and result code to the action log.
     */
    protected void sendLog() {
        logger.logArgs(type, response != null ? response.getResponseCode() : 0);
    }

    /**
     * Equal requests have equal keys: the prefix, the city and the parameters.
     */
    protected String buildCacheKey() {
        return cachePrefix + '@' + cityId + '@' + (parameters.isEmpty() ? "" : parameters.toQueryString());
    }

    /**
     * Keeps the last answer under this request's cache key when its code is 200.
     */
    protected final void updateCache() {
        if (lastData != null && response != null && response.getResponseCode() == HttpStatus.SC_OK) {
            synchronized (responseCache) {
                responseCache.put(buildCacheKey(), lastData);
            }
        }
    }

    /**
     * For HttpHelper's trace log: the request's type.
     */
    protected final String getRequestOptions() {
        return type;
    }

    // ==================== Running ====================

    /**
     * Runs the request on the calling thread: from the cache when set up to use it and an answer
     * is there, else over the network. Afterwards getResponse holds the answer, or null when none
     * could be had. A stopped request does not run.
     */
    public final void query() {
        if (stop) {
            return;
        }
        response = null;
        byte[] cached = null;
        if (useCache) {
            synchronized (responseCache) {
                cached = responseCache.get(buildCacheKey());
            }
        }
        if (cached != null) {
            responseBundle = null;
            try {
                onResponse(cached);
            } catch (Exception e) {
            }
        } else {
            upload();
        }
        if (!stop && response != null) {
            afterQuery();
        }
    }

    /**
     * Sends the request and reads the answer. Every failure is swallowed; it leaves the response
     * null. In debug mode the canned answer of createTestResponse replaces whatever came back.
     */
    public void upload() {
        statusCode = 0;
        responseBundle = null;
        url = null;
        try {
            initRequest();
            checkRequestParameters();
            RequestUtil.prepare(getRequest());
            setupUrl();

            byte[] responseData = null;
            if (url != null) {
                final j paramMap = new j();
                paramMap.a(Preferences.getKeyParam(), encodeRequest());
                httpClient = HttpHelper.createClient();
                try {
                    responseData = HttpHelper.requestWithFile(context, httpClient, url, "POST", paramMap, getRequestOptions(), getParameter("uuid"));
                    statusCode = HttpStatus.SC_OK;
                } catch (Exception ex) {
                    urlIndex++;
                } finally {
                    httpClient = null;
                }
            }

            // 调试模式下使用本地构造的响应
            if (Preferences.debugMode == 1) {
                createTestResponse();
                responseData = ByteCodec.encode(this.responseBundle);
                statusCode = HttpStatus.SC_OK;
            }

            onResponse(responseData);
        } catch (Exception e) {
        }
    }

    /**
     * Hands the answer to translateResponse, unless the request was stopped or nothing came.
     */
    protected final void onResponse(byte[] data) {
        if (stop || (data == null && responseBundle == null)) {
            return;
        }
        lastData = data;
        translateResponse(data);
    }

    /**
     * Stops the request: a send under way is cut off and its answer dropped.
     */
    public final void stopQuery() {
        stop = true;
        HttpClient client = httpClient;
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
    }

    public final boolean isStop() {
        return stop;
    }

    /**
     * The HTTP status of the last send: 200 once an answer arrived, 0 when none did.
     */
    public final int getStatusCode() {
        return statusCode;
    }

    // ==================== Answer ====================

    public final FilterData getResponse() {
        return response;
    }

    /**
     * Replaces the answer; null drops it, so a finished request holds no data.
     */
    public final void setResponse(FilterData response) {
        this.response = response;
    }
}
