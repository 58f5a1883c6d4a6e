/*
 * Keeps parameters as two parallel lists, names and values, where one index holds one pair. put
 * appends, so insertion order is kept and a key may occur more than once. Key lookups use the
 * first matching pair. build joins the pairs with = and & into a query string, either raw or
 * URL-encoded with a given charset.
 */
package com.mirora.model;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class ListParams implements KeyValues, Cloneable {

    /**
     * Index i here pairs with index i of values; each add and remove touches both lists to keep
     * them aligned.
     */
    private ArrayList names = new ArrayList();
    private ArrayList values = new ArrayList();

    public ListParams() {

    }

    /**
     * Copies the elements into this object's own lists, so later changes to either object's lists
     * do not reach the other; the String elements are shared.
     */
    private ListParams(ArrayList names, ArrayList values) {
        this.names.addAll(names);
        this.values.addAll(values);
    }

    private String build(boolean encode, String enc) {

        StringBuilder builder = new StringBuilder();

        boolean first = true;

        for (int i = 0; i < names.size(); i++) {

            String key = (String) names.get(i);

            // The first pair gets no leading &; for example, pairs a=1 and b=2 give "a=1&b=2", and
            // an empty list gives an empty string.
            if (first) {

                first = false;

            } else {

                builder.append("&");
            }

            try {

                String value = (String) values.get(i);

                if (encode) {

                    // Both key and value go through URLEncoder with charset enc; for example, "a
                    // b" becomes "a+b".
                    builder.append(URLEncoder.encode(key, enc)).append("=")
                            .append(URLEncoder.encode(value, enc));

                } else {

                    builder.append(key).append("=").append(value);
                }

            } catch (UnsupportedEncodingException e) {

            }
        }

        return builder.toString();
    }

    private ListParams duplicate() {

        return new ListParams(names, values);
    }

    @Override
    public final int size() {
        return names.size();
    }

    @Override
    public final void removeAt(int location) {
        // A position at or past the end is ignored.
        if (location < names.size()) {
            names.remove(location);
            values.remove(location);
        }
    }

    @Override
    public final void putAll(KeyValues map) {

        int size = map.size();

        for (int i = 0; i < size; i++) {

            put(map.keyAt(i), map.valueAt(i));
        }
    }

    @Override
    public final void remove(String key) {

        // Removes only the first pair with this key; later duplicates stay.
        int location = names.indexOf(key);

        if (location >= 0) {

            names.remove(location);
            values.remove(location);
        }
    }

    @Override
    public final void put(String key, String value) {
        // A pair with a null or empty key or value is dropped without notice, so size counts only
        // the kept pairs.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            names.add(key);
            values.add(value);
        }
    }

    @Override
    public final String keyAt(int location) {
        // Returns an empty string, not null, for an out-of-range position, unlike valueAt.
        String path = "";
        if (location >= 0 && location < names.size()) {

           path = (String) names.get(location);
        }

        return path;

    }

    @Override
    public final String get(String name) {

        // Returns the value of the first pair with this name, or null when the name is absent.
        int location = names.contains(name) ? names.indexOf(name) : -1;

        if (location >= 0 && location < names.size()) {

            return (String) values.get(location);
        }

        return null;
    }

    @Override
    public final void clear() {

        names.clear();
        values.clear();
    }

    @Override
    public final String valueAt(int location) {

        if (location >= 0 && location < names.size()) {

            return (String) values.get(location);
        }

        return null;
    }

    @Override
    public final boolean isEmpty() {

        // Because put and remove keep both lists the same length, this is true exactly when there
        // are no pairs.
        return names.isEmpty() || values.isEmpty();
    }

    @Override
    public final boolean containsKey(String key) {

        return names.contains(key);
    }
    
    @Override
    public final Object clone() {

        // Returns a new ListParams with its own lists via duplicate, not Object.clone.
        return duplicate();
    }

    @Override
    public final String toQueryString() {

        // enc is not read when encode is false.
        return build(false, null);
    }
    
    @Override
    public final String toEncodedQueryString(String enc) {
        
        return build(true, enc);
    }

    @Override
    public final KeyValues copy() {
        return duplicate();
    }
}
