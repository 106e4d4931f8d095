/*
 * Holds Gson Type tokens for generic collections, because a class literal cannot carry element
 * types such as Map<String, List<String>>.
 */
package com.dorvano.tablet.data;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gson types of the values kept in the data stores.
 */
public final class GsonType {

    /**
     * Each anonymous TypeToken subclass keeps the full generic type, which type erasure would
     * otherwise lose.
     */
    public static final Type MAP_LIST_STR = new TypeToken<Map<String, List<String>>>() { }.getType();
    public static final Type MAP_SET_STR = new TypeToken<Map<String, Set<String>>>() { }.getType();
    public static final Type LIST_STIRNG = new TypeToken<List<String>>() { }.getType();
    public static final Type MAP_STR = new TypeToken<Map<String, String>>() { }.getType();

    private GsonType() {
    }
}
