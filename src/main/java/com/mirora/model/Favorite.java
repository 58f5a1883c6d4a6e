/*
 * Loads, saves and deletes favorite rows through the favorites content provider, and rebuilds the
 * stored route behind each one. fromCursor reads a row, then insertRecord loads that row's child
 * records by rowId: bus lines for type 2, or route segments for any other type. These are wrapped
 * in a BuslineRequest or a RouteRequest. A row whose children cannot be loaded is deleted and
 * yields null. insert sets rowId from the returned URI, so it must run before updateAlias, and
 * delete resets rowId to -1.
 */
package com.mirora.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.mirora.provider.FavoriteColumns;
import com.mirora.util.CursorUtil;

import java.util.List;

/**
 * @category 收藏夹记录
 * 
 */
public final class Favorite extends StoreItem {

    /**
     * Decides which child records are loaded: 2 means bus lines, and any other value means route
     * segments.
     */
    private int favoriteType;
    /**
     * Set by insertRecord when favoriteType is 2.
     */
    private BuslineRequest routeResult = null;
    /**
     * Set by insertRecord for any favoriteType other than 2.
     */
    private RouteRequest planResult = null;

    /**
     * 构造函数
     */
    public Favorite() {}
    
    /**
     * 从数据库中查询Favorite
     * @param context 应用程序环境
     * @param cursor 数据记录
     * @return Favorite
     */
    public static Favorite fromCursor(Context context, Cursor cursor) {
        // Reads the row the cursor currently points at, so the caller must have moved it onto a
        // row. A null or empty cursor returns null.
        Favorite favorite = null;
        if (cursor != null && cursor.getCount() > 0) {
            favorite = new Favorite();
            favorite.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            String alias = cursor.getString(cursor.getColumnIndex("_alias"));
            // An empty alias leaves the inherited alias field untouched.
            if (TextUtils.isEmpty(alias) == false) {
                favorite.alias = alias;
            }
            favorite.favoriteType = cursor.getInt(cursor.getColumnIndex("favorite_type"));
            favorite.createdTime = cursor.getLong(cursor.getColumnIndex("_datetime"));
            
            // 检索结果进行加载，如果结果集为空，则删除该条记录
            if (!favorite.insertRecord(context)) {
                // The where clause is _id=<rowId>, so only this favorite row is removed.
                CursorUtil.delete(context, context.getContentResolver(),
                        FavoriteColumns.CONTENT_URI, (new StringBuilder(BaseColumns._ID)).append("=").append(favorite.rowId).toString());
                favorite = null;
            }
        }
        return favorite;
    }
    
    /**
     * 加载结果集
     * @param context 应用程序环境
     * @return true加载成功，false加载失败
     */
    private boolean insertRecord(Context context) {
        // Any exception, including get(0) on an empty list, is caught below and leaves success
        // false, so fromCursor then deletes the row.
        boolean success = false;
        try {
            if (this.favoriteType == 2) {
                routeResult = new BuslineRequest(context);
                BuslineResult result = new BuslineResult();
                List<Busline> buslineList = Busline.findByParentAndType(context, rowId, 1);
                result.setBuslines(buslineList);
                // The request is named after the first bus line in the list.
                routeResult.setup(-1, buslineList.get(0).getName(), 0, true, -1, null);
                routeResult.setResult(result);
                success = !buslineList.isEmpty();
            } else {
                Itinerary itinerary = new Itinerary();
                List<RouteSegment> routeSegmentList = RouteSegment.queryByParent(context, rowId, 1);
                itinerary.setSegments(routeSegmentList);
                // Origin, destination, title and subtitle all come from the first segment's start
                // and end points.
                itinerary.setOrigin(routeSegmentList.get(0).getStart());
                itinerary.setDestination(routeSegmentList.get(0).getEnd());
                itinerary.setTitle(routeSegmentList.get(0).getStart().getName());
                itinerary.setSubtitle(routeSegmentList.get(0).getEnd().getName());
                itinerary.setMode(1);
                // 按收藏类型设置首段的类型
                int segmentType = 2;
                // Example: favoriteType 3 gives segment type 3, 5 gives 1, and 4 or any other
                // value keeps 2.
                if (4 != this.favoriteType) {
                    if (3 == this.favoriteType) {
                        segmentType = 3;
                    } else if (5 == this.favoriteType) {
                        segmentType = 1;
                    }
                }
                routeSegmentList.get(0).setType(segmentType);
                planResult = new RouteRequest(context);
                planResult.setRoute(itinerary);
                success = !routeSegmentList.isEmpty();
            }
        } catch (Exception e) {
            
        }
        return success;
    }
    
