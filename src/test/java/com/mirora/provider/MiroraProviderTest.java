package com.mirora.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.mirora.util.CursorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A favourite saved, counted and deleted the way model/Favorite does it, through CursorUtil
 * (Favorite itself does not compile yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiroraProviderTest {

    private static int count(Application app, ContentResolver resolver, Uri uri) {
        Cursor cursor = CursorUtil.query(app, resolver, uri, null, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void favoriteIsCountedUntilDeleted() {
        Robolectric.setupContentProvider(MiroraProvider.class, "com.dalleto.rem.provider.Mirora");
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("favorite_type", 2);
        values.put("_datetime", System.currentTimeMillis());
        Uri uri = CursorUtil.insert(app, resolver, FavoriteColumns.CONTENT_URI, values);
        assertNotNull(uri);
        long rowId = Long.parseLong(uri.getPathSegments().get(1));

        // a bus line saved under the favourite goes with it
        ContentValues line = new ContentValues();
        line.put("store_type", 1);
        line.put("parent_id", rowId);
        line.put("_data", new byte[] {1});
        assertNotNull(CursorUtil.insert(app, resolver, BusLineColumns.CONTENT_URI, line));

        assertEquals(1, count(app, resolver, FavoriteColumns.COUNT_URI));
        assertEquals(1, CursorUtil.delete(app, resolver, FavoriteColumns.CONTENT_URI, "_id=" + rowId));
        assertEquals(0, count(app, resolver, FavoriteColumns.COUNT_URI));
        assertEquals(0, count(app, resolver, BusLineColumns.CONTENT_URI));
    }
}
