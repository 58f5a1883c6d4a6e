package com.mirora.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.AppState;
import com.mirora.android.app.TKApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The ids the user has marked (liked) in one kind of data, kept with the time of marking. State 1
 * holds every marked id; state 0 the marks not yet sent to the server, and state 2 the unmarks
 * not yet sent. Once the server accepts an up or down request, its ids leave state 0 or 2.
 */
public final class CommendStore {

    private final String name;

    private final String dataType;

    /**
     * @param name the store's name, which names its preference file
     * @param dataType the "dty" of the requests that send the marks
     */
    public CommendStore(String name, String dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("commend_" + name, Context.MODE_PRIVATE);
    }

    private static String key(String id, int state) {
        return state + ":" + id;
    }

    /**
     * When the id entered the state, or 0 when it is not in it.
     */
    public long getTimestamp(String id, int state) {
        return getPreferences(TKApplication.getInstance()).getLong(key(id, state), 0);
    }

    /**
     * 1 when the id is in the state, else 0.
     */
    public int countOf(String id, int state) {
        return getTimestamp(id, state) > 0 ? 1 : 0;
    }

    /**
     * Puts the id into the state, stamped now.
     */
    public void refreshCache(Context context, String id, int state) {
        getPreferences(context).edit().putLong(key(id, state), System.currentTimeMillis()).commit();
    }

    /**
     * Takes the ids out of the state.
     */
    public void deleteCaches(Context context, String[] ids, int state) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (String id : ids) {
            editor.remove(key(id, state));
        }
        editor.commit();
    }

    /**
     * The request that sends this id's mark (up) or unmark (down), or null when it is not waiting
     * in state 0 or 2.
     */
    public DiscoverRequest createRequest(Context context, String id, boolean up) {
        if (getPreferences(context).getLong(key(id, up ? 0 : 2), 0) <= 0) {
            return null;
        }
        List<String> ids = new ArrayList<String>();
        ids.add(id);
        return buildRequest(context, ids, up);
    }

    /**
     * The request that sends every mark (state 0) or unmark (state 2) still waiting, or null when
     * none is.
     */
    public DiscoverRequest getPendingRequest(Context context, int state) {
        String prefix = state + ":";
        List<String> ids = new ArrayList<String>();
        for (String key : getPreferences(context).getAll().keySet()) {
            if (key.startsWith(prefix)) {
                ids.add(key.substring(prefix.length()));
            }
        }
        return ids.isEmpty() ? null : buildRequest(context, ids, state != 2);
    }

    /**
     * op is json{"up":["a","b"]} (or "down"), URL-encoded, as DiscoverRequest expects; a down
     * request also carries LOCAL_PARAMETER_MARK=OFF.
     */
    private DiscoverRequest buildRequest(Context context, List<String> ids, boolean up) {
        StringBuilder json = new StringBuilder(up ? "json{\"up\":[" : "json{\"down\":[");
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                json.append(',');
            }
            json.append('"').append(ids.get(i)).append('"');
        }
        json.append("]}");
        DiscoverRequest request = new DiscoverRequest(context);
        request.addParameter("dty", dataType);
        request.addParameter("op", URLEncoder.encode(json.toString()));
        if (!up) {
            request.addLocalParameter("LOCAL_PARAMETER_MARK", "OFF");
        }
        request.setup(AppState.getCity().getId(), -1, -1, null);
        return request;
    }
}