    public final void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 在数据库中，判断Favorite是否存在
     * 
     * @return true存在，false不存在
     */
    @Override
    public final boolean exists(Context context) {
        boolean exists = false;
        // A rowId of -1 means the favorite was never inserted or was already deleted, so no query
        // runs.
        if (rowId != -1) {
            long tempRowId = rowId;
            Cursor cursor = CursorUtil.query(context, context.getContentResolver(),
                    FavoriteColumns.CONTENT_URI,
                    (new StringBuilder("(")).append(BaseColumns._ID).append("=").append(tempRowId).append(")").toString(),
                    null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * 删除Favorite
     * 
     * @return 删除数据总数
     */
    @Override
    public final int delete(Context context) {
        int n = CursorUtil.delete(context, context.getContentResolver(),
                FavoriteColumns.CONTENT_URI,
                (new StringBuilder(BaseColumns._ID)).append("=").append(rowId).toString());
        // Marks the object as unsaved, so exists() returns false afterwards without a query.
        rowId = -1;
        return n;
    }

    /**
     * 在数据库中，插入Favorite
     * 
     * @return 数据URI
     */
    public final Uri insert(Context context, int favoriteType) {
        ContentValues values = new ContentValues();
        // The type is kept on the object too, so a later equals on this object uses the same
        // value.
        this.favoriteType = favoriteType;
        values.put("favorite_type", this.favoriteType);
        values.put("_datetime", System.currentTimeMillis());
        Uri uri = CursorUtil.insert(context, context.getContentResolver(),
                FavoriteColumns.CONTENT_URI, values);
        if (uri != null) {
            // The new row id is parsed with Integer.parseInt from the second path segment of the
            // returned URI.
            rowId = Integer.parseInt(uri.getPathSegments().get(1));
        }
        return uri;

    }

    /**
     * 在数据库中，更新Favorite别名
     * 
     * @return 更新的数据总数
     */
    public final int updateAlias(Context context) {
        ContentValues values = new ContentValues();
        values.put("_alias", alias);
        // Targets the row by appending rowId to the content URI, so insert or fromCursor must have
        // set rowId first.
        return CursorUtil.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(FavoriteColumns.CONTENT_URI, rowId), values);
    }
    
    public final BuslineRequest getRouteResult() {
        return routeResult;
    }
    
    @Override
    public final boolean equals(Object o) {
        if(this==o)
            return true;
        
        if(o instanceof Favorite == false)
            return false;
        
        Favorite favorite = (Favorite)o;
        // Favorites of different types never compare equal. Otherwise only the first child record
        // of each is compared.
        if (this.favoriteType != favorite.favoriteType) {
            return false;
        } else {
            if (this.favoriteType == 2) {
                Busline item1 = (Busline) routeResult.getResult().getBuslines().get(0);
                Busline item2 = (Busline) favorite.routeResult.getResult().getBuslines().get(0);
                // True when both first bus lines are null, or when the other favorite's first bus
                // line equals this one's.
                return ((item2 == null || item2.equals(item1)) && (item2 != null || item2 == item1));
            } else {
                RouteSegment item1 = (RouteSegment) planResult.getRoute().getSegments().get(0);
                RouteSegment item2 = (RouteSegment) favorite.planResult.getRoute().getSegments().get(0);
                // Same null-tolerant test, applied to the first route segments.
                return ((item2 == null || item2.equals(item1)) && (item2 != null || item2 == item1));
            }
        }
    }

    public final RouteRequest getPlanResult() {
        return planResult;
    }
    
    public final int getFavoriteType() {
        return favoriteType;
    }
    
    public final String getAlias() {
        return alias;
    }
}
