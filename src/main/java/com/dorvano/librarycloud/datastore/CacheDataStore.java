/*
 * Keeps JSON-serialized values in the shared key-value store together with their write time. An
 * entry counts as present only while that time falls within the configured number of days.
 */
package com.dorvano.librarycloud.datastore;

import com.dorvano.tablet.datastore.SharedDataStore;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public class CacheDataStore {

    private final int ttlDays;
    private final Gson gson;

    public CacheDataStore(int ttlDays,Gson gson) {
        this.ttlDays = ttlDays;
        this.gson = gson;
    }

    public boolean contains(String key) {
        // A key never written reads as time 0, which falls before the cutoff. With ttlDays 5, an
        // entry written 3 days ago is kept and one written 6 days ago is not.
        long time = SharedDataStore.getLong("CA_KEY_"+key,0);
        long expiration = System.currentTimeMillis()-TimeUnit.DAYS.toMillis(ttlDays);
        return time > expiration;
    }

    public <T> T get(String key, Type type) {
        // Returns null once the entry has expired; the stored JSON itself is not removed here.
        if(contains(key)) {
            String value = SharedDataStore.getString("CA_VAL_" + key);
            return gson.fromJson(value,type);
        }
        return null;
    }

    public void put(String key,Object object) {
        long updateTime = System.currentTimeMillis();
        SharedDataStore.putLong("CA_KEY_"+key,updateTime);
        SharedDataStore.putString("CA_VAL_"+key,gson.toJson(object));
    }

}
