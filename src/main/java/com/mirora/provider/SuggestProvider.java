package com.mirora.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;
import com.mirora.model.PlaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The words offered under a search box: the words searched before (history, type 1) and the
 * names of the places saved in this city (suggested words, type 2). History is kept in
 * historyWordDB by city and category (0 place search, 1 route and hotel places, 2 bus lines).
 * prepare() loads one city's words of a category into memory, so querySuggestions answers at once.
 */
public final class SuggestProvider {

    private static final int CATEGORY_COUNT = 3;

    private static HistoryWordDbHelper dbHelper;

    /** The city each category's words were loaded for, -1 before prepare. */
    private static final int[] preparedCity = {-1, -1, -1};

    /** Per category: the history, newest first. */
    private static final List<List<PlaceItem>> histories = new ArrayList<List<PlaceItem>>();

    /** Per category: the saved place names of the city, newest first. */
    private static final List<List<PlaceItem>> words = new ArrayList<List<PlaceItem>>();

    static {
        for (int i = 0; i < CATEGORY_COUNT; i++) {
            histories.add(new ArrayList<PlaceItem>());
            words.add(new ArrayList<PlaceItem>());
        }
    }

    private SuggestProvider() {
    }

    private static SQLiteDatabase getDatabase(Context context) {
        if (dbHelper == null) {
            dbHelper = new HistoryWordDbHelper(context.getApplicationContext());
        }
        return dbHelper.getWritableDatabase();
    }

    /**
     * Loads the history and the saved place names of a city for one category.
     */
    public static synchronized void prepare(Context context, int cityId, int category) {
        if (category < 0 || category >= CATEGORY_COUNT) {
            return;
        }
        preparedCity[category] = cityId;
        loadHistory(context, cityId, category);

        List<PlaceItem> list = words.get(category);
        list.clear();
        Cursor cursor = context.getContentResolver().query(PoiColumns.CONTENT_URI,
                new String[] {"poi_name", "poi_x", "poi_y"}, null, null, "_datetime DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    Position position = new Position(cursor.getDouble(2), cursor.getDouble(1));
                    if (!TextUtils.isEmpty(name) && MapEngine.getCityId(position) == cityId
                            && indexOf(list, name) < 0) {
                        list.add(new PlaceItem(2, name, position));
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    private static void loadHistory(Context context, int cityId, int category) {
        List<PlaceItem> list = histories.get(category);
        list.clear();
        Cursor cursor = getDatabase(context).query("historyWord", new String[] {"word", "lat", "lon"},
                "city_id=? AND category=?", new String[] {String.valueOf(cityId), String.valueOf(category)},
                null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                Position position = null;
                if (!cursor.isNull(1) && !cursor.isNull(2)) {
                    position = new Position(cursor.getDouble(1), cursor.getDouble(2));
                }
                list.add(new PlaceItem(1, cursor.getString(0), position));
            }
        } finally {
            cursor.close();
        }
    }

    private static int indexOf(List<PlaceItem> list, String text) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).text.equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The rows for what is typed, in the city the engine is switched to. With no keyword: the
     * history, then the clear-history row (type 0) when there is any. With a keyword: the history
     * words that contain it, then the suggested words that contain it and are not in the history.
     */
    public static synchronized List<PlaceItem> querySuggestions(Context context, String keyword, int category) {
        List<PlaceItem> result = new ArrayList<PlaceItem>();
        if (category < 0 || category >= CATEGORY_COUNT) {
            return result;
        }
        if (preparedCity[category] != MapEngine.cityId) {
            prepare(context, MapEngine.cityId, category);
        }
        List<PlaceItem> history = histories.get(category);
        if (TextUtils.isEmpty(keyword)) {
            for (PlaceItem item : history) {
                result.add(item.copy());
            }
            if (!history.isEmpty()) {
                result.add(new PlaceItem(0, context.getString(R.string.clear_history)));
            }
            return result;
        }
        for (PlaceItem item : history) {
            if (item.text.contains(keyword)) {
                result.add(item.copy());
            }
        }
        for (PlaceItem item : words.get(category)) {
            if (item.text.contains(keyword) && indexOf(history, item.text) < 0) {
                result.add(item.copy());
            }
        }
        return result;
    }

    /**
     * Puts the searched word first in the history of the city and category, with the item's
     * position. A blank word is not kept.
     */
    public static synchronized void saveHistory(Context context, PlaceItem item, int cityId, int category) {
        if (item == null || item.text == null || TextUtils.isEmpty(item.text.trim())) {
            return;
        }
        String text = item.text.trim();
        String[] args = new String[] {String.valueOf(cityId), String.valueOf(category), text};
        SQLiteDatabase db = getDatabase(context);
        db.delete("historyWord", "city_id=? AND category=? AND word=?", args);
        ContentValues values = new ContentValues();
        values.put("city_id", cityId);
        values.put("category", category);
        values.put("word", text);
        if (item.location != null) {
            values.put("lat", item.location.getLatitude());
            values.put("lon", item.location.getLongitude());
        }
        values.put("time", System.currentTimeMillis());
        db.insert("historyWord", null, values);
        if (category >= 0 && category < CATEGORY_COUNT && preparedCity[category] == cityId) {
            loadHistory(context, cityId, category);
        }
    }

    /**
     * Forgets the history of the city and category.
     */
    public static synchronized void clearHistory(Context context, int cityId, int category) {
        getDatabase(context).delete("historyWord", "city_id=? AND category=?",
                new String[] {String.valueOf(cityId), String.valueOf(category)});
        if (category >= 0 && category < CATEGORY_COUNT && preparedCity[category] == cityId) {
            histories.get(category).clear();
        }
    }

    /**
     * Drops the loaded words and closes the database, as the main activity ends.
     */
    public static synchronized void release() {
        for (int i = 0; i < CATEGORY_COUNT; i++) {
            preparedCity[i] = -1;
            histories.get(i).clear();
            words.get(i).clear();
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }
}
