/*
 * Models one leg of a route: name, total length, steps, start and end POIs, a type and a note. It
 * can be built from a response bundle or a database row, and it is written back through a content
 * provider. setResponse parses bundle keys 1, 2, 3 and 16 and flattens the positions of every step
 * into expandedSteps. getResponse rebuilds the bundle from the fields only while the response is
 * null, and refreshMessage forces that rebuild. queryByParent and queryMatching turn rows into
 * segments with fromCursor; buildUri stores start, end and then this row; saveOrMerge either
 * updates the trip that owns a matching stored row or stores a copy.
 */
package com.mirora.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirora.R;
import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;
import com.mirora.model.data.RecordValue;
import com.mirora.provider.TransitPlanColumns;
import com.mirora.util.ByteCodec;
import com.mirora.util.CursorUtil;
import com.mirora.util.RouteTextFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RouteSegment extends StoreItem {

    /**
     * Factory handed to getList so that a bundle list becomes RouteSegment objects.
     */
    public static ResponseFactory factory = new RouteSegmentFactory();

    private String name;

    private int totalLength;

    private List steps;

    private Poi start;

    private Poi end;

    private int type;

    private String note;

    /**
     * Positions of all steps concatenated in step order. Only setResponse rebuilds this list;
     * refreshMessage does not.
     */
    private List expandedSteps;

    /**
     * Lazy caches for buildSummary and getLengthText. setResponse resets both to null so they
     * follow the latest message.
     */
    private String cachedSummary;
    private String cachedLengthText;

    public RouteSegment() {
        expandedSteps = new ArrayList();
        cachedSummary = null;
        cachedLengthText = null;
    }

    public RouteSegment(Bundle2 message) {
        super(message);
        expandedSteps = new ArrayList();
        cachedSummary = null;
        cachedLengthText = null;
        setResponse(message, true);
    }

    /**
     * Reads the cursor's current row without moving it. A null or empty cursor yields a blank
     * segment. totalLength read from the row is overwritten by bundle key 2 when decoding
     * succeeds, because setResponse runs with force true.
     */
    private static RouteSegment fromCursor(Context context, Cursor cursor) {
        RouteSegment segment = new RouteSegment();
        if (cursor != null && cursor.getCount() > 0) {
            segment.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            segment.parentRowId = cursor.getLong(cursor.getColumnIndex("parent_id"));
            segment.storeType = cursor.getInt(cursor.getColumnIndex("store_type"));
            segment.type = cursor.getInt(cursor.getColumnIndex("_type"));
            segment.totalLength = cursor.getInt(cursor.getColumnIndex("total_length"));
            // These columns hold row ids of stored POIs, as buildUri writes them from path segment
            // 1 of each Poi URI.
            long startId = cursor.getInt(cursor.getColumnIndex("start"));
            long endId = cursor.getInt(cursor.getColumnIndex("end"));
            Poi start = Poi.readFromDatabase(context, startId);
            Poi end = Poi.readFromDatabase(context, endId);
            byte msg[] = cursor.getBlob(cursor.getColumnIndex("_data"));
            try {
                // A decode failure is swallowed, leaving name, steps and note unset while the
                // row's type and POIs still apply.
                segment.setResponse((Bundle2) ByteCodec.decode(msg), true);
            } catch (Exception exception) {
            }
            // Start and end are assigned after setResponse, so the POIs loaded by id are what the
            // segment keeps.
            segment.start = start;
            segment.end = end;
            // A positive count makes refreshMessage rebuild the stored bundle from the current
            // fields.
            int n = RouteRequest.removeShortSteps(segment);
            if (n > 0)
                segment.refreshMessage();
        }
        return segment;
    }

    /**
     * Returns every row with the given parent_id and store_type in cursor order; for example,
     * parentId 7 and storeType 1 select "(parent_id=7) AND (store_type=1)". A null cursor or no
     * rows gives an empty list, and the cursor is closed in the finally block.
     */
    public static List queryByParent(Context context, long parentId, int storeType) {
        Cursor c;
        List segments = new ArrayList();
        String selection = (new StringBuilder("(parent_id=")).append(parentId).append(") AND (store_type=").append(storeType).append(")").toString();
        c = CursorUtil.query(context, context.getContentResolver(), TransitPlanColumns.CONTENT_URI, selection, null);
        if (c == null) 
            return segments;
        try {
            if (c.getCount() > 0) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    segments.add(fromCursor(context, c));
                    c.moveToNext();
                }
	        }
	    } finally {
	        c.close();
	    }
        
        return segments;
    }

    /**
     * Narrows rows by this segment's totalLength, type and storeType, then returns the first row
     * that equals this one (same response and same start and end names), or null if none does.
     */
    private RouteSegment queryMatching(Context context, int storeType) {
        Cursor c;
        RouteSegment segment = null;
        String selection = (new StringBuilder("(total_length=")).append(totalLength).append(") AND (_type=").append(type).append(") AND (store_type=").append(storeType).append(")").toString();
        c = CursorUtil.query(context, context.getContentResolver(), TransitPlanColumns.CONTENT_URI, selection, null);
        if (c == null) {
             return null;
        }
        
        try {
	        if (c.getCount() > 0) {
	            c.moveToFirst();
	            int i = 0;
	            do {
	                if (i >= c.getCount()) 
	                    break;
	                segment = fromCursor(context, c);
	                if ((segment != null && segment.equals(this)) || (segment == null && segment == this)) 
	                    return segment;
	                
	                c.moveToNext();
	                i++;
	            } while (true);
	        }
	    } finally {
	        c.close();
	    }
        
        return null;
    }

    @Override
    public final Uri buildUri(Context context, int storeType) {
        int action;
        action = -1;
        boolean success = true;
        ContentValues values = new ContentValues();
        if (steps != null) {
            // "times" is written only when steps exist.
            values.put("times", Integer.valueOf(steps.size()));
        }
        values.put("total_length", Integer.valueOf(totalLength));
        values.put("_type", Integer.valueOf(type));

        Uri startUri = start.buildUri(context, 2);
        if (startUri != null) {
            values.put("start", (String) startUri.getPathSegments().get(1));
        } else {
            success = false;
        }
        
        Uri endUri = end.buildUri(context, 2);
        if (endUri != null) {
            values.put("end", (String) endUri.getPathSegments().get(1));
        } else {
            success = false;
        }

        try {
            byte msg[] = ByteCodec.encode(getResponse());
            // An empty encoding leaves _data out of the row.
            if (msg.length > 0)
                values.put("_data", msg);
        } catch (Exception exception) {
            success = false;
        }
        if (!success)
            return null;

        // Store types 1 and 3 map type 2 to action 4, type 3 to action 3 and type 1 to action 5.
        // Any other store type or segment type leaves -1, so, for example, storeType 2 returns
        // null without inserting.
        if (storeType == 1) {
            if (2 == type) {
                action = 4;
            } else if (3 == type) {
                action = 3;
            } else if (1 == type) {
                action = 5;
            }
        } else if (storeType == 3) {
            if (2 == type) {
                action = 4;
            } else if (3 == type) {
                action = 3;
            } else if (1 == type) {
                action = 5;
            }
        }
        if (-1 == action) {
            return null;
        } else {
            return insertWithType(context, TransitPlanColumns.CONTENT_URI, values, storeType, action);
        }
    }

    @Override
    public final void setResponse(Bundle2 message, boolean force) {
        super.setResponse(message, force);

        cachedSummary = null;
        cachedLengthText = null;

        name = getString((byte) 1, force ? null : name);
        totalLength = (int) getLong((byte) 2, force ? 0L : totalLength);
        steps = getList((byte) 3, RouteStep.factory, force ? null : steps);
        note = getString((byte) 16, force ? null : note);

        // Cleared before refilling so positions from an earlier message never linger.
        expandedSteps.clear();
        if (steps != null) {
            int count = steps.size();
            for (int i = 0; i < count; i++) {
                RouteStep s = (RouteStep) steps.get(i);
                expandedSteps.addAll(s.getPositions());
            }

        }
    }

    public final void setStart(Poi start) {
        this.start = start;
    }

    @Override
    public final StoreItem findParent(Context context, int storeType) {
        return queryMatching(context, storeType);
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setEnd(Poi end) {
        this.end = end;
    }

    /**
     * Maps each step to an icon-like code. Type 2 adds a code only for step types 1 and 2, so
     * other steps are skipped. Types 3 and 1 add one code per step, matching step.label or
     * step.name against localized strings. Any other type, or no steps, gives an empty list.
     */
    public final List mapStepsToCodes(Context context) {
        List actions;
        actions = steps;
        List codes = new ArrayList();

        if ((actions == null) || (actions.size() == 0))
            return codes;

        if (2 == type) {
            final Iterator iterator = actions.iterator();
            while (iterator.hasNext()) {
                RouteStep step = (RouteStep) iterator.next();

                if (1 == step.getType()) {
                    codes.add(Integer.valueOf(1));
                } else if (2 == step.getType()) {
                    codes.add(Integer.valueOf(2));
                }
            }
        } else if (3 == type) {
            final Iterator iterator = actions.iterator();
            while (iterator.hasNext()) {
                RouteStep step = (RouteStep) iterator.next();

                // The flag-1 tests must come before the plain subway and train tests, or 14 and 16
                // would never be chosen. For example, a "subway" label with flag 1 gives 14, and
                // with flag 0 gives 13. Unmatched labels fall back to 11, the walk code.
                if (context.getString(R.string.route_walk).equals(step.label))
                    codes.add(Integer.valueOf(11));
                else if (context.getString(R.string.route_bus).equals(step.label))
                    codes.add(Integer.valueOf(12));
                else if (context.getString(R.string.route_subway).equals(step.label)
                        && step.flag == 1)
                    codes.add(Integer.valueOf(14));
                else if (context.getString(R.string.route_subway).equals(step.label))
                    codes.add(Integer.valueOf(13));
                else if (context.getString(R.string.route_train).equals(step.label)
                        && step.flag == 1)
                    codes.add(Integer.valueOf(16));
                else if (context.getString(R.string.route_train).equals(step.label))
                    codes.add(Integer.valueOf(15));
                else
                    codes.add(Integer.valueOf(11));
            }
        } else if (1 == type) {
            final Iterator iterator = actions.iterator();
            while (iterator.hasNext()) {
                RouteStep step = (RouteStep) iterator.next();

                if (context.getString(R.string.route_walk).equals(step.name))
                    codes.add(Integer.valueOf(11));
                else if (context.getString(R.string.route_bus).equals(step.name))
                    codes.add(Integer.valueOf(12));
                else if (context.getString(R.string.route_subway).equals(step.name)
                        && step.flag == 1)
                    codes.add(Integer.valueOf(14));
                else if (context.getString(R.string.route_subway).equals(step.name))
                    codes.add(Integer.valueOf(13));
                else if (context.getString(R.string.route_train).equals(step.name)
                        && step.flag == 1)
                    codes.add(Integer.valueOf(16));
                else if (context.getString(R.string.route_train).equals(step.name))
                    codes.add(Integer.valueOf(15));
                else
                    codes.add(Integer.valueOf(11));
            }
        }
        return codes;
    }

    public final int getType() {
        return type;
    }

    public final void saveOrMerge(Context context) {
        // Looks for an equal row among store type 3. If one exists, the trip with that row's
        // parentRowId is updated. Otherwise a fresh segment copying start, end, type and response
        // is inserted as store type 3.
        RouteSegment segment = queryMatching(context, 3);
        if (segment != null) {
            long parentId = segment.parentRowId;
            TripRecord trip = TripRecord.fetch(context, parentId);
            if (trip != null) {
                trip.update(context);
            }
        } else {
            segment = new RouteSegment();
            segment.setStart(start);
            segment.setEnd(end);
            segment.setType(type);
            try {
                // keeps the catch clause for the checked exception valid
                if (false) {
                    throw (com.app.map.exception.MapException) null;
                }
                segment.setResponse(getResponse(), true);
                segment.buildUri(context, 3);
            } catch (com.app.map.exception.MapException mapexception) {
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        boolean match = false;
        if (this == o) {
            match = true;
        } else if (o instanceof RouteSegment) {
            RouteSegment s = (RouteSegment) o;
            if ((s.response == null || s.response.equals(response))
                    && (s.response != null || s.response == response)
                    && s.start.getName().equals(start.getName())
                    && s.end.getName().equals(end.getName()))
                match = true;
        }
        return match;
    }

    public final Poi getStart() {
        return start;
    }

    /**
     * Joins the names of type-2 steps with the arrow_space string. For example, steps walk, "Line
     * A", "Line B" give "Line A", arrow, "Line B". With no type-2 step but a type-1 first step,
     * the summary is route_only_walk. A null result is recomputed on each call.
     */
    public final String buildSummary(Context context) {
        if (cachedSummary == null) {
            String summary = null;
            if (steps != null) {
                int size = steps.size();
                for (int i = 0; i < size; i++) {
                    RouteStep s = (RouteStep) steps.get(i);
                    if (2 == s.getType()) {
                        if (summary != null)
                            summary = (new StringBuilder(String.valueOf(summary))).append(context.getString(R.string.arrow_space)).append(s.getName()).toString();
                        else
                            summary = s.getName();
                    }
                }
            }
            cachedSummary = summary;
            if (cachedSummary == null && steps != null && steps.size() != 0
                    && ((RouteStep) steps.get(0)).getType() == 1)
                cachedSummary = context.getString(R.string.route_only_walk);
        }
        return cachedSummary;
    }

    public final Poi getEnd() {
        return end;
    }

    /**
     * Formatted once from totalLength and kept until setResponse resets it.
     */
    public final String getLengthText(Context context) {
        if (cachedLengthText == null)
            cachedLengthText = RouteTextFormatter.formatDistance(context, totalLength);
        return cachedLengthText;
    }

    public final int getTotalLength() {
        return totalLength;
    }

    public final List<RouteStep> getSteps() {
        return steps;
    }

    @Override
    public final Bundle2 getResponse() {
        if (response == null) {
            response = new Bundle2();

            if (!TextUtils.isEmpty(name))
                response.put((byte) 1, RecordValue.of(name));

            response.put((byte) 2, RecordValue.of(Integer.valueOf(totalLength)));
            if (steps != null) {
                DataList dl = new DataList();
                RouteStep s;
                for (Iterator it = steps.iterator(); it.hasNext(); dl.add(s.getResponse()))
                    s = (RouteStep) it.next();

                response.put((byte) 3, dl);
            }
            if (!TextUtils.isEmpty(note))
                response.put((byte) 16, RecordValue.of(note));
        }
        return response;
    }

    public final String getNote() {
        return note;
    }

    public final List getExpandedSteps() {
        return expandedSteps;
    }

    /**
     * Dropping the response first makes getResponse rebuild it from the current fields. The caches
     * and expandedSteps are left as they are.
     */
    public final void refreshMessage() {
        response = null;
        response = getResponse();
    }
}
