package com.dorvano.tablet.data;

/**
 * Keys of the values shared through the cloud and local data stores.
 */
public final class DataStoreKey {

    /**
     * Renaming a key loses the values already stored under it.
     */
    public static final String DB_AVALABILITY = "DB_AVALABILITY";
    public static final String DB_IMAGEKEY = "DBYOUTUBE_imageKey";

    private DataStoreKey() {
    }
}
