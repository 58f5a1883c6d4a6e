/*
 * Models a point of interest backed by a byte-keyed Bundle2 and stores it as rows of the
 * PoiColumns content provider. setResponse parses a bundle into fields, either resetting them or
 * merging into them. getResponse rebuilds a bundle from the fields and caches it, and the setters
 * for bundle-backed fields also write into that cached bundle; the hotel part shares the same
 * bundle. A row keeps name, alias, coordinates and time in columns, and the full bundle plus
 * comment data as encoded blobs, which readFromCursor decodes only for version 13 rows. findParent
 * finds the stored row equal to this object, and the update, delete and history methods act on
 * that row or insert a new one through buildUri.
 */
package com.mirora.model;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;
import com.mirora.provider.PoiColumns;
import com.mirora.util.ByteCodec;
import com.mirora.util.CursorUtil;

import java.io.IOException;
import java.util.List;

/**
 * A point of interest whose fields mirror a Bundle2 (data) keyed by bytes. Setters write through
 * to getResponse(), and setResponse reads the fields back, so a field and its key must stay paired:
 * name is 5, lon/lat are 3/4, city is 9, sort order is 18, flags are 19.
 */
public final class Poi extends StoreItem {

    public Poi() {
    }

    /**
     * Parses with reset true, so every field the bundle lacks takes its cleared default.
     */
    public Poi(Bundle2 object) {
        super(object);
        setResponse(object, true);
    }

    /**
     * Builds a Poi through the bundle constructor, which means a full reset parse.
     */
    public static ResponseFactory CREATOR = new PoiFactory();

    private long score;
    private String categories;
    private String note;
    private String extraInfo;
    private String snippet;
    private String tags;
    private String keywords;
    private String description;
    private String telephone;
    private String website;
    private String remark;
    private Comment linkedItem;
    private List services;
    private List features;
    private long type;
    private String uuid;
    private String name;
    /**
     * The nested bundle under key 6; score, categories, tags, keywords, distance, description,
     * telephone, website, remark, features and services are all parsed from it.
     */
    private Bundle2 attrs;
    private String address;
    private String phone;
    private String summary;
    private long sortOrder;
    private long flagBits;
    private List reviews;
    private List images;
    /**
     * Kept in the bundle as keys 3 (longitude) and 4 (latitude), each multiplied by
     * Preferences.POSITION_SCALE and cast to long.
     */
    private Position location = null;

    private String city = null;
    private String district = null;
    private long createTime = 0;
    /**
     * Queries set by callers; of these, only commentQuery reaches the database, through
     * fillContentValues and updateComment.
     */
    private DataQuery listQuery = null;
    private DataQuery detailQuery = null;
    private DataQuery commentQuery = null;
    private DataQuery imageQuery = null;
    private DataQuery reviewQuery = null;
    private int typeCode = 0;

    private int sortIndex = 0;
    private int status = 0;
    /**
     * -1 until key 13 of the attribute bundle is read; a reset parse passes -1 as the fallback.
     */
    private long distance = -1;
    private boolean dirty = false;
    private Comment sourceItem = null;

    public int version = 0;

    /**
     * Shares this Poi's bundle: setResponse hands it the same bundle with the same reset mode, and
     * getResponse starts from hotel.toData(), so hotel keys and Poi keys sit side by side.
     */
    private Hotel hotel = new Hotel();

    // Normalizes the flag bits against the presence of the global session.
    private long syncFlags() {
        // With flagBits 3 the result is 1 when a session is present and 2 when it is not; only the
        // field changes, and key 19 of the bundle stays as it was.
        String session = AppState.sessionId;
        if ((flagBits & 1L) > 0L && session != null) {
            flagBits = 1L;
        } else if ((flagBits & 2L) > 0L && session == null) {
            flagBits = 2L;
        }
        return flagBits;
    }

