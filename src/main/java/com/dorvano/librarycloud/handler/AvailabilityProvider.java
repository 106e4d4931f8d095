/*
 * Holds the set of disabled items for the current app and keeps it in step with a remote map from
 * app name to item set. The constructor builds the set from the cloud or cached map plus a locally
 * stored JSON list, then may push it to the remote copy, so construction can block on network
 * calls. add and addAll change the live set and persist all of it locally, and only a later
 * construction uploads those changes.
 */
package com.dorvano.librarycloud.handler;

import com.dorvano.librarycloud.datastore.CloudDataStore;
import com.dorvano.tablet.data.ApplicationData;
import com.dorvano.tablet.data.DataStoreKey;
import com.dorvano.tablet.data.GsonType;
import com.dorvano.tablet.datastore.SharedDataStore;
import com.dorvano.tablet.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AvailabilityProvider {

    final Gson gson;
    final CloudDataStore cloudDataStore;
    final ApplicationData applicationData;
    final Set<String> disabledItems;

    public AvailabilityProvider(CloudDataStore cloudDataStore, ApplicationData applicationData, Gson gson) {
        this.gson = gson;
        this.cloudDataStore = cloudDataStore;
        this.applicationData = applicationData;
        this.disabledItems = prepareExpiredItems();
    }

    /**
     * Merges the app's entry from the cached or fetched map with the local list stored under the
     * same key. Any exception drops both sources and starts with an empty set.
     */
    private Set<String> prepareExpiredItems() {
        try {
            Set<String> items;
            Map<String, Set<String>> cachedMap = cloudDataStore.getCacheData(DataStoreKey.DB_AVALABILITY,GsonType.MAP_SET_STR);
            if (cachedMap.containsKey(applicationData.getAppName())) {
                items = cachedMap.get(applicationData.getAppName());
            } else {
                items = new HashSet<>();
            }
            // The plain key used here is separate from the cache's CA_VAL_-prefixed entry, so the
            // local list and the cached map do not overwrite each other.
            String itemsValue = SharedDataStore.getString(DataStoreKey.DB_AVALABILITY);
            if (itemsValue != null) {
                // Only a JSON array can be parsed as the list. Anything else is logged,
                // overwritten with "[]" and merged as empty.
                if(itemsValue.startsWith("[")==false) {
                    LogUtil.print(new Exception("Stale Data"),"Stale-"+itemsValue);
                    SharedDataStore.putString(DataStoreKey.DB_AVALABILITY,"[]");
                    itemsValue = "[]";
                }
                items.addAll(gson.<List<String>>fromJson(itemsValue,GsonType.LIST_STIRNG));
            }
            syncWithRemote(items);
            return items;
        } catch (Exception ex) {
            LogUtil.print(ex,"AvailabilityItemHandler - prepareExpireItems");
            return new HashSet<>();
        }
    }

    private void syncWithRemote(Set<String> items) {
        try {
            // The remote copy is compared and replaced only once the last upload is over 5 days
            // old or missing; a recent upload skips the sync.
            if (!cloudDataStore.isUploadExpired(DataStoreKey.DB_AVALABILITY, 5)) {
                return;
            }

            Map<String, Set<String>> remoteMap = cloudDataStore.getRealData(DataStoreKey.DB_AVALABILITY, GsonType.MAP_SET_STR);
            // A missing app yields an empty set rather than null, so the equals check works, and
            // an empty local set then causes no upload.
            Set<String> remoteSet = itemsForApp(remoteMap);

            if (remoteSet.equals(items) == false) {
                // Only this app's entry is replaced; entries for other apps in remoteMap are
                // uploaded back as they were fetched.
                remoteMap.put(applicationData.getAppName(), items);
                cloudDataStore.putRealData(DataStoreKey.DB_AVALABILITY, remoteMap);
            }

        } catch (Exception ex) {
            LogUtil.print(ex,"Unable to run AvailabilityItemHandler AddAll");
        }
    }

    public void add(String itemName) {
        // The whole set is written back as a JSON array, not just the new name;
        // prepareExpiredItems reads this array on the next construction.
        disabledItems.add(itemName);
        SharedDataStore.putString(DataStoreKey.DB_AVALABILITY,gson.toJson(disabledItems));
    }

    public void addAll(Set<String> itemNames) {
        disabledItems.addAll(itemNames);
        SharedDataStore.putString(DataStoreKey.DB_AVALABILITY,gson.toJson(disabledItems));
    }

    private Set<String> itemsForApp(Map<String,Set<String>> map) {
        Set<String> resultSet = new HashSet<>();
        if (map.containsKey(applicationData.getAppName())==true) {
            resultSet.addAll(map.get(applicationData.getAppName()));
        }
        return resultSet;
    }


    public Set<String> getExpiredItems() {
        // Returns the live set, so changes made through it are not persisted until add or addAll
        // writes the set.
        return disabledItems;
    }
}
