/*
 * Contract for an ordered collection of string pairs: reachable by key or by position, copyable,
 * and renderable as a raw or charset-encoded query string.
 */
package com.mirora.model;

public interface KeyValues {

    int size();

    void putAll(KeyValues params);
    
    void put(String key, String name);

    void removeAt(int location);
    
    void remove(String key);
    
    boolean containsKey(String key);

    String keyAt(int location);
    
    String valueAt(int location);

    String get(String key);
    
    void clear();
    
    boolean isEmpty();
    
    String toQueryString();
    
    String toEncodedQueryString(String enc);
    
    KeyValues copy();
}
