/*
 * Wraps one Bundle2 keyed by bytes and reads typed values from it. Each getter checks containsKey
 * first and returns a caller-given fallback, or null or 0, when the key is absent, so missing
 * fields never reach Bundle2's typed getters. Nested bundles and lists go through a
 * ResponseFactory that builds model objects. The Bundle2 constructor and setResponse reject a null
 * bundle with MapException, rethrown without a throws clause.
 */
package com.mirora.model;

import com.app.map.exception.MapException;
import com.mirora.Preferences;
import com.mirora.android.location.Position;
import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

import java.util.ArrayList;
import java.util.List;

public class ResponseParser {
    
    protected Bundle2 response;
    
    /**
     * Leaves response null; the getters dereference response, so setResponse must run before any
     * of them.
     */
    public ResponseParser() {

    }

    public ResponseParser(Bundle2 response) {
        // The catch passes MapException through sneakyThrow, so this constructor can throw it
        // without declaring it.
        try {
            this.response = response;

            if (this.response == null) {

                throw new MapException("response data is null");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The clear flag is not read in this version. The field is assigned before the null check, so
     * a null argument leaves response null when the exception leaves.
     */
    public void setResponse(Bundle2 response, boolean clear) {
        try {
            this.response = response;

            if (this.response == null) {

                throw new MapException("response data is null");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static long getLong(Bundle2 response, final byte id, long value) {

        return response.containsKey(id) ? response.getLong(id) : value;
    }

    public static String getString(Bundle2 response, final byte id, String value) {

        return response.containsKey(id) ? response.getString(id) : value;
    }

    public static List getList(Bundle2 response, final byte id,
            ResponseFactory factory, List list) {

        // A present key always yields a new list, empty when its data is null; an absent key
        // returns the passed list unchanged. For example, a key holding three bundles gives three
        // factory-built objects in the same order.
        if (response.containsKey(id)) {

            DataList data = response.getList(id);

            list = new ArrayList();

            if (data != null) {

                for (int i = 0; i < data.size(); i++) {

                    // Each element is cast to Bundle2; the factory decides the element type.
                    list.add(factory.create((Bundle2) data.get(i)));
                }
            }
        }

        return list;
    }

    public Bundle2 getResponse() {

        return response;
    }

    /**
     * After this, getters fail until a new bundle is set.
     */
    public final void reset() {

        this.response = null;
    }

    final String getStringValue(final byte id) {

       return getString(response, id, null);
    }

    final byte[] getBytes(final byte id) {

        return response.containsKey(id) ? response.getBytes(id) : null;
    }

    final double getDouble(final byte id) {

        // An absent key reads as 0.0, which cannot be told apart from a stored zero.
        return response.containsKey(id) ? response.getDouble(id) : 0;
    }

    final Object getObjectValue(final byte id, ResponseFactory factory) {

        return getObject(id, factory, null);
    }

    final String getString(final byte id, String value) {

        return getString(response, id, value);
    }

    final long getLongValue(final byte id) {

        return getLong(id, 0);
    }

    final long getLong(final byte id, long value) {

        return getLong(response, id, value);
    }

    final Position getPosition(final byte x, final byte y) {

        return getPosition(x, y, null);
    }

    final Position getPosition(final byte x, final byte y, Position value) {

        // Needs both keys. The stored longs are divided by Preferences.POSITION_SCALE, and the
        // value under y becomes Position's first argument and the value under x its second.
        return response.containsKey(x) && response.containsKey(y) ?
               new Position((double)response.getLong(y)/Preferences.POSITION_SCALE, (double)response.getLong(x)/Preferences.POSITION_SCALE) :
                           value;
    }

    final Object getObject(final byte id, ResponseFactory factory, Object object) {

        // The factory runs only when the key exists; otherwise the fallback object is returned as
        // given.
        return response.containsKey(id) ? factory.create(response.getBundle(id)) : object;
    }

    final List getList(final byte id, ResponseFactory factory, List list) {

        return getList(response, id, factory, list);
    }

    final List getList(final byte id, ResponseFactory factory) {

        return getList(id, factory, null);
    }

    // 不声明受检异常而直接重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
