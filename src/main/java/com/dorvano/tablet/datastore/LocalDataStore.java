/*
 * Stores a list of items as one JSON string in SharedDataStore under the store's name. Every read
 * parses the string again, and every change reads, edits and writes back the whole list.
 */
package com.dorvano.tablet.datastore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of items kept on the device as JSON under the store's name.
 */
public class LocalDataStore<T> {

    private final String name;
    private final Gson gson;
    private final Type listType;

    public LocalDataStore(String name, Gson gson, Class<T> itemClass) {
        this.name = name;
        this.gson = gson;
        // Builds List<T> at runtime from the item class, so Gson creates items of that class and
        // not generic maps.
        this.listType = TypeToken.getParameterized(List.class, itemClass).getType();
    }

    public List<T> getItems() {
        String json = SharedDataStore.getString(name);
        List<T> items = json == null ? null : gson.fromJson(json, listType);
        // A missing key, or stored JSON null, gives a new empty list that can be modified.
        return items == null ? new ArrayList<>() : items;
    }

    public boolean hasItem(T item) {
        return getItems().contains(item);
    }

    /**
     * index must lie between 0 and the current size, or add throws IndexOutOfBoundsException;
     * addItem(0, x) puts x first.
     */
    public void addItem(int index, T item) {
        List<T> items = getItems();
        items.add(index, item);
        save(items);
    }

    public void removeItem(T item) {
        List<T> items = getItems();
        // Removes only the first item that is equal to it; when none matches, the unchanged list
        // is saved again.
        items.remove(item);
        save(items);
    }

    private void save(List<T> items) {
        SharedDataStore.putString(name, gson.toJson(items, listType));
    }
}
