/*
 * Base type for stored items kept either as favorites (storeType 1) or as history (storeType 3).
 * Each stored row hangs off a parent row in the favorites or history table. insertWithType first
 * inserts that parent through Favorite or TripRecord, then inserts the item with parent_id
 * pointing at it. delete and deleteAll remove the parent row, using this object's own ids when it
 * is stored under the matching type and otherwise falling back to findParent. buildUri,
 * createDetail and findParent return null here; PlaceInfo overrides createDetail.
 */
package com.mirora.model;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.mirora.model.data.Bundle2;
import com.mirora.provider.FavoriteColumns;
import com.mirora.provider.HistoryColumns;
import com.mirora.util.CursorUtil;

public class StoreItem extends ResponseParser {
    
    /**
     * Stays -1 until insertWithType stores a row of this item's own storeType. delete and
     * deleteAll reset it to -1.
     */
    protected long rowId = -1;
    
    protected String alias;
    
    /**
     * Row id of the favorite or history row this item belongs to, or -1 when unknown.
     */
    protected long parentRowId = -1;
    
    // 1: 收藏, 3: 历史
    protected int storeType = 3;
    
    /**
     * Stays -1 unless a loader sets it; Favorite.fromCursor fills it from _datetime.
     */
    protected long createdTime = -1;
    
    public StoreItem() {
        
    }
    
    public StoreItem(Bundle2 x) {
        super(x);
    }
    
    public long getRowId() {
        return rowId;
    }
    
    public Uri buildUri(Context context, int type) {
        return null;
    }

    protected final Uri insertWithType(Context context, Uri uri, ContentValues values, int storeType, int type) {
        // store_type is written with the passed value, even when it differs from this.storeType.
        values.put("store_type", storeType);

        boolean insertError = false;
        // 收藏
        if (storeType == 1) {
            Favorite favorite = new Favorite();
            Uri favoriteUri = favorite.insert(context, type);
            if (favoriteUri != null) {
                // Ids are kept only when inserting under this item's own storeType. Example: a
                // history item (storeType 3) saved with storeType 1 gets a new favorite parent and
                // row, but its rowId and parentRowId stay unchanged.
                if (this.storeType == storeType) {
                    parentRowId = favorite.rowId;
                }
                values.put("parent_id", favorite.rowId);
            } else {
                insertError = true;
            }
        // 历史
        } else if (storeType == 3) {
            TripRecord tripRecord = new TripRecord();
            Uri tripRecordUri = tripRecord.insert(context, type);
            if (tripRecordUri != null) {
                if (this.storeType == storeType) {
                    parentRowId = tripRecord.rowId;
                }
                values.put("parent_id", tripRecord.rowId);
            } else {
                insertError = true;
            }
        }
        
        Uri rowUri = null;
        // If the parent insert failed, the item row is skipped and null is returned. For a
        // storeType other than 1 or 3, no parent is made and no parent_id is set.
        if (insertError == false) {
            rowUri = CursorUtil.insert(context, context.getContentResolver(), uri,
                    values);
            if (rowUri != null) {
                if (this.storeType == storeType) {
                    // The new id comes from the second path segment of the returned URI.
                    rowId = Integer.parseInt(rowUri.getPathSegments().get(1));
                }
            }
        }

        return rowUri;
    }
    
    public Poi createDetail() {
        return null;
    }
    
    /**
     * Builds the detail through createDetail and stamps the sort index on it. Returns null when
     * createDetail returns null.
     */
    public final Poi getDetailAt(int sortIndex) {
        Poi detail = createDetail();
        if (detail != null) {
            detail.setSortIndex(sortIndex);
        }
        return detail;
    }
    
    public boolean exists(Context context) {
        // True when the item already has its own favorite row, otherwise when findParent finds a
        // favorite parent.
        return (rowId != -1 && storeType == 1) || findParent(context, 1) != null;
    }
    
    public final int getStoreType() {
        return storeType;
    }
    
    public int delete(Context context) {
        int n = 0;
        // Deletes the parent favorite row found by parentRowId, then resets the local ids and
        // alias so the first test in exists() fails.
        if (rowId != -1 && storeType == 1 && parentRowId != -1) {
            n = CursorUtil.delete(context, context.getContentResolver(), FavoriteColumns.CONTENT_URI,
                    (new StringBuilder(BaseColumns._ID)).append("=").append(parentRowId).toString());
            alias = null;
            rowId = -1;
            parentRowId = -1;
        } else {
            // Without its own ids, the item deletes the parent row that findParent supplies, and
            // its local fields are left as they are.
            StoreItem item = findParent(context, 1);
            if (item != null) {
                n = CursorUtil.delete(context, context.getContentResolver(), FavoriteColumns.CONTENT_URI,
                        (new StringBuilder(BaseColumns._ID)).append("=").append(item.parentRowId).toString());
            }
        }
        return n;
    }
    
    public StoreItem findParent(Context context, int storeType) {
        return null;
    }

    public int deleteAll(Context context) {
        int n = 0;
        // Same logic as delete but for the history table, and the alias is kept.
        if (rowId != -1 && storeType == 3 && parentRowId != -1) {
            n = CursorUtil.delete(context, context.getContentResolver(), HistoryColumns.CONTENT_URI,
                    (new StringBuilder(BaseColumns._ID)).append("=").append(parentRowId).toString());
            rowId = -1;
            parentRowId = -1;
        } else {
            StoreItem item = findParent(context, 3);
            if (item != null) {
                n = CursorUtil.delete(context, context.getContentResolver(), HistoryColumns.CONTENT_URI,
                        (new StringBuilder(BaseColumns._ID)).append("=").append(item.parentRowId).toString());
            }
        }
        return n;
    }
    
    public final long getCreatedTime() {
        return createdTime;
    }
}
