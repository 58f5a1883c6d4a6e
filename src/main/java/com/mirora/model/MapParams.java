/*
 * Keeps parameters in a LinkedHashMap, so each key is held once and iteration follows
 * first-insertion order. Putting an existing key replaces its value in place. Positional access
 * walks the entries from the start, so keyAt, valueAt and removeAt take time linear in the
 * position. Both query builders append key=value& for each entry and then trim the final &.
 */
package com.mirora.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapParams implements KeyValues, Cloneable {

    /**
     * Maps String keys to String values; it has package access, so same-package code can read or
     * change it directly.
     */
    LinkedHashMap map;

    public MapParams() {

        map = new LinkedHashMap();
    }

    /**
     * Uses the given map as is; copy passes it a clone.
     */
    private MapParams(LinkedHashMap map) {

        this.map = map;
    }

    @Override
    public final int size() {
        return map.size();
    }
    
    @Override
    public final void removeAt(int location) {
        
        // Counts entries up to location and removes that key; an out-of-range position removes
        // nothing. The break right after map.remove keeps the loop from calling next on an
        // iterator whose map has just changed.
        Iterator iterator = map.entrySet().iterator();
        for (int i = 0; iterator.hasNext(); i++) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (i == location) {
                map.remove(entry.getKey());
                break;
            }
        }
    }

    @Override
    public final void putAll(KeyValues paramMap) {
        
        int size = paramMap.size();
        
        for (int i=0; i<size; i++) {
            
            put(paramMap.keyAt(i), paramMap.valueAt(i));
        }
    }

    @Override
    public final void remove(String key) {
        
        map.remove(key);
    }

    @Override
    public final void put(String key, String name) {
        
        // Unlike ListParams, empty and null keys and values are stored; a repeated key keeps its
        // first position but takes the new value.
        map.put(key, name);
    }

    @Override
    public final String keyAt(int location) {
        
        Iterator iterator = map.entrySet().iterator();
        for (int i = 0; iterator.hasNext(); i++) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (i == location) {
                return (String)entry.getKey();
            }
        }
        // Null when location is negative or past the end.
        return null;
    }

    @Override
    public final String get(String key) {
        
        return (String) map.get(key);
    }

    @Override
    public final void clear() {
        
        map.clear();
    }

    @Override
    public final String valueAt(int location) {
        
        Iterator iterator = map.entrySet().iterator();
        for (int i = 0; iterator.hasNext(); i++) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (i == location) {
                return (String)entry.getValue();
            }
        }
        return null;
    }

    @Override
    public final boolean isEmpty() {
        
        return map.isEmpty();
    }

    @Override
    public final boolean containsKey(String key) {
        
        return map.containsKey(key);
    }
    
    @Override
    public final Object clone() {

        return copy();
    }

    @Override
    public final String toQueryString() {
        
        StringBuilder builder = new StringBuilder();

        String key = null;

        Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {

            key = (String) iterator.next();

            // Values are written unencoded; a null value is appended as the text "null", so
            // entries a=1 and b=null give "a=1&b=null".
            builder.append(key).append("=").append((String) map.get(key));

            builder.append("&");
        }

        // Drops the & added after the last pair; an empty map gives an empty string.
        return builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1);
    }

    @Override
    public final String toEncodedQueryString(String enc) {
        
        StringBuilder builder = new StringBuilder();

        String key = null;

        Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {

            key = (String) iterator.next();

            try {
                
                // A null value is encoded as an empty string here, so a lone entry a=null gives
                // "a=".
                builder.append(URLEncoder.encode(key, enc)).append("=")
                       .append(URLEncoder.encode(map.get(key) == null ? "" : (String) map.get(key), enc));
                
            } catch (UnsupportedEncodingException e) {
            }

            builder.append("&");
        }

        return builder.length() == 0 ? "" : builder.substring(0, builder.length() - 1);
    }

    @Override
    public final KeyValues copy() {
        
        // The clone is shallow: the new object has its own map, but the String keys and values are
        // shared.
        return new MapParams((LinkedHashMap) map.clone());
    }
}