    /**
     * Returns null when the query gives no cursor or no row; otherwise the first row is read and
     * the cursor closed.
     */
    public static Poi readFromDatabase(Context context, long id) {
        Poi poi = null;
        Cursor cursor = CursorUtil.query(context, context.getContentResolver(),
                ContentUris.withAppendedId(PoiColumns.CONTENT_URI, id), null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                poi = readFromCursor(context, cursor);
            }
            cursor.close();
        }
        return poi;
    }

    /**
     * Reads the cursor's current row; a null or empty cursor yields a blank Poi, not null.
     */
    public static Poi readFromCursor(Context context, Cursor cursor) {
        Poi poi = new Poi();
        if (cursor != null && cursor.getCount() > 0) {
            poi.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            poi.storeType = cursor.getInt(cursor.getColumnIndex("store_type"));
            poi.parentRowId = cursor.getLong(cursor.getColumnIndex("parent_id"));
            // Set before the blob is parsed; the later merge parse keeps this name unless the blob
            // carries its own key 5.
            String poiName = cursor.getString(cursor.getColumnIndex("poi_name"));
            if (!TextUtils.isEmpty(poiName)) {
                poi.setName(poiName);
            }
            String alias = cursor.getString(cursor.getColumnIndex("_alias"));
            if (!TextUtils.isEmpty(alias)) {
                poi.alias = alias;
            }
            // poi_y, which fillContentValues fills from getLatitude, is passed first, and poi_x
            // (longitude) second.
            poi.setLocation(new Position(cursor.getDouble(cursor.getColumnIndex("poi_y")),
                    cursor.getDouble(cursor.getColumnIndex("poi_x"))));
            // getColumnIndex gives -1 for a missing column, and that case leaves the blob null.
            int dataIndex = cursor.getColumnIndex("_data");
            byte[] dataBlob;
            if (dataIndex > 0) {
                dataBlob = cursor.getBlob(dataIndex);
            } else {
                dataBlob = null;
            }
            int commentIndex = cursor.getColumnIndex("_comment_data");
            byte[] commentBlob;
            if (commentIndex > 0) {
                commentBlob = cursor.getBlob(commentIndex);
            } else {
                commentBlob = null;
            }
            // Blobs are decoded only for rows written as version 13, the value fillContentValues
            // stores; other rows keep just their column fields.
            if (cursor.getInt(cursor.getColumnIndex("poi_version")) == 13) {
                if (dataBlob != null && dataBlob.length > 0) {
                    // The data blob is merged with reset false over the values taken from the
                    // columns; a failed decode is swallowed, so the row still loads.
                    try {
                        poi.setResponse((Bundle2) ByteCodec.decode(dataBlob), false);
                        poi.hotel.setResponse(new Bundle2(), true);
                    } catch (Exception e) {
                    }
                }
                if (commentBlob != null && commentBlob.length > 0) {
                    try {
                        // The comment blob becomes the response of a fresh comment query built for
                        // this Poi; if decoding fails, commentQuery stays null.
                        UserProfileResponse commentResponse = new UserProfileResponse((Bundle2) ByteCodec.decode(commentBlob));
                        DataQuery query = Comment.buildQuery(context, poi);
                        query.setResponse(commentResponse);
                        poi.commentQuery = query;
                    } catch (Exception e) {
                    }
                }
            }
            poi.createdTime = cursor.getLong(cursor.getColumnIndex("_datetime"));
            // Rows always load with status 1, and any reviews and summary decoded from the blob
            // are discarded.
            poi.status = 1;
            poi.reviews = null;
            poi.summary = null;
        }
        return poi;
    }

    /**
     * Loads the label array once into a static cache. The key must appear in AttributeLabels.keys;
     * the label at the same position is returned with a trailing space.
     */
    public static String getAttributeLabel(Context context, byte key) {
        if (AttributeLabels.labels == null) {
            AttributeLabels.labels = context.getResources().getStringArray(R.array.poi_xdescription_name);
        }
        return AttributeLabels.labels[AttributeLabels.keys.indexOf(key)] + " ";
    }

    /**
     * Fills values for an insert or update. It returns false for an empty name, an empty uuid with
     * store type 1 or 3, a null location, or an encoding failure. values may already hold some
     * columns when false comes back.
     */
    private static boolean fillContentValues(Poi poi, ContentValues values, int storeType) {
        if (poi == null || values == null) {
            return false;
        }
        values.put("store_type", Integer.valueOf(storeType));
        values.put("parent_id", Long.valueOf(poi.parentRowId));
        if (TextUtils.isEmpty(poi.name)) {
            return false;
        }
        values.put("poi_name", poi.name);
        if (TextUtils.isEmpty(poi.uuid) && (storeType == 1 || storeType == 3)) {
            return false;
        }
        if (!TextUtils.isEmpty(poi.alias)) {
            values.put("_alias", poi.alias);
        }
        if (poi.location == null) {
            return false;
        }
        values.put("poi_x", Double.valueOf(poi.location.getLongitude()));
        values.put("poi_y", Double.valueOf(poi.location.getLatitude()));
        // _data holds the whole bundle, including the fields that also have their own columns.
        Bundle2 bundle = poi.getResponse();
        if (bundle != null) {
            try {
                values.put("_data", ByteCodec.encode(bundle));
            } catch (IOException e) {
                return false;
            }
        }
        // Defaults to an empty blob, so an update from a Poi without a comment response overwrites
        // any earlier comment data.
        values.put("_comment_data", new byte[0]);
        if (poi.commentQuery != null) {
            FilterData response = poi.commentQuery.getResponse();
            if (response != null) {
                UserProfileResponse commentResponse = (UserProfileResponse) response;
                // Clearing the cached bundles makes getResponse() rebuild from fields. This changes
                // the live response held by commentQuery.
                commentResponse.response = null;
                commentResponse.getProfile().response = null;
                Bundle2 commentBundle = commentResponse.getResponse();
                try {
                    values.put("_comment_data", ByteCodec.encode(commentBundle));
                } catch (IOException e) {
                    return false;
                }
            }
        }
        // Version 13 is what readFromCursor requires before it decodes the blobs.
        values.put("_datetime", Long.valueOf(System.currentTimeMillis()));
        values.put("poi_version", "13");
        return true;
    }

    public static boolean sameName(Poi first, Poi second) {
        return first != null && second != null && first.name.equals(second.name);
    }

    /**
     * Positions must be equal; a null first location gives false even when both are null.
     */
    public static boolean samePosition(Poi first, Poi second) {
        return first != null && second != null && first.location != null && first.location.equals(second.location);
    }

    public final StoreItem findParent(Context context, int storeType) {
        // Both ids stay -1, so the selection matches on store_type and poi_name; equals then picks
        // among rows sharing the name, by uuid or by location.
        long storedId = -1L;
        long storedParentId = -1L;
        StringBuilder builder = new StringBuilder();
        if (storedId > -1L) {
            builder.append("(");
            builder.append("_id");
            builder.append("=");
            builder.append(storedId);
            builder.append(")");
        } else {
            builder.append("(");
            builder.append("store_type");
            builder.append("=");
            builder.append(storeType);
            builder.append(")");
            builder.append(" AND (");
            builder.append("poi_name");
            builder.append("='");
            // Doubles single quotes so the name forms a valid SQL string literal: it's becomes
            // 'it''s'.
            builder.append(name.replace("'", "''"));
            builder.append("')");
            if (storedParentId > 0L) {
                builder.append(" AND (");
                builder.append("parent_id");
                builder.append("=");
                builder.append(storedParentId);
                builder.append(")");
            }
        }
        Cursor cursor = CursorUtil.query(context, context.getContentResolver(), PoiColumns.CONTENT_URI,
                builder.toString(), null);
        Poi poi = null;
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                // Walks the rows in cursor order and keeps the first candidate equal to this Poi;
                // the result is a Poi returned as a StoreItem.
                for (int index = 0; index < count; index++) {
                    Poi candidate = readFromCursor(context, cursor);
                    if (candidate != null && candidate.equals(this)) {
                        poi = candidate;
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return poi;
    }

    public final void clearSummary() {
        summary = null;
    }

    public final long getScore() {
        return score;
    }

    public final String getCategories() {
        return categories;
    }

    public final long getDistance() {
        return distance;
    }

    public final String getDescription() {
        return description;
    }

    public final String getTelephone() {
        return telephone;
    }

    /**
     * The phone under key 8; getTelephone reads the attribute one.
     */
    public final String getPhone() {
        return phone;
    }

    /**
     * The tags of attribute key 17, joined by commas.
     */
    public final String getTags() {
        return tags;
    }

    public final String getExtraInfo() {
        return extraInfo;
    }

    public final String getSnippet() {
        return snippet;
    }

    public final String getWebsite() {
        return website;
    }

    /**
     * The remark under attribute key 4, or 58 when 4 is absent.
     */
    public final String getRemark() {
        return remark;
    }

    public final String getUuid() {
        return uuid;
    }

    public final long getSortOrder() {
        return sortOrder;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final List getReviews() {
        return reviews;
    }

    public final List getImages() {
        return images;
    }

    public final List getFeatures() {
        return features;
    }

    public final List getServices() {
        return services;
    }

    /**
     * Replaces the list getFeatures returns, e.g. with a movie list loaded for the POI.
     */
    public final void setFeatures(List features) {
        this.features = features;
    }

    public final Hotel getHotel() {
        return hotel;
    }

    /**
     * True for a hotel whose listed room types are all booked out (booking state 0 or less).
     */
    public final boolean isSoldOut() {
        List rooms = hotel.getRoomTypes();
        // With no room types the result is false, not vacuously true.
        if (rooms == null || rooms.isEmpty()) {
            return false;
        }
        for (int i = 0; i < rooms.size(); i++) {
            if (((HotelRoom) rooms.get(i)).getBookingState() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for a hotel with a room type that has only one to three rooms left, the counts the
     * booking button shows.
     */
    public final boolean isCrowded() {
        List rooms = hotel.getRoomTypes();
        if (rooms != null) {
            for (int i = 0; i < rooms.size(); i++) {
                // Example: a room with state 2 makes the hotel crowded, while states 0 and 5 do
                // not.
                long left = ((HotelRoom) rooms.get(i)).getBookingState();
                if (left > 0 && left <= 3) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasExtraAttribute() {
        // Looks for key 19 inside the attribute bundle, not the top-level flag key 19.
        return attrs != null ? attrs.containsKey((byte) 19) : false;
    }

    public final String getAttributeSummary() {
        StringBuilder builder = new StringBuilder();
        // Keys are read in this order and the non-empty values joined by single spaces; key 5 "a"
        // and key 12 "b" with the rest empty give "a b".
        byte[] keys = {5, 18, 12, 29, 37, 61};
        for (int index = 0; index < keys.length; index++) {
            String value = getAttribute(keys[index]);
            if (!TextUtils.isEmpty(value)) {
                if (!TextUtils.isEmpty(builder)) {
                    builder.append(' ');
                }
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /**
     * Copies only name and location into a new bundle; clone returns this copy, so a clone carries
     * no uuid, attributes or hotel data.
     */
    public final Poi copy() {
        Poi poi = new Poi();
        poi.setName(name);
        poi.setLocation(location);
        return poi;
    }

    public final boolean hasPrimaryFlag() {
        // syncFlags runs first so the session state can narrow the bits before bit 1 is tested.
        syncFlags();
        return (flagBits & 1L) > 0L;
    }

    public final boolean hasSecondaryFlag() {
        syncFlags();
        return (flagBits & 2L) > 0L;
    }

    @Override
    public final Uri buildUri(Context context, int type) {
        // Inserts a new row; nothing is inserted and null is returned when fillContentValues
        // rejects the Poi.
        ContentValues values = new ContentValues();
        boolean filled = fillContentValues(this, values, type);
        Uri uri = null;
        if (filled) {
            uri = CursorUtil.insert(context, context.getContentResolver(), PoiColumns.CONTENT_URI, values);
            // Only when the row is stored under this Poi's own store type does the Poi take the
            // new id, read from the second path segment of the returned URI, and drop its parent
            // link.
            if (storeType == type) {
                rowId = Long.parseLong(uri.getPathSegments().get(1));
                parentRowId = -1L;
            }
        }
        return uri;
    }

    public final String getAttribute(byte key) {
        // Returns "" when attrs is null or the key is absent; a DataList value is joined with
        // spaces, and any other value is appended in its string form.
        String value = "";
        if (attrs != null) {
            if (attrs == null) {
                value = null;
            } else {
                StringBuilder builder = new StringBuilder();
                if (attrs.containsKey(key)) {
                    if (attrs.get(key) instanceof DataList) {
                        for (String item : (List<String>) attrs.getList(key).toList()) {
                            if (builder.length() > 0) {
                                builder.append(' ');
                            }
                            builder.append(item);
                        }
                    } else {
                        builder.append(attrs.get(key));
                    }
                }
                value = builder.toString();
            }
        }
        return value;
    }

    public final void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
        // Writes through to the cached bundle so getResponse() stays in step with the field.
        getResponse().put((byte) 18, this.sortOrder);
    }

    /**
     * Merges bundle into this Poi and persists it. A matching row gets the incoming bundle as its
     * _data plus a new timestamp; otherwise a row is inserted from the merged state. An encoding
     * failure skips the update silently.
     */
    public final void updateData(Context context, Bundle2 bundle) {
        try {
            if (false) {
                throw (MapException) null;
            }
            // Looked up before merging, so the match uses the name and location held before the
            // new bundle is applied.
            StoreItem stored = findParent(context, storeType);
            setResponse(bundle, false);
            if (stored != null) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("_data", ByteCodec.encode(bundle));
                    values.put("_datetime", Long.valueOf(System.currentTimeMillis()));
                    CursorUtil.update(context, context.getContentResolver(),
                            ContentUris.withAppendedId(PoiColumns.CONTENT_URI, stored.rowId), values);
                } catch (IOException e) {
                }
            } else {
                buildUri(context, storeType);
            }
        } catch (MapException e) {
            e.printStackTrace();
        }
    }

    public final void setLocation(Position location) {
        this.location = location;
        Bundle2 bundle = getResponse();
        // Null removes keys 3 and 4, so the bundle holds no old position.
        if (this.location != null) {
            bundle.put((byte) 3, (long) (this.location.getLongitude() * Preferences.POSITION_SCALE));
            bundle.put((byte) 4, (long) (this.location.getLatitude() * Preferences.POSITION_SCALE));
        } else {
            bundle.remove((byte) 3);
            bundle.remove((byte) 4);
        }
    }

    public final void setCommentQuery(DataQuery value) {
        commentQuery = value;
    }

    @Override
    public final void setResponse(Bundle2 object, boolean reset) {
        // reset true reparses from scratch, so every key absent from object gives its field the
        // cleared default. reset false merges: each field's current value is passed as the
        // fallback, so absent keys leave it unchanged.
        super.setResponse(object, reset);
        type = getLong((byte) 0, reset ? 0L : type);
        uuid = getString((byte) 1, reset ? null : uuid);
        location = getPosition((byte) 3, (byte) 4, reset ? null : location);
        this.name = getString((byte) 5, reset ? null : this.name);
        // The attribute fields come only from the nested bundle under key 6; if that key holds no
        // bundle, they keep their values even on reset.
        if (response.containsKey((byte) 6)) {
            attrs = response.getBundle((byte) 6);
            if (attrs != null) {
                score = getLong(attrs, (byte) 1, reset ? 0L : score);
                if (attrs.containsKey((byte) 5)) {
                    List list = attrs.getList((byte) 5).toList();
                    // Items are joined with commas: each gets one in front and substring(1) drops
                    // the first, so ["a", "b"] gives "a,b". An empty list leaves the field
                    // untouched even on reset.
                    StringBuilder builder = new StringBuilder();
                    for (String item : (List<String>) list) {
                        builder.append(",");
                        builder.append(item);
                    }
                    if (builder.length() > 0) {
                        categories = builder.substring(1);
                    }
                } else if (reset) {
                    categories = null;
                }
                if (attrs.containsKey((byte) 17)) {
                    List list = attrs.getList((byte) 17).toList();
                    StringBuilder builder = new StringBuilder();
                    for (String item : (List<String>) list) {
                        builder.append(",");
                        builder.append(item);
                    }
                    if (builder.length() > 0) {
                        tags = builder.substring(1);
                    }
                } else if (reset) {
                    tags = null;
                }
                if (attrs.containsKey((byte) 15)) {
                    List list = attrs.getList((byte) 15).toList();
                    StringBuilder builder = new StringBuilder();
                    for (String item : (List<String>) list) {
                        builder.append(",");
                        builder.append(item);
                    }
                    if (builder.length() > 0) {
                        keywords = builder.substring(1);
                    }
                } else if (reset) {
                    keywords = null;
                }
                distance = getLong(attrs, (byte) 13, reset ? -1L : distance);
                description = getString(attrs, (byte) 11, reset ? null : description);
                // Key 26 wins over key 49. With reset false the current telephone is the fallback
                // for key 26, so key 49 is consulted only while telephone is still null.
                String phoneValue = getString(attrs, (byte) 26, reset ? null : telephone);
                telephone = phoneValue == null ? getString(attrs, (byte) 49, reset ? null : telephone) : phoneValue;
                website = getString(attrs, (byte) 8, reset ? null : website);
                // features and services change only when their keys are present; a reset parse
                // without them keeps the old lists.
                if (attrs.containsKey((byte) 60)) {
                    features = getList(attrs, (byte) 60, TagGroup.FACTORY, reset ? null : features);
                }
                if (attrs.containsKey((byte) 59)) {
                    services = getList(attrs, (byte) 59, CommentTag.FACTORY, reset ? null : services);
                }
                String remarkValue = getString(attrs, (byte) 4, reset ? null : remark);
                remark = remarkValue == null ? getString(attrs, (byte) 58, reset ? null : remark) : remarkValue;
            }
        } else if (reset) {
            attrs = null;
            score = 0L;
            categories = null;
            tags = null;
            keywords = null;
            description = null;
            telephone = null;
            website = null;
            remark = null;
        }
        // From here on the keys are top-level: key 11 here feeds summary, while key 11 in the
        // attribute bundle feeds description.
        address = getString((byte) 7, reset ? null : address);
        phone = getString((byte) 8, reset ? null : phone);
        city = getString((byte) 9, reset ? null : city);
        district = getString((byte) 10, reset ? null : district);
        summary = getString((byte) 11, reset ? null : summary);
        this.sortOrder = getLong((byte) 18, reset ? 0L : this.sortOrder);
        flagBits = getLong((byte) 19, reset ? 0L : flagBits);
        createTime = getLong((byte) 20, reset ? 0L : createTime);
        reviews = getList((byte) 21, PoiDeal.FACTORY, reset ? null : reviews);
        linkedItem = (Comment) getObject((byte) 22, Comment.defaultOrder, reset ? null : linkedItem);
        hotel.setResponse(response, reset);
        note = getString((byte) 23, reset ? null : note);
        extraInfo = getString((byte) 86, reset ? null : extraInfo);
        snippet = getString((byte) 88, reset ? null : snippet);
        if (!reset) {
            // After a merge the partial incoming bundle is dropped, so the next getResponse() rebuilds
            // it from the merged fields.
            response = null;
        }
    }

    /**
     * Takes the name from the item and writes it to key 5 as well; a null item sets the name to
     * null.
     */
    public final void setSourceItem(Comment item) {
        sourceItem = item;
        setName(item != null ? item.getName() : null);
    }

    /**
     * The comment held under key 22, as setResponse reads it.
     */
    public final void setLinkedItem(Comment item) {
        linkedItem = item;
        if (linkedItem != null) {
            getResponse().put((byte) 22, linkedItem.getResponse());
        } else {
            getResponse().remove((byte) 22);
        }
    }

    /**
     * The score sits under key 1 of the attribute bundle (key 6), where setResponse reads it.
     */
    public final void setScore(long score) {
        this.score = score;
        // Creates the attribute bundle on first use and registers it under key 6 of the cached
        // bundle.
        if (attrs == null) {
            attrs = new Bundle2();
            getResponse().put((byte) 6, attrs);
        }
        attrs.put((byte) 1, this.score);
    }

    public final void setCity(String city) {
        this.city = city;
        getResponse().put((byte) 9, this.city);
    }

    public final void setImages(List images) {
        this.images = images;
    }

    @Override
    public final boolean exists(Context context) {
        // True when this Poi already holds its own type-1 row, or when findParent finds a matching
        // type-1 row.
        return storeType == 1 && rowId != -1L || findParent(context, 1) != null;
    }

    @Override
    public final int delete(Context context) {
        // A Poi holding its own type-1 row deletes it by id and forgets the id and alias.
        // Otherwise the matching type-1 row is deleted and this object is left unchanged. Returns
        // the number of rows deleted.
        int count = 0;
        if (storeType == 1 && rowId != -1L) {
            count = CursorUtil.delete(context, context.getContentResolver(),
                    ContentUris.withAppendedId(PoiColumns.CONTENT_URI, rowId), (String) null);
            rowId = -1L;
            alias = null;
        } else {
            StoreItem stored = findParent(context, 1);
            if (stored != null) {
                count = CursorUtil.delete(context, context.getContentResolver(),
                        ContentUris.withAppendedId(PoiColumns.CONTENT_URI, stored.rowId), (String) null);
            }
        }
        return count;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setFlagBits(long flagBits) {
        this.flagBits = flagBits;
        getResponse().put((byte) 19, this.flagBits);
    }

    public final void setImageQuery(DataQuery imageQuery) {
        this.imageQuery = imageQuery;
    }

    public final void setName(String name) {
        this.name = name;
        getResponse().put((byte) 5, this.name);
    }

    @Override
    public final int deleteAll(Context context) {
        int count = 0;
        // Same as delete for store type 3, but the alias is kept.
        if (storeType == 3 && rowId != -1L) {
            count = CursorUtil.delete(context, context.getContentResolver(),
                    ContentUris.withAppendedId(PoiColumns.CONTENT_URI, rowId), (String) null);
            rowId = -1L;
        } else {
            StoreItem stored = findParent(context, 3);
            if (stored != null) {
                count = CursorUtil.delete(context, context.getContentResolver(),
                        ContentUris.withAppendedId(PoiColumns.CONTENT_URI, stored.rowId), (String) null);
            }
        }
        return count;
    }

    /**
     * With a matching row, rewrites it from the found row's fields with a new timestamp and
     * returns the update count. With no match, inserts through buildUri. Returns -1 after an
     * insert or when the fields are rejected.
     */
    public final int update(Context context, int type) {
        StoreItem stored = findParent(context, type);
        if (stored != null) {
            ContentValues values = new ContentValues();
            if (fillContentValues((Poi) stored, values, type)) {
                return CursorUtil.update(context, context.getContentResolver(),
                        ContentUris.withAppendedId(PoiColumns.CONTENT_URI, stored.rowId), values);
            }
        } else {
            buildUri(context, type);
        }
        return -1;
    }

    public final void setSortIndex(int value) {
        sortIndex = value;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
        getResponse().put((byte) 20, this.createTime);
    }

    public final void setListQuery(DataQuery value) {
        listQuery = value;
    }

    public final void setAlias(String alias) {
        // Only the field changes; updateAlias writes it to the row.
        this.alias = alias;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public final void setTypeCode(int value) {
        typeCode = value;
    }

    /**
     * Writes only the comment blob and timestamp of the matching row. Nothing happens without a
     * match, a comment query or its response, and encoding failures are swallowed.
     */
    public final void updateComment(Context context) {
        StoreItem stored = findParent(context, storeType);
        if (stored != null && commentQuery != null) {
            FilterData response = commentQuery.getResponse();
            if (response != null) {
                UserProfileResponse commentResponse = (UserProfileResponse) response;
                // Rebuilt the same way fillContentValues does before encoding.
                commentResponse.response = null;
                commentResponse.getProfile().response = null;
                Bundle2 bundle = commentResponse.getResponse();
                try {
                    ContentValues values = new ContentValues();
                    values.put("_comment_data", ByteCodec.encode(bundle));
                    values.put("_datetime", Long.valueOf(System.currentTimeMillis()));
                    CursorUtil.update(context, context.getContentResolver(),
                            ContentUris.withAppendedId(PoiColumns.CONTENT_URI, stored.rowId), values);
                } catch (IOException e) {
                }
            }
        }
    }

    public final void setDetailQuery(DataQuery value) {
        detailQuery = value;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
        getResponse().put((byte) 1, this.uuid);
    }

    /**
     * An existing history row (store type 3) only gets a fresh timestamp, and the update count is
     * returned. Without one, a type-3 row is inserted and 0 is returned.
     */
    public final int updateHistory(Context context) {
        int count = 0;
        StoreItem stored = findParent(context, 3);
        if (stored != null) {
            ContentValues values = new ContentValues();
            values.put("_datetime", Long.valueOf(System.currentTimeMillis()));
            count = CursorUtil.update(context, context.getContentResolver(),
                    ContentUris.withAppendedId(PoiColumns.CONTENT_URI, stored.rowId), values);
        } else {
            try {
                if (false) {
                    throw (MapException) null;
                }
                // Reparsing with reset=false drops the cached bundle, so buildUri() encodes one
                // rebuilt from fields.
                setResponse(getResponse(), false);
            } catch (MapException e) {
            }
            buildUri(context, 3);
        }
        return count;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
        getResponse().put((byte) 23, this.note);
    }

    public final void setReviewQuery(DataQuery value) {
        reviewQuery = value;
    }

    @Override
    public final boolean equals(Object object) {
        // Equal uuids decide at once. Otherwise name and location must both match, with null
        // matching only null; two Pois with different uuids but the same name and location are
        // still equal.
        boolean result = true;
        if (this != object) {
            if (object instanceof Poi) {
                Poi other = (Poi) object;
                if (uuid == null || other.uuid == null || !uuid.equals(other.uuid)) {
                    if (other.name != null && !other.name.equals(name) || other.name == null && other.name != name) {
                        result = false;
                    } else if (other.location != null && !other.location.equals(location)
                            || other.location == null && other.location != location) {
                        result = false;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Writes alias, null included, to the row with this Poi's rowId and returns the update count.
     */
    public final int updateAlias(Context context) {
        ContentValues values = new ContentValues();
        values.put("_alias", alias);
        return CursorUtil.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(PoiColumns.CONTENT_URI, rowId), values);
    }

    public final long getType() {
        return type;
    }

    public final int getStatus() {
        return status;
    }

    public final Comment getSourceItem() {
        return sourceItem;
    }

    @Override
    public final int hashCode() {
        // Uses name and location only: with both null the result is (0 + 87) * 29 = 2523.
        int hashCode;
        if (name != null) {
            hashCode = name.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode += 87;
        return hashCode * 29 + (location != null ? location.hashCode() : 0);
    }

    public final Comment getLinkedItem() {
        return linkedItem;
    }

    @Override
    public final Bundle2 getResponse() {
        // Rebuilds only when no bundle is cached. It starts from the hotel's data, then adds each
        // field, skipping absent values: empty text for most keys, null for keys 86 and 88, zero
        // for keys 18 to 20. type is always written. The result stays cached until setResponse
        // drops it.
        if (response == null) {
            Bundle2 bundle = hotel.toData();
            if (this.uuid != null) {
                bundle.put((byte) 1, this.uuid);
            }
            bundle.put((byte) 0, type);
            if (location != null) {
                // Coordinates are scaled by POSITION_SCALE and truncated toward zero by the long
                // cast.
                bundle.put((byte) 3, (long) (location.getLongitude() * Preferences.POSITION_SCALE));
                bundle.put((byte) 4, (long) (location.getLatitude() * Preferences.POSITION_SCALE));
            }
            if (!TextUtils.isEmpty(name)) {
                bundle.put((byte) 5, name);
            }
            if (attrs != null) {
                bundle.put((byte) 6, attrs);
            }
            if (!TextUtils.isEmpty(address)) {
                bundle.put((byte) 7, address);
            }
            if (!TextUtils.isEmpty(phone)) {
                bundle.put((byte) 8, phone);
            }
            if (!TextUtils.isEmpty(city)) {
                bundle.put((byte) 9, city);
            }
            if (!TextUtils.isEmpty(district)) {
                bundle.put((byte) 10, district);
            }
            if (!TextUtils.isEmpty(summary)) {
                bundle.put((byte) 11, summary);
            }
            if (sortOrder != 0L) {
                bundle.put((byte) 18, sortOrder);
            }
            if (flagBits != 0L) {
                bundle.put((byte) 19, flagBits);
            }
            if (createTime != 0L) {
                bundle.put((byte) 20, createTime);
            }
            if (linkedItem != null) {
                bundle.put((byte) 22, linkedItem.getResponse());
            }
            if (reviews != null) {
                // Each review is stored as its own bundle in a DataList under key 21.
                DataList list = new DataList();
                int size = reviews.size();
                for (int index = 0; index < size; index++) {
                    list.add(((PoiDeal) reviews.get(index)).getResponse());
                }
                bundle.put((byte) 21, list);
            }
            if (!TextUtils.isEmpty(note)) {
                bundle.put((byte) 23, note);
            }
            if (extraInfo != null) {
                bundle.put((byte) 86, extraInfo);
            }
            if (snippet != null) {
                bundle.put((byte) 88, snippet);
            }
            response = bundle;
        }
        return response;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void markDirty() {
        dirty = true;
    }

    public final int getSortIndex() {
        return sortIndex;
    }

    public final int getTypeCode() {
        return typeCode;
    }

    public final String getCity() {
        return city;
    }

    public final DataQuery getCommentQuery() {
        return commentQuery;
    }

    public final DataQuery getImageQuery() {
        return imageQuery;
    }

    public final DataQuery getListQuery() {
        return listQuery;
    }

    public final DataQuery getDetailQuery() {
        return detailQuery;
    }

    public final DataQuery getReviewQuery() {
        return reviewQuery;
    }

    @Override
    public final String toString() {
        // Name, position and address on three lines, with an empty line for each null value.
        return new StringBuilder().append(name == null ? "" : name).append("\n")
                .append(location == null ? "" : location.toString())
                .append("\n").append(address == null ? "" : address).toString();
    }

    public final String getName() {
        return name;
    }

    public final String getAlias() {
        return alias;
    }

    public final Position getLocation() {
        return location;
    }

    public final String getAddress() {
        return address;
    }

    public final Bundle2 getAttr() {
        return attrs;
    }

    public final String getSummary() {
        return summary;
    }
}
