// Stand-in for the Sina Weibo SDK's request parameter list (ordered key/value pairs).
package com.weibo.sdk.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys and values in the order they were added.
 */
public class j {

    private final List<String> keys = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    /**
     * Adds a parameter after the others; a key already present keeps its place and takes the new
     * value, so each key appears once.
     */
    public void a(String key, String value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            values.set(index, value);
        } else {
            keys.add(key);
            values.add(value);
        }
    }

    /**
     * Removes the first parameter with this key.
     */
    public void a(String key) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            keys.remove(index);
            values.remove(index);
        }
    }

    /**
     * Key at this index.
     */
    public String a(int index) {
        return keys.get(index);
    }

    /**
     * Value of the first parameter with this key, null if there is none.
     */
    public String b(String key) {
        int index = keys.indexOf(key);
        return index < 0 ? null : values.get(index);
    }

    /**
     * Number of parameters.
     */
    public int a() {
        return keys.size();
    }
}
